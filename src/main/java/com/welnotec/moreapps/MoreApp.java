package com.welnotec.moreapps;

/**
 * One app of the list: a bundled entry has an icon resource and no icon URL, a fetched one an icon URL.
 */
public class MoreApp {

    private String packageName;
    private String name;
    private int iconResource;
    private String iconUrl;

    public MoreApp(String packageName, String name, int iconResource, String iconUrl) {
        this.packageName = packageName;
        this.name = name;
        this.iconResource = iconResource;
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
