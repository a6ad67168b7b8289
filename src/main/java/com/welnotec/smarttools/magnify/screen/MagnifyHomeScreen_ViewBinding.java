/*
 * Connects a MagnifyHomeScreen's view fields to the widgets under a given root view, and later
 * releases them, following ButterKnife's Unbinder contract. The constructor assigns twenty-one
 * fields in one pass. Each is taken from the root view using its R.id, a label naming the field
 * and the widget class the field expects. unbind() first drops the binding's reference to the
 * screen, then nulls the same twenty-one fields. It therefore works only after construction and
 * only once, because a repeat call throws.
 */
package com.welnotec.smarttools.magnify.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.otaliastudios.cameraview.CameraView;
import com.welnotec.smarttools.R;
import com.welnotec.smarttools.magnify.custom.TouchImageView;

public class MagnifyHomeScreen_ViewBinding implements Unbinder {
  /**
   * Holds the screen from construction until unbind(); null afterwards, and that null is what the
   * guard in unbind() tests.
   */
  private MagnifyHomeScreen target;

  public MagnifyHomeScreen_ViewBinding(MagnifyHomeScreen target, View source) {
    this.target = target;

    target.imageViewSlidingMenu = Utils.a(source, R.id.imageViewSlidingMenu, "field 'imageViewSlidingMenu'", ImageView.class);
    target.imageViewCapture = Utils.a(source, R.id.imageViewCapture, "field 'imageViewCapture'", ImageView.class);
    // This camera-zoom seek bar and seekBarImageZoom further down are bound to separate ids, so
    // they are distinct widgets.
    target.seekBarCameraZoom = Utils.a(source, R.id.seekBarCameraZoom, "field 'seekBarCameraZoom'", SeekBar.class);
    target.imageViewFocus = Utils.a(source, R.id.imageViewFocus, "field 'imageViewFocus'", ImageView.class);
    target.imageViewFocusShow = Utils.a(source, R.id.imageViewFocusShow, "field 'imageViewFocusShow'", ImageView.class);
    target.imageViewFlash = Utils.a(source, R.id.imageViewFlash, "field 'imageViewFlash'", ImageView.class);
    target.imageViewMagnifyMode = Utils.a(source, R.id.imageViewMagnifyMode, "field 'imageViewMagnifyMode'", ImageView.class);
    target.cameraView = Utils.a(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.imageViewToggleCamera = Utils.a(source, R.id.imageViewToggleCamera, "field 'imageViewToggleCamera'", ImageView.class);
    target.relativeLayoutBeforeCapturePreview = Utils.a(source, R.id.relativeLayoutBeforeCapturePreview, "field 'relativeLayoutBeforeCapturePreview'", RelativeLayout.class);
    // This field is requested as the custom TouchImageView rather than a plain ImageView, so the
    // layout widget under this id and the field's declared type must both fit that class.
    target.imageViewCapturedImagePreview = Utils.a(source, R.id.imageViewCapturedImagePreview, "field 'imageViewCapturedImagePreview'", TouchImageView.class);
    target.linearLayoutBottomBeforeCapture = Utils.a(source, R.id.linearLayoutBottomBeforeCapture, "field 'linearLayoutBottomBeforeCapture'", LinearLayout.class);
    target.linearLayoutBottomAfterCapture = Utils.a(source, R.id.linearLayoutBottomAfterCapture, "field 'linearLayoutBottomAfterCapture'", LinearLayout.class);
    target.imageViewSave = Utils.a(source, R.id.imageViewSave, "field 'imageViewSave'", ImageView.class);
    target.seekBarImageZoom = Utils.a(source, R.id.seekBarImageZoom, "field 'seekBarImageZoom'", SeekBar.class);
    target.imageViewShare = Utils.a(source, R.id.imageViewShare, "field 'imageViewShare'", ImageView.class);
    target.linearLayoutTopRow = Utils.a(source, R.id.linearLayoutTopRow, "field 'linearLayoutTopRow'", LinearLayout.class);
    target.linearLayoutBottomRow = Utils.a(source, R.id.linearLayoutBottomRow, "field 'linearLayoutBottomRow'", LinearLayout.class);
    target.imageViewMagnifyModeOverlay = Utils.a(source, R.id.imageViewMagnifyModeOverlay, "field 'imageViewMagnifyModeOverlay'", ImageView.class);
    target.relativeLayoutBottom = Utils.a(source, R.id.relativeLayoutBottom, "field 'relativeLayoutBottom'", RelativeLayout.class);
    // Last binding of the pass. Any field added to the screen needs a line here and a matching
    // null assignment in unbind(), or it is left unset or kept alive.
    target.adViewHomeScreen = Utils.a(source, R.id.adViewHomeScreen, "field 'adViewHomeScreen'", AdView.class);
  }

  @Override
  public void unbind() {
    MagnifyHomeScreen target = this.target;
    // Fails fast on a repeated call, because the reference was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer keeps the screen reachable.
    this.target = null;

    // After this block, every view field on the screen is null and must not be used by screen
    // code.
    target.imageViewSlidingMenu = null;
    target.imageViewCapture = null;
    target.seekBarCameraZoom = null;
    target.imageViewFocus = null;
    target.imageViewFocusShow = null;
    target.imageViewFlash = null;
    target.imageViewMagnifyMode = null;
    target.cameraView = null;
    target.imageViewToggleCamera = null;
    target.relativeLayoutBeforeCapturePreview = null;
    target.imageViewCapturedImagePreview = null;
    target.linearLayoutBottomBeforeCapture = null;
    target.linearLayoutBottomAfterCapture = null;
    target.imageViewSave = null;
    target.seekBarImageZoom = null;
    target.imageViewShare = null;
    target.linearLayoutTopRow = null;
    target.linearLayoutBottomRow = null;
    target.imageViewMagnifyModeOverlay = null;
    target.relativeLayoutBottom = null;
    target.adViewHomeScreen = null;
  }
}
