/*
 * Connects thirteen views of the thermometer layout to fields of a ThermometerHomeScreen, then
 * undoes that connection on request. Construction binds each field in turn from the given root
 * view. unbind first clears the stored target and then nulls every bound field. It may run only
 * once per binding object.
 */
package com.welnotec.smarttools.thermometer.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.smarttools.R;

public class ThermometerHomeScreen_ViewBinding implements Unbinder {
    /**
     * The screen whose fields are filled; unbind sets it to null to record that the bindings are
     * gone.
     */
    private ThermometerHomeScreen target;

    public ThermometerHomeScreen_ViewBinding(ThermometerHomeScreen target, View view) {
        this.target = target;
        // The lookups run in order, so a missing or mistyped view aborts construction part way,
        // leaving earlier fields assigned and later ones untouched.
        target.textViewAppName = Utils.findRequiredViewAsType(view, R.id.textViewAppName, "field 'textViewAppName'", TextView.class);
        target.textViewDate = Utils.findRequiredViewAsType(view, R.id.textViewDate, "field 'textViewDate'", TextView.class);
        // Here the field name differs from the layout id: rootView is bound to R.id.home_screen,
        // and the quoted label reports the field name, not the id.
        target.rootView = Utils.findRequiredViewAsType(view, R.id.home_screen, "field 'rootView'", RelativeLayout.class);
        target.textViewTemperature = Utils.findRequiredViewAsType(view, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
        target.textViewHumidity = Utils.findRequiredViewAsType(view, R.id.textViewHumidity, "field 'textViewHumidity'", TextView.class);
        target.textViewPressure = Utils.findRequiredViewAsType(view, R.id.textViewPressure, "field 'textViewPressure'", TextView.class);
        target.textViewLight = Utils.findRequiredViewAsType(view, R.id.textViewLight, "field 'textViewLight'", TextView.class);
        target.imageViewSettings = Utils.findRequiredViewAsType(view, R.id.imageViewSettings, "field 'imageViewSettings'", ImageView.class);
        target.relativeLayoutTemperatureContainer = Utils.findRequiredViewAsType(view, R.id.relativeLayoutTemperatureContainer, "field 'relativeLayoutTemperatureContainer'", RelativeLayout.class);
        target.relativeLayoutHumidityContainer = Utils.findRequiredViewAsType(view, R.id.relativeLayoutHumidityContainer, "field 'relativeLayoutHumidityContainer'", RelativeLayout.class);
        target.relativeLayoutPressureContainer = Utils.findRequiredViewAsType(view, R.id.relativeLayoutPressureContainer, "field 'relativeLayoutPressureContainer'", RelativeLayout.class);
        target.textViewLocationName = Utils.findRequiredViewAsType(view, R.id.textViewLocationName, "field 'textViewLocationName'", TextView.class);
        // The layout entry must be a Google Mobile Ads AdView, or the type check fails.
        target.adViewHomeScreen = Utils.findRequiredViewAsType(view, R.id.adViewHomeScreen, "field 'adViewHomeScreen'", AdView.class);
    }

    @Override
    public void unbind() {
        ThermometerHomeScreen target = this.target;
        // Reading into a local and clearing this.target before nulling the fields means a repeated
        // call throws IllegalStateException rather than touching an already released screen.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here. A field added above needs a
        // matching line here, or the screen keeps holding its view.
        target.textViewAppName = null;
        target.textViewDate = null;
        target.rootView = null;
        target.textViewTemperature = null;
        target.textViewHumidity = null;
        target.textViewPressure = null;
        target.textViewLight = null;
        target.imageViewSettings = null;
        target.relativeLayoutTemperatureContainer = null;
        target.relativeLayoutHumidityContainer = null;
        target.relativeLayoutPressureContainer = null;
        target.textViewLocationName = null;
        target.adViewHomeScreen = null;
    }
}
