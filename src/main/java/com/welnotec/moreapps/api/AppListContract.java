package com.welnotec.moreapps.api;

import com.welnotec.moreapps.MoreApp;

import java.util.ArrayList;

/**
 * Callbacks of the app list client.
 */
public interface AppListContract {

    interface AppListCallback {
        /**
         * Gets the fetched apps, or null when they could not be fetched.
         */
        void onAppsLoaded(ArrayList<MoreApp> apps);
    }
}
