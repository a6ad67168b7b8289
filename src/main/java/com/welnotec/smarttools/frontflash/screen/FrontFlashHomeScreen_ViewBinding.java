/*
 * Connects a FrontFlashHomeScreen's view fields to the widgets under a given root view, and later
 * clears them, following ButterKnife's Unbinder contract. The constructor fills fifteen fields on
 * the screen in one pass. Each value comes from the root view by its R.id, a label naming the
 * field and, for all but viewFlash, the expected widget class. unbind() drops the binding's own
 * reference to the screen and sets the same fifteen fields back to null, so it must come after
 * construction and can succeed only once.
 */
package com.welnotec.smarttools.frontflash.screen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.otaliastudios.cameraview.CameraView;
import com.welnotec.smarttools.R;
import com.welnotec.smarttools.frontflash.custom.FlippedSeekBar;

public class FrontFlashHomeScreen_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value here is the only marker that the
   * bindings were already cleared.
   */
  private FrontFlashHomeScreen target;

  public FrontFlashHomeScreen_ViewBinding(FrontFlashHomeScreen target, View source) {
    this.target = target;

    target.imageViewSlidingMenu = Utils.a(source, R.id.imageViewSlidingMenu, "field 'imageViewSlidingMenu'", ImageView.class);
    target.frameLayoutScreenBeforeCapture = Utils.a(source, R.id.frameLayoutScreenBeforeCapture, "field 'frameLayoutScreenBeforeCapture'", FrameLayout.class);
    target.frameLayoutScreenAfterCapture = Utils.a(source, R.id.frameLayoutScreenAfterCapture, "field 'frameLayoutScreenAfterCapture'", FrameLayout.class);
    target.imageViewCapture = Utils.a(source, R.id.imageViewCapture, "field 'imageViewCapture'", ImageView.class);
    target.imageViewFrontFlash = Utils.a(source, R.id.imageViewFrontFlash, "field 'imageViewFrontFlash'", ImageView.class);
    target.seekBarBrightness = Utils.a(source, R.id.seekBarBrightness, "field 'seekBarBrightness'", FlippedSeekBar.class);
    target.relativeLayoutCameraPreview = Utils.a(source, R.id.relativeLayoutCameraPreview, "field 'relativeLayoutCameraPreview'", RelativeLayout.class);
    // viewFlash is looked up with findRequiredView and no class argument, so the field receives a
    // plain View; fields assigned above stay set if this lookup throws.
    target.viewFlash = Utils.findRequiredView(source, R.id.viewFlash, "field 'viewFlash'");
    target.cameraView = Utils.a(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.linearLayoutAfterCapture = Utils.a(source, R.id.linearLayoutAfterCapture, "field 'linearLayoutAfterCapture'", LinearLayout.class);
    target.imageViewCapturedImagePreview = Utils.a(source, R.id.imageViewCapturedImagePreview, "field 'imageViewCapturedImagePreview'", ImageView.class);
    target.imageViewBack = Utils.a(source, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
    target.imageViewSave = Utils.a(source, R.id.imageViewSave, "field 'imageViewSave'", ImageView.class);
    target.imageViewShare = Utils.a(source, R.id.imageViewShare, "field 'imageViewShare'", ImageView.class);
    target.adViewHomeScreen = Utils.a(source, R.id.adViewHomeScreen, "field 'adViewHomeScreen'", AdView.class);
  }

  @Override
  public void unbind() {
    FrontFlashHomeScreen target = this.target;
    // A second unbind() reaches this check with the reference already nulled and fails instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so the binding stops holding the screen and any later
    // call takes the exception path above.
    this.target = null;

    // Once these run, screen code that dereferences any of these fields gets a
    // NullPointerException.
    target.imageViewSlidingMenu = null;
    target.frameLayoutScreenBeforeCapture = null;
    target.frameLayoutScreenAfterCapture = null;
    target.imageViewCapture = null;
    target.imageViewFrontFlash = null;
    target.seekBarBrightness = null;
    target.relativeLayoutCameraPreview = null;
    target.viewFlash = null;
    target.cameraView = null;
    target.linearLayoutAfterCapture = null;
    target.imageViewCapturedImagePreview = null;
    target.imageViewBack = null;
    target.imageViewSave = null;
    target.imageViewShare = null;
    target.adViewHomeScreen = null;
  }
}
