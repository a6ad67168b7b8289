/*
 * Connects a MirrorHomeScreen's view fields to the widgets under a given root view, and releases
 * them again, following ButterKnife's Unbinder contract. The constructor fills sixteen fields in
 * one pass. Each value comes from the root view using its R.id, a field label and, for all but
 * viewFlash, the expected class. unbind() drops the binding's reference to the screen and nulls
 * the same sixteen fields. It must follow construction and can succeed only once.
 */
package com.welnotec.smarttools.mirror.screen;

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
import com.welnotec.smarttools.mirror.custom.FlippedSeekBar;

public class MirrorHomeScreen_ViewBinding implements Unbinder {
  /**
   * Null only after unbind(); that null is the state the guard in unbind() checks.
   */
  private MirrorHomeScreen target;

  public MirrorHomeScreen_ViewBinding(MirrorHomeScreen target, View source) {
    this.target = target;

    target.imageViewSlidingMenu = Utils.a(source, R.id.imageViewSlidingMenu, "field 'imageViewSlidingMenu'", ImageView.class);
    target.frameLayoutScreenBeforeCapture = Utils.a(source, R.id.frameLayoutScreenBeforeCapture, "field 'frameLayoutScreenBeforeCapture'", FrameLayout.class);
    target.frameLayoutScreenAfterCapture = Utils.a(source, R.id.frameLayoutScreenAfterCapture, "field 'frameLayoutScreenAfterCapture'", FrameLayout.class);
    target.imageViewCapture = Utils.a(source, R.id.imageViewCapture, "field 'imageViewCapture'", ImageView.class);
    target.imageViewFrontFlash = Utils.a(source, R.id.imageViewFrontFlash, "field 'imageViewFrontFlash'", ImageView.class);
    // Both seek bars here use the FlippedSeekBar imported from the mirror custom package, a
    // different class from the front-flash one that shares its simple name.
    target.seekBarZoom = Utils.a(source, R.id.seekBarZoom, "field 'seekBarZoom'", FlippedSeekBar.class);
    target.seekBarBrightness = Utils.a(source, R.id.seekBarBrightness, "field 'seekBarBrightness'", FlippedSeekBar.class);
    target.relativeLayoutCameraPreview = Utils.a(source, R.id.relativeLayoutCameraPreview, "field 'relativeLayoutCameraPreview'", RelativeLayout.class);
    // Bound with findRequiredView without a class, so viewFlash is a plain View; bindings made
    // above stay in place if this lookup throws.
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
    MirrorHomeScreen target = this.target;
    // Throws on a second call, since the first call already nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled ahead of the field clearing so the binding stops referencing the screen.
    this.target = null;

    // The screen's widget fields become null here, so any use after unbind() fails with a
    // NullPointerException.
    target.imageViewSlidingMenu = null;
    target.frameLayoutScreenBeforeCapture = null;
    target.frameLayoutScreenAfterCapture = null;
    target.imageViewCapture = null;
    target.imageViewFrontFlash = null;
    target.seekBarZoom = null;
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
