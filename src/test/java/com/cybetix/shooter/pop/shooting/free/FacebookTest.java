/*
 * Drives the Facebook sign-in flow through LongAdSDK under Robolectric and checks what reaches the
 * native game. setUp starts the loopback server, fully builds MainActivity and runs InitSDK. It
 * then clears NativeGame.calls, so each test sees only the native calls it caused itself.
 * finishSignIn answers the login activity that FacebookLogin started, with a chosen result code;
 * that answer decides whether the session ends up signed in.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import loopback.LoopbackServer;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LongAdSDK.InitSDK();
        NativeGame.calls.clear();
    }

    private void finishSignIn(int resultCode) {
        // Reads the next activity started for a result, so a FacebookLogin call must come first.
        // The action check fails the test if anything else was launched before the login screen.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, resultCode, new Intent());
    }

    @Test
    public void aSignInReachesTheGameAndLogOutEndsIt() {
        LoginManager.signInNextAs("1001", "Ann");
        LongAdSDK.FacebookLogin();
        // Sign-in is not complete until the login activity returns, so HasLoginFacebook is still
        // false at this point.
        assertFalse(LongAdSDK.HasLoginFacebook());
        finishSignIn(Activity.RESULT_OK);
        assertTrue(NativeGame.calls.contains("FBLoginSuccess()"));
        assertTrue(LongAdSDK.HasLoginFacebook());
        // The identity queued above comes back as id and name joined by a bar.
        assertEquals("1001|Ann", LongAdSDK.GetSelfFacebookInfo());

        LongAdSDK.FacebookLogOut();
        assertFalse(LongAdSDK.HasLoginFacebook());
    }

    @Test
    public void aCanceledSignInReachesNothing() {
        LongAdSDK.FacebookLogin();
        finishSignIn(Activity.RESULT_CANCELED);
        assertTrue(NativeGame.calls.isEmpty());
        assertFalse(LongAdSDK.HasLoginFacebook());
    }
}
