/*
 * Holds one app's seven text fields, as read from a table row or from catalogue JSON. There are
 * plain getters and setters with no checks, so each field stays null until it is set.
 */
package unnamed;

/**
 * One app of a list, as the tables and the catalogue server give it.
 */
public class AppInfo {
    /**
     * Every value is a string, including rate and download count, and each is shown exactly as
     * given, for example "4.0" and "1K+", without being parsed.
     */
    private String appName, packageName, appIcon, appBanner, appRate, appDownload, categoryName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public String getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
