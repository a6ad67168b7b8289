/*
 * Lists other apps in a three-column grid with a back icon and, when the intent carries
 * "bannerAdUnitID", a banner ad. A built-in list is shown right away, built from three parallel
 * arrays and leaving out the app that is running. A request through AppListClient may then replace
 * that list with a fetched one. The fetched list is applied on the UI thread, and only when it is
 * non-empty and differs in size from the list shown.
 */
package com.welnotec.moreapps;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welnotec.moreapps.api.AppListClient;
import com.welnotec.moreapps.api.AppListContract;

import java.util.ArrayList;

public class MoreAppsScreen extends Activity {

    @BindView(R.id.imageViewBack)
    ImageView imageViewBack;

    @BindView(R.id.recyclerViewMoreApps)
    RecyclerView recyclerViewMoreApps;

    /**
     * Shared between the built-in setup and the fetch callback, which compares its size against
     * this field.
     */
    private ArrayList<MoreApp> apps = new ArrayList<>();

    private MoreAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps_screen);

        ButterKnife.bind(this);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (getIntent().hasExtra("bannerAdUnitID"))
            setupAds();

        setupAppList();
    }

    private void setupAds() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getIntent().getStringExtra("bannerAdUnitID"));

        LinearLayout layout = findViewById(R.id.linearLayoutAdContainer);
        layout.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("39F93589CFD60C43A84C7B7B952ECE5A")
                .addTestDevice("4F60246F538B1361ACCADF7DB08A6627");

        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    private void setupAppList() {
        // Matches the adapter, which sizes each cell to a third of the screen width.
        int numberOfColumns = 3;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerViewMoreApps.setLayoutManager(gridLayoutManager);

        // appPackages, appNames and appIcons are read by the same index, so entry i of each must
        // describe the same app and all three must be the same length.
        String[] appPackages = {"com.welnotec.frontflash", "com.welnotec.thermometer",
                "com.welnotec.magnifier", "com.welnotec.colorillusion",
                "com.welnotec.mirror", "com.welnotec.autostartmanager",
                "com.welnotec.sugaremoji", "com.welnotec.smartruler",
                "com.welnotec.colorpicker", "com.welnotec.callblocker"};

        String[] appNames = {"Front Flash", "Super Thermometer",
                "Super Magnifier", "Color Illusion",
                "Mobile Mirror", "AutoStart App Manager",
                "Sugar Emoji Keyboard", "Smart Ruler",
                "Live Color Picker", "Call Blocker"};

        int[] appIcons = {R.drawable.front_flash, R.drawable.thermometer,
                R.drawable.magnifier, R.drawable.color_illusion,
                R.drawable.mirror, R.drawable.auto_start_app,
                R.drawable.sugar_emoji, R.drawable.ruler,
                R.drawable.live_color_picker, R.drawable.call_blocker};

        String currentPackage = getApplication().getPackageName();
        // The loop is bounded by appIcons.length. With ten entries the grid shows nine when the
        // running app's package is among them and ten otherwise, and the package comparison
        // ignores case.
        for (int i = 0; i < appIcons.length; i++) {
            // Leave out the app that is showing this list.
            if (!appPackages[i].equalsIgnoreCase(currentPackage))
                apps.add(new MoreApp(appPackages[i], appNames[i], appIcons[i], null));
        }

        // The adapter is set before fetchApps so the grid has content while the request runs.
        adapter = new MoreAppsAdapter(this, apps);
        recyclerViewMoreApps.setAdapter(adapter);

        fetchApps();
    }

    private void fetchApps() {
        String packageName = getApplication().getPackageName();

        // The running app's package name is sent with the request.
        AppListClient.getInstance().getApps(packageName, new AppListContract.AppListCallback() {
            @Override
            public void onAppsLoaded(final ArrayList<MoreApp> apps) {
                // List and adapter changes are posted to the UI thread, since the callback is not
                // assumed to arrive there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (apps != null && apps.size() > 0) {
                            // A fetched list the same size as the current one is ignored even if
                            // its entries differ; for example, nine built-in apps and nine fetched
                            // apps leave the built-in list in place.
                            if (adapter != null && apps.size() != MoreAppsScreen.this.apps.size()) {
                                // The field and the adapter now share the fetched list, so the
                                // next size check compares against it.
                                MoreAppsScreen.this.apps = apps;
                                adapter.setApps(apps);
                            }
                        }
                    }
                });
            }
        });
    }
}
