/*
 * Robolectric tests of the game's ad layer, driven through LongAdSDK. The MAX ad classes have
 * static fields that force load failures or skip a reward, and NativeGame.calls records what the
 * ad layer reports back to the game. setUp starts the loopback server, builds MainActivity and
 * clears that record. tearDown restores the default locale and the failure counters, because these
 * are static and would carry into the next test.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import loopback.LoopbackServer;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        NativeGame.calls.clear();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        MaxInterstitialAd.failNextLoads = 0;
        MaxRewardedAd.failNextLoads = 0;
    }

    /**
     * Counts the interstitial ads shown by counting the recorded interstitialShowOK() calls.
     */
    private static int shows() {
        return Collections.frequency(NativeGame.calls, "interstitialShowOK()");
    }

    @Test
    public void interstitialsFollowTheLevelCountryAndFrequencyRules() {
        LongAdSDK.InitSDK();
        LongAdSDK.SetLevel(14);
        for (int i = 0; i < 4; i++) {
            LongAdSDK.on_ShowPauseDlgAd0();
        }
        // At level 14, four pause dialogs show no ad.
        assertEquals(0, shows());
        LongAdSDK.SetLevel(15);
        LongAdSDK.on_ShowWinDlgAd0();
        LongAdSDK.on_ShowFailDlgAd0();
        assertEquals(0, shows());
        LongAdSDK.on_ShowPauseDlgAd0();
        // At level 15 the win and fail dialogs show nothing, and the pause dialog after them shows
        // the first ad.
        assertEquals(1, shows());
        LongAdSDK.SetLevel(50);
        LongAdSDK.on_ShowWinDlgAd0();
        assertEquals(1, shows());
        LongAdSDK.on_ShowWinDlgAd0();
        // At level 50 the first win dialog shows nothing and the second one shows the next ad.
        assertEquals(2, shows());

        Locale.setDefault(Locale.UK);
        LongAdSDK.SetLevel(6);
        LongAdSDK.on_ShowFailDlgAd0();
        LongAdSDK.on_ShowFailDlgAd0();
        assertEquals(2, shows());
        LongAdSDK.SetLevel(7);
        LongAdSDK.on_ShowFailDlgAd0();
        assertEquals(2, shows());
        LongAdSDK.on_ShowFailDlgAd0();
        // With the UK as the default locale, level 6 shows no ad for two fail dialogs, while at
        // level 7 the second fail dialog shows one.
        assertEquals(3, shows());
    }

    @Test
    public void aRewardedVideoReportsCompleteOnlyWhenRewarded() {
        LongAdSDK.InitSDK();
        assertTrue(LongAdSDK.hasVideo("shop"));
        LongAdSDK.play_Video("shop");
        // A rewarded play reports videoOK with the network, the unit ID and "complete". After
        // skipNextReward is set, a second play adds no call, and a video is still available.
        assertEquals(Arrays.asList("videoOK(video,AppLovin,YOUR_MAX_REWARDED_AD_UNIT_ID,complete)"), NativeGame.calls);

        MaxRewardedAd.skipNextReward = true;
        LongAdSDK.play_Video("shop");
        assertEquals(1, NativeGame.calls.size());
        assertTrue(LongAdSDK.hasVideo("shop"));
    }

    /**
     * Runs the tasks that are due, then returns the delay until the next main-looper task, rounded
     * to whole seconds; for example, 1999 ms gives 2.
     */
    private static long nextRetrySeconds(ShadowLooper looper) {
        looper.idle();
        long millis = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        return Math.round(millis / 1000.0);
    }

    @Test
    public void failedAdLoadsAreRetriedWithADoublingDelayCappedAt64Seconds() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        MaxInterstitialAd.failNextLoads = 7;
        MaxRewardedAd.failNextLoads = 1;
        LongAdSDK.InitSDK();
        // Seven interstitial failures are retried after 2, 4, 8, 16, 32, 64 and 64 seconds, so the
        // delay doubles from 2 and stays at 64. The single rewarded failure is retried at 2
        // seconds, so a video exists after the first wait.
        assertEquals(2, nextRetrySeconds(looper));
        looper.idleFor(Duration.ofSeconds(2));
        assertTrue(LongAdSDK.hasVideo("shop"));
        for (long seconds : new long[] {4, 8, 16, 32, 64, 64}) {
            assertEquals(seconds, nextRetrySeconds(looper));
            looper.idleFor(Duration.ofSeconds(seconds));
        }
        assertEquals(0, MaxInterstitialAd.failNextLoads);

        // The reload after a play fails twice and the delay again starts at 2 and then becomes 4,
        // so the backoff starts over for each new load.
        MaxRewardedAd.failNextLoads = 2;
        LongAdSDK.play_Video("shop");
        assertEquals(2, nextRetrySeconds(looper));
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(4, nextRetrySeconds(looper));
    }
}
