/*
 * Wires the three view fields of PrivacyPolicyScreen to views found in the given source view. A
 * lookup fails with an error naming the field if an id is missing or the view has the wrong type.
 * unbind nulls those fields and forgets the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.welnotec.customslidingmenu;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyPolicyScreen_ViewBinding implements Unbinder {
  private PrivacyPolicyScreen target;

  @UiThread
  public PrivacyPolicyScreen_ViewBinding(PrivacyPolicyScreen target, View source) {
    this.target = target;

    target.imageViewLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLeft, "field 'imageViewLeft'", ImageView.class);
    target.textViewLeft = Utils.findRequiredViewAsType(source, R.id.textViewLeft, "field 'textViewLeft'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails the null check above.
    this.target = null;

    target.imageViewLeft = null;
    target.textViewLeft = null;
    target.webView = null;
  }
}
