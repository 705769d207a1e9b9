/*
 * Exercises the static LongAdSDK bridge that the native game calls, together with YFTrackEvent and
 * MainActivity, on a Robolectric activity with a loopback server. setUp starts the server, builds
 * and fully sets up MainActivity, and clears NativeGame.calls, so the recorded native calls start
 * empty. Tests that need ads, the banner or online parameters call InitSDK themselves. Results are
 * read from Robolectric shadows (started activities, broadcasts, the package manager), from the
 * view tree, and from the events the server received.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LongAdSDKTest {
    private LoopbackServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NativeGame.calls.clear();
    }

    /**
     * Searches the view tree depth first and returns the first MaxAdView in child order. It
     * returns null when there is none, for example before InitSDK has added a banner.
     */
    private static MaxAdView findBanner(View view) {
        if (view instanceof MaxAdView) {
            return (MaxAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MaxAdView banner = findBanner(((ViewGroup) view).getChildAt(i));
                if (banner != null) {
                    return banner;
                }
            }
        }
        return null;
    }

    @Test
    public void trackEventsReportsTheNativeGamesEventThroughTheSdk() throws Exception {
        // The game passes its fields as a JSON string. The upload merges model and level_id into
        // current_level as "classic:20" and adds appkey, set to the package name.
        YFTrackEvent.TrackEvents("levelenter", "{\"model\":\"classic\",\"level_id\":\"20\",\"level_target\":\"50\"}");
        // Blocks until the server holds at least one levelenter event, then takes the first one.
        Map<String, String> sent = server.awaitEvents("levelenter", 1).get(0);
        assertEquals("classic", sent.get("model"));
        assertEquals("50", sent.get("level_target"));
        assertEquals("classic:20", sent.get("current_level"));
        assertEquals("com.cybetix.shooter.pop.shooting.free", sent.get("appkey"));
    }

    @Test
    public void theAbTestTypeSetBeforeARestartIsReadBackAfterIt() {
        LongAdSDK.SetAbTestConfigType(3);
        assertEquals(3, LongAdSDK.GetAbTestConfigType());
        // The activity is destroyed and PlayerPrefab.mConfigType is zeroed, so the 3 read after
        // the rebuild cannot come from that field or from the old activity.
        controller.pause().stop().destroy();
        PlayerPrefab.mConfigType = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, LongAdSDK.GetAbTestConfigType());
    }

    @Test
    public void showBannerAndHideBannerShowAndHideTheBannerCreatedByInitSdk() {
        LongAdSDK.InitSDK();
        MaxAdView banner = findBanner(activity.getWindow().getDecorView());
        // InitSDK creates the banner hidden. ShowBanner(0) must both make it visible and turn on
        // auto refresh, and HideBanner hides it again.
        assertEquals(View.GONE, banner.getVisibility());
        LongAdSDK.ShowBanner(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());
        LongAdSDK.HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void initSdkStartsTheAdSdkAndTheServicesItJoins() {
        LongAdSDK.InitSDK();
        assertEquals(1, LongAdSDK.HasShowPrivacyWindow());
        assertTrue(LongAdSDK.hasVideo("shop"));
        assertNotNull(findBanner(activity.getWindow().getDecorView()));
        assertNotNull(FacebookUtils.getInstance().profileTracker);
        // GetDeviceId and getUniqueId must agree. The Adjust event call after it is only checked
        // for not throwing.
        assertEquals(LongAdSDK.GetDeviceId(), LongAdSDK.getUniqueId());
        LongAdSDK.SetAdjustEvent("abc123");
    }

    @Test
    public void onlineParametersAndCountryComeFromTheCorePlugin() {
        LongAdSDK.InitSDK();
        assertEquals("12", LongAdSDK.GetOnlineParam("show_rate_level"));
        // A key the online parameters lack yields an empty string, not null.
        assertEquals("", LongAdSDK.GetOnlineParam("no_such_key"));
        assertEquals("us", LongAdSDK.GetCountry());
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals(Build.SUPPORTED_ABIS[0], LongAdSDK.GetCpuType());
        assertEquals(Build.MODEL, LongAdSDK.GetDeviceName());
        assertEquals(Build.VERSION.RELEASE, LongAdSDK.GetDeviceVersion());
        // The device id must be exactly 32 lowercase hexadecimal characters.
        assertTrue(LongAdSDK.GetDeviceId().matches("[0-9a-f]{32}"));
        assertEquals("com.cybetix.shooter.pop.shooting.free", LongAdSDK.GetPackageName());
        assertEquals("en", LongAdSDK.GetLanguage());
        assertEquals(1, LongAdSDK.GetAppVersionCode());
        assertEquals("1", LongAdSDK.GetAppVersion());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), LongAdSDK.GetSDPath());
        assertTrue(LongAdSDK.getScreenWidth(activity) > 0);
        // The test expects a portrait screen, so the height must exceed the width.
        assertTrue(LongAdSDK.getScreenHeight(activity) > LongAdSDK.getScreenWidth(activity));
    }

    @Test
    public void onExitTellsTheGameThenFinishes() {
        LongAdSDK.on_Exit();
        // on_Exit must make exactly one native call, OnExit(), and then finish the activity.
        assertEquals(Arrays.asList("OnExit()"), NativeGame.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateMailAndMediaScanIntents() {
        LongAdSDK.on_Rate();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cybetix.shooter.pop.shooting.free", rate.getDataString());

        LongAdSDK.onSendMail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Bubble Shooter Pop (User Feedback 1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        LongAdSDK.RefreshFolder("/sdcard/Pictures/shot.png");
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/Pictures/shot.png", scan.getDataString());

        // on_Rate must now start nothing and must not throw.
        shadowOf(activity.getApplication()).checkActivities(true); // no store app handles market://
        LongAdSDK.on_Rate();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void followOpensTheFacebookAppOrElseTheBrowser() {
        // With activity checking on, only registered handlers resolve. With just a browser
        // registered, follow falls back to the https page. Once a handler for the fb link exists,
        // that link wins and exactly one activity is started.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, handler("browser"));
        LongAdSDK.followUsOnFacebook();
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, handler("facebook"));
        LongAdSDK.followUsOnFacebook();
        assertEquals("fb", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a minimal ResolveInfo, so the shadow package manager reports the intent as handled by
     * a made-up package.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }

    @Test
    public void mediationDebuggerIsShown() {
        LongAdSDK.InitSDK();
        LongAdSDK.onShowMediationDebugger();
        assertTrue(AppLovinSdk.getInstance(activity).mediationDebuggerShown);
    }

    @Test
    public void trimMemoryReachesTheGameOnlyAtLevel15AndTouchesGoToSafeDk() {
        // Only trim level 15 is passed on to the game; level 10 produces no native call.
        activity.onTrimMemory(10);
        assertTrue(NativeGame.calls.isEmpty());
        activity.onTrimMemory(15);
        assertEquals(Arrays.asList("TrimMemory()"), NativeGame.calls);

        // DetectTouchUtils.touches is a static list, so counting from its current size ignores
        // touches left by earlier tests. The recorded event must keep the y value of 20 from the
        // dispatched touch.
        int touches = DetectTouchUtils.touches.size();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        activity.dispatchTouchEvent(down);
        assertEquals(touches + 1, DetectTouchUtils.touches.size());
        assertEquals(20f, DetectTouchUtils.touches.get(touches).getY(), 0f);
    }
}
