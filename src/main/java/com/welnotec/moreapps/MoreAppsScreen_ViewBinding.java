/*
 * Hooks the back icon and the apps grid of a MoreAppsScreen to its fields and unhooks them. The
 * constructor finds both views by id in source, and unbind clears them.
 */
package com.welnotec.moreapps;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the back icon and the grid of the more apps screen.
 */
public class MoreAppsScreen_ViewBinding implements Unbinder {
  private MoreAppsScreen target;

  @UiThread
  public MoreAppsScreen_ViewBinding(MoreAppsScreen target, View source) {
    this.target = target;

    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
    target.recyclerViewMoreApps = Utils.findRequiredViewAsType(source, R.id.recyclerViewMoreApps, "field 'recyclerViewMoreApps'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppsScreen target = this.target;
    // A second unbind throws because the first one cleared target, so the fields are nulled only
    // after this check passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.recyclerViewMoreApps = null;
  }
}
