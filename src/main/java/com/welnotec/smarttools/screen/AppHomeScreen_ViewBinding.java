/*
 * Connects the views of an inflated layout to the fields of an AppHomeScreen and later disconnects
 * them. The constructor does every lookup at once. unbind is then meant to run once, dropping the
 * screen reference and each bound field so the views are no longer held by the screen.
 */
package com.welnotec.smarttools.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.smarttools.R;

public class AppHomeScreen_ViewBinding implements Unbinder {
    /**
     * Holds the screen only between construction and unbind; null marks the bindings as cleared.
     */
    private AppHomeScreen target;

    public AppHomeScreen_ViewBinding(AppHomeScreen target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has a different type; the quoted text
        // names the field in that error message.
        target.recyclerViewApps = Utils.findRequiredViewAsType(source, R.id.recyclerViewApps, "field 'recyclerViewApps'", RecyclerView.class);
        target.imageViewSlidingMenu = Utils.findRequiredViewAsType(source, R.id.imageViewSlidingMenu, "field 'imageViewSlidingMenu'", ImageView.class);
        target.imageViewNoAds = Utils.findRequiredViewAsType(source, R.id.imageViewNoAds, "field 'imageViewNoAds'", ImageView.class);
        target.adViewAppHomeScreen = Utils.findRequiredViewAsType(source, R.id.adViewAppHomeScreen, "field 'adViewAppHomeScreen'", AdView.class);
    }

    @Override
    public void unbind() {
        AppHomeScreen target = this.target;
        // A second call finds null here and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewApps = null;
        target.imageViewSlidingMenu = null;
        target.imageViewNoAds = null;
        target.adViewAppHomeScreen = null;
    }
}
