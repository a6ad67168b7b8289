/*
 * Shows a privacy policy page in a WebView under a header with a back icon and the privacy policy
 * title, and adds a banner ad only when the launching intent carries a "bannerAdUnitID" extra.
 * onCreate sets the layout, binds the views, fills the header, loads the page and then optionally
 * the ad. The header, page and ad code all rely on the inflated layout and the bound fields, so
 * that order must stay. Leaving by the back icon or the back key plays the same exit animation.
 */
package com.welnotec.customslidingmenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PrivacyPolicyScreen extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.imageViewLeft)
    ImageView imageViewLeft;

    @BindView(R.id.textViewLeft)
    TextView textViewLeft;

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_screen);

        // Must run after setContentView, because the bindings look up views in the inflated
        // layout; the three view fields stay null until this call.
        ButterKnife.bind(this);

        populateViews();
        loadPrivacyPolicy();

        if (getIntent().hasExtra("bannerAdUnitID"))
            loadBannerAd();
    }

    private void loadBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getIntent().getStringExtra("bannerAdUnitID"));

        LinearLayout layout = findViewById(R.id.linearLayoutAdContainer);
        layout.addView(adView);

        // Devices registered here receive test ads instead of live ones, and all other devices get
        // normal requests.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("39F93589CFD60C43A84C7B7B952ECE5A")
                .addTestDevice("4F60246F538B1361ACCADF7DB08A6627");

        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }


    private void populateViews() {
        textViewLeft.setVisibility(View.VISIBLE);
        textViewLeft.setText(R.string.privacy_policy_text);

        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setImageResource(R.drawable.menu_back_icon_selector);
        imageViewLeft.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPrivacyPolicy() {
        // The caller supplies the full URL or path in the "privacyPolicyPath" extra; nothing here
        // checks its value.
        String locationAndFileName = getIntent().getStringExtra("privacyPolicyPath");

        webView.loadUrl(locationAndFileName);

        webView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default finish transition with the pull-right exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The back icon reuses onBackPressed so both ways out share the same animation.
        if (id == R.id.imageViewLeft)
            onBackPressed();
    }
}
