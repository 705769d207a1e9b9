/*
 * Collects the app, device and locale fields shared by events into a new map on each call: package
 * data comes from the PackageManager, the installer package becomes the channel, and build and
 * locale values come from the platform. If the lookup of its own package fails, only the two
 * version fields are dropped and an error is logged, and every other field is still filled.
 */
package com.zenratra.sdk.datdaacqu.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.YFDataAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The fields every event carries: the app (its package name is the appkey that signs events),
 * the device and the install channel.
 */
public class AppInfoManager {
    private static AppInfoManager instance;

    public static AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    public Map<String, String> appInfos(Context context) {
        Map<String, String> infos = new HashMap<>();
        String packageName = context.getPackageName();
        infos.put("appkey", packageName);
        infos.put("package_name", packageName);
        infos.put("sdk_version", new YFDataAgent().getVersion());
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            infos.put("app_version", pi.versionName);
            // versionCode is an int, so it is stored as decimal text because the map holds only
            // strings.
            infos.put("app_version_code", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppInfoManager => " + e.getMessage());
        }
        String installer = pm.getInstallerPackageName(packageName);
        // The PackageManager gives null when it reports no installer for the package, and then the
        // channel is "unknown".
        infos.put("channel", installer == null ? "unknown" : installer);
        infos.put("os", "android");
        infos.put("os_version", Build.VERSION.RELEASE);
        infos.put("device_brand", Build.BRAND);
        infos.put("device_model", Build.MODEL);
        // The first configured locale is used; for example, English in the United Kingdom gives
        // language "en" and country "GB".
        Locale locale = context.getResources().getConfiguration().locale;
        infos.put("language", locale.getLanguage());
        infos.put("country", locale.getCountry());
        // This is the zone ID, such as "Europe/London", and not an offset.
        infos.put("time_zone", TimeZone.getDefault().getID());
        return infos;
    }
}
