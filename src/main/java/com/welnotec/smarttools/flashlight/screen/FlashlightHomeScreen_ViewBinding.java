/*
 * Binds ten view fields of FlashlightHomeScreen from the given source view, including a ViewPager,
 * text and image views, a checkbox and an ad view. Each lookup throws if the id is absent or the
 * view is of another type, and the quoted field name goes into that error message. The ViewPager
 * and annotations come from android.support, so the layout must hold that ViewPager class at
 * viewPagerBlinkRotatorCenter. unbind nulls all ten fields and forgets the target, and a second
 * call throws IllegalStateException.
 */
package com.welnotec.smarttools.flashlight.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.smarttools.R;

public class FlashlightHomeScreen_ViewBinding implements Unbinder {
  private FlashlightHomeScreen target;

  /**
   * Runs on the UI thread, and source must already contain all ten ids, or the first missing one
   * aborts binding.
   */
  @UiThread
  public FlashlightHomeScreen_ViewBinding(FlashlightHomeScreen target, View source) {
    this.target = target;

    target.viewPagerBlinkRotatorCenter = Utils.findRequiredViewAsType(source, R.id.viewPagerBlinkRotatorCenter, "field 'viewPagerBlinkRotatorCenter'", ViewPager.class);
    target.textViewBlinkRotatorValue = Utils.findRequiredViewAsType(source, R.id.textViewBlinkRotatorValue, "field 'textViewBlinkRotatorValue'", TextView.class);
    target.imageViewSound = Utils.findRequiredViewAsType(source, R.id.imageViewSound, "field 'imageViewSound'", ImageView.class);
    target.checkboxAutoStart = Utils.findRequiredViewAsType(source, R.id.checkboxAutoStart, "field 'checkboxAutoStart'", CheckBox.class);
    target.imageViewBulbIcon = Utils.findRequiredViewAsType(source, R.id.imageViewBulbIcon, "field 'imageViewBulbIcon'", ImageView.class);
    target.textViewCompassDegree = Utils.findRequiredViewAsType(source, R.id.textViewCompassDegree, "field 'textViewCompassDegree'", TextView.class);
    target.imageViewCompass = Utils.findRequiredViewAsType(source, R.id.imageViewCompass, "field 'imageViewCompass'", ImageView.class);
    target.imageViewFlashPower = Utils.findRequiredViewAsType(source, R.id.imageViewFlashPower, "field 'imageViewFlashPower'", ImageView.class);
    target.textViewBatteryStatus = Utils.findRequiredViewAsType(source, R.id.textViewBatteryStatus, "field 'textViewBatteryStatus'", TextView.class);
    target.adViewHomeScreen = Utils.findRequiredViewAsType(source, R.id.adViewHomeScreen, "field 'adViewHomeScreen'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashlightHomeScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the null check instead of touching the
    // fields again.
    this.target = null;

    target.viewPagerBlinkRotatorCenter = null;
    target.textViewBlinkRotatorValue = null;
    target.imageViewSound = null;
    target.checkboxAutoStart = null;
    target.imageViewBulbIcon = null;
    target.textViewCompassDegree = null;
    target.imageViewCompass = null;
    target.imageViewFlashPower = null;
    target.textViewBatteryStatus = null;
    target.adViewHomeScreen = null;
  }
}
