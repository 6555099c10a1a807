/*
 * Holds process-wide facts about the app for the novel screens. CApplication calls init once at
 * start-up, which fills debug, theme color, version, app key and channel. showAd and showTab stay
 * false until their setters are called. Several answers are fixed because this app hosts the
 * screens itself.
 */
package com.meltezo.novel.sdk.buseness;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.meltezo.novel.sdk.R;

/**
 * What the novel screens know about the app they run in. This app hosts them itself (app type 0),
 * so the user comes from UserManager, not from a host app.
 */
public class NovelSdk {

    /**
     * Created eagerly, so getInstance never returns null; the values inside are only filled by
     * init.
     */
    private static final NovelSdk instance = new NovelSdk();

    private Application application;
    private String appKey = "";
    private String channel = "";
    private String versionName = "";
    private boolean debug;
    private int themeColor;
    private boolean showAd;
    private boolean showTab;

    public static NovelSdk getInstance() {
        return instance;
    }

    /**
     * Reads the values from the manifest (meta-data NOVEL_APP_KEY, NOVEL_CHANNEL), the resources
     * and the package info. Called once by the Application.
     */
    public void init(Application application) {
        // Kept for getApplication and getResources; before init the first returns null and the
        // second throws a NullPointerException.
        this.application = application;
        ApplicationInfo info = application.getApplicationInfo();
        // Both isDebug and isTestEnvironment read this, so a debuggable build always counts as the
        // test environment.
        debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Resolved once here; a later change to the resource value is not seen until the next
        // process start.
        themeColor = ContextCompat.getColor(application, R.color.blue_main_28a0f0);
        try {
            // If the package lookup throws, the values it would have set keep their empty initial
            // strings.
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // ApplicationInfo.metaData is null when the manifest declares no meta-data, and then
            // appKey and channel stay empty.
            if (metaData != null) {
                // String.valueOf also accepts a number, which the manifest stores as an Integer. A
                // missing key gives "" rather than the text "null".
                appKey = metaData.containsKey("NOVEL_APP_KEY") ? String.valueOf(metaData.get("NOVEL_APP_KEY")) : "";
                channel = metaData.containsKey("NOVEL_CHANNEL") ? String.valueOf(metaData.get("NOVEL_CHANNEL")) : "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Application getApplication() {
        return application;
    }

    public Resources getResources() {
        return application.getResources();
    }

    /**
     * The Pangle ad app id.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 0 when this app hosts the screens itself.
     */
    public int getAppType() {
        // Always 0 in this app.
        return 0;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The host app's user id; this app has no host, so it is empty.
     */
    public String getUserId() {
        return "";
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * True when the server config shows the tab row of the book store (setTabShow).
     */
    public boolean isShowTab() {
        return showTab;
    }

    /**
     * True in the test environment, which a debuggable build uses.
     */
    public boolean isTestEnvironment() {
        return debug;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setTabShow(boolean showTab) {
        this.showTab = showTab;
    }

    /**
     * Only a host app decides this; this app sends no personalised flag.
     */
    public boolean isPersonalized() {
        return false;
    }

    /**
     * Only a host app has a teenager mode.
     */
    public boolean isTeenager() {
        return false;
    }
}
