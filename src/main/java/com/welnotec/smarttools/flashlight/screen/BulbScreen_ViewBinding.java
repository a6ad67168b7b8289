/*
 * Binds BulbScreen's ad view and two image views from the given source view. A lookup throws with
 * the field name in the message if an id is missing or has the wrong type. unbind nulls the three
 * fields and drops the target, so calling it twice throws IllegalStateException.
 */
package com.welnotec.smarttools.flashlight.screen;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.smarttools.R;

public class BulbScreen_ViewBinding implements Unbinder {
  private BulbScreen target;

  @UiThread
  public BulbScreen_ViewBinding(BulbScreen target, View source) {
    this.target = target;

    target.adViewBulbScreen = Utils.findRequiredViewAsType(source, R.id.adViewBulbScreen, "field 'adViewBulbScreen'", AdView.class);
    target.imageViewScreenColor = Utils.findRequiredViewAsType(source, R.id.imageViewScreenColor, "field 'imageViewScreenColor'", ImageView.class);
    target.imageViewColorPicker = Utils.findRequiredViewAsType(source, R.id.imageViewColorPicker, "field 'imageViewColorPicker'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulbScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails the null check above.
    this.target = null;

    target.adViewBulbScreen = null;
    target.imageViewScreenColor = null;
    target.imageViewColorPicker = null;
  }
}
