/*
 * Holds app-wide settings in static fields, so each setter changes the value every caller sees.
 * String settings start empty and the icon starts at zero until set.
 */
package com.norvalia.BeansLib;

public class CommonSettingGeSe {

    private static int app_icon;
    private static String app_name = "", db_name = "", db_path = "", app_url = "", app_version = "", app_id = "";

    public static void setAppName(String appName) {
        app_name = appName;
        return;
    }

    public static String getAppName() {
        return app_name;
    }

    public static void setURL(String url) {
        app_url = url;
        return;
    }

    public static String getURL() {
        return app_url;
    }

    public static void setAppIcon(int icon) {
        app_icon = icon;
        return;
    }

    public static int getAppIcon() {
        return app_icon;
    }

    public static void setDatabaseName(String dbName) {
        db_name = dbName;
        return;
    }

    public static String getDatabaseName() {
        return db_name;
    }

    public static void setDatabasePath(String dbPath) {
        db_path = dbPath;
        return;
    }

    public static String getDatabasePath() {
        return db_path;
    }

    /**
     * Returns a fixed number rather than a stored value, and no setter changes it.
     */
    public static int getDatabaseVersion() {
        return 24;
    }

    public static String getVersion() {
        return app_version;
    }

    public static void setVersion(String version) {
        app_version = version;
        return;
    }

    public static void setApplicationID(String appId) {
        app_id = appId;
        return;
    }

    public static String getApplicationID() {
        return app_id;
    }

}
