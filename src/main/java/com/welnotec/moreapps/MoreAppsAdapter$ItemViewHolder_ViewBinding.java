/*
 * Attaches the views of one app tile to a MoreAppsAdapter.ItemViewHolder and detaches them again.
 * The constructor looks up each view by id in source and stores it in the holder's field. unbind
 * then nulls all five fields and drops the holder. A binding is used once: build it with the
 * tile's root view and call unbind at most one time.
 */
package com.welnotec.moreapps;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of one app tile.
 */
public class MoreAppsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MoreAppsAdapter.ItemViewHolder target;

  @UiThread
  public MoreAppsAdapter$ItemViewHolder_ViewBinding(MoreAppsAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once with an exception naming the field when the id is
    // missing from source or the view is of another type.
    target.relativeLayoutContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutContainer, "field 'relativeLayoutContainer'", RelativeLayout.class);
    target.imageViewAppIcon = Utils.findRequiredViewAsType(source, R.id.imageViewAppIcon, "field 'imageViewAppIcon'", ImageView.class);
    target.relativeLayoutAppIcon = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAppIcon, "field 'relativeLayoutAppIcon'", RelativeLayout.class);
    target.textViewAppName = Utils.findRequiredViewAsType(source, R.id.textViewAppName, "field 'textViewAppName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayoutContainer = null;
    target.imageViewAppIcon = null;
    target.relativeLayoutAppIcon = null;
    target.textViewAppName = null;
    target.progressBar = null;
  }
}
