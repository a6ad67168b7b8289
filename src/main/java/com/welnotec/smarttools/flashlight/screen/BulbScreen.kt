/*
 * Fills the screen's colour view with a colour picked from a dialog. onCreate binds the three
 * views, makes the picker icon open the dialog, and loads the banner unless the no-ads purchase is
 * stored. The index of each tapped name picks the entry of colors with that index.
 */
package com.welnotec.smarttools.flashlight.screen

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences

/**
 * The screen lit in one colour; the picker button chooses the colour.
 */
class BulbScreen : AppCompatActivity(), View.OnClickListener {
    @BindView(R.id.adViewBulbScreen)
    @JvmField
    var adViewBulbScreen: AdView? = null

    @BindView(R.id.imageViewScreenColor)
    @JvmField
    var imageViewScreenColor: ImageView? = null

    @BindView(R.id.imageViewColorPicker)
    @JvmField
    var imageViewColorPicker: ImageView? = null

    // In the order of the names in R.array.bulb_color_names.
    private val colors = intArrayOf(
        Color.WHITE, Color.parseColor("#FFE0B2"), Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE,
        Color.parseColor("#8E24AA")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bulb_screen)
        // bind must follow setContentView because it finds the annotated views in the layout just
        // set. Until it runs, the three fields are null.
        ButterKnife.bind(this)
        imageViewColorPicker?.setOnClickListener(this)
        // The flag defaults to false, so a banner loads until the purchase has been stored as
        // true.
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased"))
            adViewBulbScreen?.loadAd(AdRequest.Builder().build())
    }

    override fun onClick(view: View) {
        AlertDialog.Builder(this)
            .setTitle(R.string.choose_color_text)
            .setItems(R.array.bulb_color_names) { _, which ->
                imageViewScreenColor?.setBackgroundColor(colors[which])
            }
            .show()
    }
}
