package com.welnotec.moreapps.api;

import com.welnotec.moreapps.MoreApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the apps server for the maker's other apps, off the main thread.
 */
public class AppListClient {

    /**
     * Address of the apps server; a setting in code, since the caller has no Context.
     */
    public static String appsServerUrl = "http://127.0.0.1:8765/apps";

    private static AppListClient instance;

    private AppListClient() {
    }

    public static synchronized AppListClient getInstance() {
        if (instance == null)
            instance = new AppListClient();
        return instance;
    }

    /**
     * Fetches the apps other than packageName on a background thread and hands them, or null on
     * failure, to the callback on that thread.
     */
    public void getApps(final String packageName, final AppListContract.AppListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onAppsLoaded(fetchApps(packageName));
            }
        }).start();
    }

    private ArrayList<MoreApp> fetchApps(String packageName) {
        try {
            URL url = new URL(appsServerUrl + "?package=" + URLEncoder.encode(packageName, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;

                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = input.read(buffer)) != -1; )
                    body.write(buffer, 0, read);

                JSONArray array = new JSONArray(body.toString("UTF-8"));
                ArrayList<MoreApp> apps = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject app = array.getJSONObject(i);
                    apps.add(new MoreApp(app.getString("packageName"), app.getString("name"), 0,
                            app.getString("iconUrl")));
                }
                return apps;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
