/*
 * Connects a RulerHomeScreen's twelve view fields to widgets under a given root view, and clears
 * them again, following ButterKnife's Unbinder contract. The constructor binds both ruler views,
 * their text labels, the line views and the icon images in one pass. unbind() drops the binding's
 * reference to the screen and then nulls those same twelve fields. It is valid only after
 * construction, and only once.
 */
package com.welnotec.smarttools.ruler.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.smarttools.R;
import com.welnotec.smarttools.ruler.view.RulerView;

public class RulerHomeScreen_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); the guard in unbind() uses its null value to detect
   * a repeated call.
   */
  private RulerHomeScreen target;

  public RulerHomeScreen_ViewBinding(RulerHomeScreen target, View source) {
    this.target = target;

    target.rulerViewInches = Utils.a(source, R.id.rulerViewInches, "field 'rulerViewInches'", RulerView.class);
    target.rulerViewCM = Utils.a(source, R.id.rulerViewCM, "field 'rulerViewCM'", RulerView.class);
    target.relativeLayoutLine = Utils.a(source, R.id.relativeLayoutLine, "field 'relativeLayoutLine'", RelativeLayout.class);
    // Both line views come from findRequiredView with no class argument, so they are plain Views;
    // fields bound above stay set if either lookup throws.
    target.viewLine1 = Utils.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.viewLine2, "field 'viewLine2'");
    target.textViewInches = Utils.a(source, R.id.textViewInches, "field 'textViewInches'", TextView.class);
    target.textViewCM = Utils.a(source, R.id.textViewCM, "field 'textViewCM'", TextView.class);
    target.relativeLayoutArrow = Utils.a(source, R.id.relativeLayoutArrow, "field 'relativeLayoutArrow'", RelativeLayout.class);
    target.linearLayoutBar = Utils.a(source, R.id.linearLayoutBar, "field 'linearLayoutBar'", LinearLayout.class);
    target.imageViewCopyValueIcon = Utils.a(source, R.id.imageViewCopyValueIcon, "field 'imageViewCopyValueIcon'", ImageView.class);
    target.imageViewShareValueIcon = Utils.a(source, R.id.imageViewShareValueIcon, "field 'imageViewShareValueIcon'", ImageView.class);
    target.imageViewModeIcon = Utils.a(source, R.id.imageViewModeIcon, "field 'imageViewModeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RulerHomeScreen target = this.target;
    // A repeated unbind() ends here with an exception instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the ruler views and labels on the screen are null, so screen code must not use
    // them.
    target.rulerViewInches = null;
    target.rulerViewCM = null;
    target.relativeLayoutLine = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.textViewInches = null;
    target.textViewCM = null;
    target.relativeLayoutArrow = null;
    target.linearLayoutBar = null;
    target.imageViewCopyValueIcon = null;
    target.imageViewShareValueIcon = null;
    target.imageViewModeIcon = null;
  }
}
