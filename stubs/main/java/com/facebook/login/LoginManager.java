// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt). A login starts the
// sign-in screen for a result; when the result comes back through the CallbackManager, the
// login is canceled unless a test's own call to signInNextAs supplied an account. Then the
// current token and profile are set (profile trackers are told) and the callback succeeds.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final LoginManager instance = new LoginManager();
    private static String[] nextAccount;

    public static LoginManager getInstance() {
        return instance;
    }

    /** A test's own call: the next login signs this account in. */
    public static void signInNextAs(String id, String name) {
        nextAccount = new String[] {id, name};
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String[] account = nextAccount;
                nextAccount = null;
                if (resultCode != Activity.RESULT_OK || account == null) {
                    callback.onCancel();
                    return true;
                }
                AccessToken token = new AccessToken("token-" + account[0],
                        System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(account[0], account[1]));
                callback.onSuccess(new LoginResult());
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
