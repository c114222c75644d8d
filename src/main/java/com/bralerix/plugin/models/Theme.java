package com.bralerix.plugin.models;

/**
 * A recommended theme: its title, the URL of its icon and its app's package name.
 */
public class Theme {
    public String name;
    /**
     * A null or empty icon leaves SingleThemeView's placeholder shown.
     */
    public String icon;
    public String packageName;
}
