package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;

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
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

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
        YFTrackEvent.TrackEvents("levelenter", "{\"model\":\"classic\",\"level_id\":\"20\",\"level_target\":\"50\"}");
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
        controller.pause().stop().destroy();
        PlayerPrefab.mConfigType = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, LongAdSDK.GetAbTestConfigType());
    }

    @Test
    public void showBannerAndHideBannerShowAndHideTheBannerCreatedByInitSdk() {
        LongAdSDK.InitSDK();
        MaxAdView banner = findBanner(activity.getWindow().getDecorView());
        assertEquals(View.GONE, banner.getVisibility());
        LongAdSDK.ShowBanner(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());
        LongAdSDK.HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
