/*
 * Wraps Facebook login in one shared instance. onCreate stores the Activity statically, and onInit
 * must run next to initialize the SDK, create the callback manager and start a profile tracker.
 * facebookLogin starts a login asking for public_profile, and the host activity must pass its
 * results through onActivityResult to the callback manager. When the current profile changes, the
 * tracker copies the id and name into the public fields and calls the native FBLoginSuccess, while
 * hasLogin reads existing session state into the same fields.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookUtils{
    /**
     * Created eagerly at class load, but usable only after onCreate has set the static Activity.
     */
    private static FacebookUtils m_Instance = new FacebookUtils();
    private static Activity m_Activity;

    private CallbackManager callbackManager;

    public String facebookId = "";
    public String facebookName = "";
    public ProfileTracker profileTracker;

    public static FacebookUtils getInstance(){
        return m_Instance;
    }

    public static void onCreate(Activity activity){
        m_Activity = activity;
    }

    public void onInit(){
        FacebookSdk.sdkInitialize(m_Activity);
        // Stays null until onInit runs, so facebookLogin and onActivityResult depend on onInit
        // being called first.
        callbackManager = CallbackManager.Factory.create();

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // If the change leaves no current profile, onFacebookLogin finds it null and does
                // nothing.
                onFacebookLogin();
            }
        };
    }

    public boolean hasLogin()
    {
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Needs both a profile and an unexpired token. For example, a present profile with an
        // expired token gives false, and facebookId and facebookName keep their earlier values.
        boolean result = (profile != null) & (accessToken != null && !accessToken.isExpired());

        if(result)
        {
            accessToken.getToken();
            facebookId = profile.getId();
            facebookName = profile.getName();
        }

        return result;
    }

    public void facebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions(m_Activity, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("Touch", "facebookLogin onSuccess");
                }

                @Override
                public void onCancel() {
                    Log.d("Touch", "facebookLogin onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("Touch", "facebookLogin onError:" + exception.getMessage());
                }
            }
        );
    }

    private void onFacebookLogin(){
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Unlike hasLogin, this test does not check whether the token has expired.
        boolean result = (profile != null) & (accessToken != null);

        if(result){
            accessToken.getToken();
            facebookId = profile.getId();
            facebookName = profile.getName();
            FBLoginSuccess();
        }
    }

    public void facebookLogOut()
    {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Its body is native code, and it is called only after the id and name fields have been
     * filled.
     */
    public static native void FBLoginSuccess();
}
