/*
 * Checks that LongAdSDK.SetPolicyResult passes the privacy choice on to AppLovin consent. On a
 * decline it also sets the Adjust forget-me flag in adjust_preferences. InitSDK runs first, so
 * both SDKs are set up.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinPrivacySettings;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    @Test
    public void consentIsSetAndADeclineAlsoMakesAdjustForgetTheDevice() throws Exception {
        LoopbackServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LongAdSDK.InitSDK();
        SharedPreferences adjust = activity.getSharedPreferences("adjust_preferences", 0);

        // 1 grants consent and leaves the flag false. 0 withdraws consent and sets the flag, so
        // the order shows that the second call changes both values.
        LongAdSDK.SetPolicyResult(1);
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(adjust.getBoolean("gdpr_forget_me", false));

        LongAdSDK.SetPolicyResult(0);
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(adjust.getBoolean("gdpr_forget_me", false));
    }
}
