/*
 * Holds the app id, server URL, key, secret and license type given at construction, plus the
 * installed version code read from the package manager. The session token is the only value that
 * can change afterwards, through setSessionToken, which ChecksumThread calls with the native
 * product version. All other getters return what the constructor stored.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
    private String appId;
    private String serverUrl;
    private String publicKey;
    private String appSecret;
    private int versionCode;
    private String sessionToken;
    private LicenseType licenseType;

    public AppInfo(Context context, String appId, String serverUrl, String publicKey, String appSecret, LicenseType licenseType) {
        super();
        this.appId = appId;
        this.serverUrl = serverUrl;
        this.publicKey = publicKey;
        this.appSecret = appSecret;
        this.licenseType = licenseType;
        ApplicationInfo appInfo = context.getApplicationInfo();

        // The lookup uses this app's own package name; if the package is not found the exception
        // is swallowed and versionCode stays 0.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_INSTRUMENTATION);
            this.versionCode = pkgInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final String getAppId() {
        return this.appId;
    }

    /**
     * Starts out null until something sets it; no check is made on the value.
     */
    public final void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public final String getServerUrl() {
        return this.serverUrl;
    }

    public final String getPublicKey() {
        return this.publicKey;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getSessionToken() {
        return this.sessionToken;
    }

    public final LicenseType getLicenseType() {
        return this.licenseType;
    }
}
