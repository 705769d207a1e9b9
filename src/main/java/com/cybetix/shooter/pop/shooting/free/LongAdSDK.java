/*
 * Static bridge through which the game's native code reaches Android-side services: banner,
 * interstitial and rewarded video ads, privacy consent, Adjust and Firebase events, Facebook
 * login, in-app coin purchases, store and mail intents, and device and app details. Most entry
 * points return early while _activity is null and then post their work to the UI thread with
 * runOnUiThread, because the ad singletons and intents they touch expect that thread. State is
 * shared through static fields: the activity, the current level, the game mode and the purchase
 * notes. The level is read again by the interstitial pacing and by the purchase-note fallback.
 * Results travel back to native code through the native methods declared near the end, such as
 * videoOK, interstitialShowOK and OnExit.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.BaseAgent;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LongAdSDK {
    private static final String TAG = "LongAdSDK";

    /**
     * Every UI-bound call runs against this activity. Guarded methods do nothing until it is
     * assigned, but the device and app getters further down dereference it directly and so need it
     * set first.
     */
    public static MainActivity _activity;
    /**
     * Set through SetLevel. LovinMaxInterstitialAd reads it to pace ads and to fill the Adjust
     * level_id parameter, and GetVerifyPurchaseNotes falls back to it.
     */
    public static int CurrentLevel=0;//当前关卡

    static String ls_table = "qx_game_level";
    /**
     * Paired with CurrentLevel in GetVerifyPurchaseNotes; with mode "0" at level 12 the fallback
     * note is "0,12".
     */
    static String ls_gameMode = "0";
    /**
     * Starts at -1, and HasShowPrivacyWindow returns whatever value it holds.
     */
    public static int mIsEu = -1;
    /**
     * Only BuyCoins assigns this. An empty value makes GetVerifyPurchaseNotes build its
     * mode-and-level fallback instead.
     */
    private static  String  mVerifyPurchaseNotes="";

    public static void InitUmeng(){
    }

    public static void RunGameStart(int nLevel, int nLevelCount, int nRocketCount) {

    }

    public static void SetUmengWin(int nLevel, int nScore) {
    }

    public static void SetHomeShowInterstitial(int nShow) {
    }

    /**
     * Does nothing while the activity is null; otherwise it defers to the activity's own InitSDK
     * on the UI thread.
     */
    public static void InitSDK(){
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.InitSDK();
            }
        });
    }

    //玩家隐私同意设置结果
    public static void SetPolicyResult(int nResult)
    {
        // The consent result is captured by the Runnable and applied on the UI thread.
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 means declined: Adjust is told to forget the user and AppLovin consent is
                // withdrawn. Any other value, negatives included, grants AppLovin consent and
                // leaves Adjust untouched.
                if(nResult==0)
                {//没有同意
                    Adjust.gdprForgetMe(LongAdSDK._activity);
                    AppLovinPrivacySettings.setHasUserConsent(false, LongAdSDK._activity);
                }
                else
                {
                    AppLovinPrivacySettings.setHasUserConsent(true, LongAdSDK._activity);
                }
            }
        });
    }

    public static void LoadAds() {
    }

    public static void ShowBanner(int nPosType) {
        // Posted to the UI thread because the banner changes view visibility; LovinMaxBannerAd
        // itself ignores the call until createBannerAd has built the view.
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LovinMaxBannerAd.getInstance().showBanner();
            }
        });
    }

    public static void HideBanner() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LovinMaxBannerAd.getInstance().hideBanner();
            }
        });
    }

    public static void on_FullScreen() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void HideHomeShowInterstitial(){
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Each of the three interstitial triggers passes its own page name ("pause", "win", "fail").
     * That name is stored for the Adjust ad_page parameter, and the request still has to pass the
     * level, count and time pacing before an ad appears.
     */
    public static void on_ShowPauseDlgAd0() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //在暂停窗口出现时的广告 显示的是插屏
                LovinMaxInterstitialAd.getInstance().showInterstitialAd("pause");
            }
        });
    }

    public static void on_ShowPauseDlgAd1() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void on_ShowWinDlgAd0() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LovinMaxInterstitialAd.getInstance().showInterstitialAd("win");
            }
        });
    }

    public static void on_ShowWinDlgAd1() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void on_ShowFailDlgAd0() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LovinMaxInterstitialAd.getInstance().showInterstitialAd("fail");
            }
        });
    }

    public static void on_ShowFailDlgAd1() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void on_Exit() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The native OnExit runs before finish() so native code reacts while the activity
                // is still alive.
                OnExit();
                _activity.finish();
            }
        });
    }

    public static void on_Rate() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("market://details?id="+_activity.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    _activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void on_Rank() {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void Set_RankValue(int nRank, int nValue) {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void followUsOnFacebook()
    {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 先尝试用 Facebook 应用打开，失败再用浏览器打开
                try {
                    // startActivity throws when the Facebook app is missing, which sends control
                    // to the browser attempt below; on success the return skips the browser.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                    _activity.startActivity(facebookIntent);
                    return;
                } catch (Exception e) {

                }

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
                    _activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void onSendMail()
    {
        if(_activity==null) return;
        // Runs on the calling thread, not the UI thread. The subject ends with the numeric version
        // code in parentheses, so versionCode 42 gives "(User Feedback 42)".
        String subject="Bubble Shooter Pop (User Feedback " + GetAppVersionCode() + ")";
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail apps; nothing here catches a failure
        // to start it.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"feedback@studio.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        _activity.startActivity(Intent.createChooser(intent,"Select email application."));
    }

    public static void onShowMediationDebugger(){
        if(_activity==null) return;
        AppLovinSdk.getInstance(_activity).showMediationDebugger();
    }

    public static int GetAbTestConfigType(){
        // Returns 0 while the activity is null, even if PlayerPrefab already holds a different
        // type.
        if(_activity==null) return 0;
        return PlayerPrefab.mConfigType;
    }

    public static void SetAbTestConfigType(int nType){
        if(_activity==null) return;
        PlayerPrefab.SetConfigType(nType);
    }

    public static void SetAbTestGameMode(String sGameMode){
        if(_activity==null) return;
        ls_gameMode = sGameMode;
    }

    /**
     * Has no activity check; the token goes straight into a new AdjustEvent.
     */
    public static void SetAdjustEvent(String eventToken){
        AdjustEvent adEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adEvent);
    }

    public static void on_ShowNativeAd(float fX, float fY, float fSize){
        if(_activity==null) return;
        // The three-argument form forwards with type 0.
        on_ShowNativeAd(fX, fY, fSize, 0);
    }

    public static void on_ShowNativeAd(float fX, float fY, float fSize, int nType){
    }

    public static boolean hasNative(int nType){
        return false;
    }

    public static void on_ShowIcon(float fX, float fY, float fWidth, float fHeight){
    }
    public static void on_HideIconAd(){
    }

    public static void on_HideNativeAd(){
    }

    public static boolean hasPlayIcon(String pageName){
        return false;
    }

    public static void showPlayIcon(float fX, float fY, float fWidth, float fHeight, int nType, String pageName){
    }

    public static void hidePlayIcon(String pageName){
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void PlayInterstitialReward(String pageName){
        if(_activity==null) return;
        Log.d(TAG, "PlayInterstitialReward");
    }

    public static boolean hasMore(){
            return false;
    }

    public static void ShowMoreAd(){
    }

    public static boolean hasGif(){
        return false;
    }

    public static void ShowGiftAd(){
    }

    //设置关卡
    public static void SetLevel(int nLevel)
    {
        // While the activity is null the level is not stored, so CurrentLevel keeps its earlier
        // value.
        if(_activity==null) return;
        CurrentLevel = nLevel;
    }

    public static boolean HasLoginFacebook(){
        return FacebookUtils.getInstance().hasLogin();
}
    
    public static void FacebookLogin(){
        FacebookUtils.getInstance().facebookLogin();
    }

    public static void FacebookLogOut(){
        FacebookUtils.getInstance().facebookLogOut();
    }

    public static String GetSelfFacebookInfo(){
        // Returns "" only when both the id and the name are empty; id "123" with an empty name
        // still yields "123|".
        if(FacebookUtils.getInstance().facebookId.length()==0&&FacebookUtils.getInstance().facebookName.length()==0)
            return "";
        else
            return FacebookUtils.getInstance().facebookId+"|"+FacebookUtils.getInstance().facebookName;
    }

    public static String GetFBEmail(){
        return "null";
    }

    //设置低内存（全部人）
    public static void SetLowMemoryAll(int nLevel, String pSplash ){
    }
    //设置低内存（每次进入才会）
    public static void SetLowMemoryOnce(int nLevel, String pSplash ){
    }

    public static boolean hasVideo(String pageName){
        // Reads readiness straight from LovinMaxVideoAd, with no activity check and no switch to
        // the UI thread.
        return LovinMaxVideoAd.getInstance().hasVideoAd();
    }

    public static void play_Video(String strPageName) {
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // strPageName is handed to the video singleton, which uses it when showing the ad.
                LovinMaxVideoAd.getInstance().showVideoAd(strPageName);
            }
        });
    }

    public static boolean HasOffer(){
        return false;
        }

    public static void ShowOffer(){
    }

    public static boolean hasSplash(String pageName){
        return false;
    }

    public static void onShowSplash(String pageName){
        if(_activity==null) return;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static boolean hasInterstitialReward(String pageName){
        return false;
    }


    public static boolean hasIcon(){
        return false;
    }


    //直接购买金币
    public static void BuyCoins(int nPayment,String strNode){
        if(_activity==null) return;
        // The notes are stored before the purchase starts so GetVerifyPurchaseNotes can return
        // them while it runs. They stay until the next BuyCoins call, and an empty strNode brings
        // back the fallback.
        mVerifyPurchaseNotes = strNode;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.onBuyCoin(nPayment);
            }
        });
    }

    public static void SendData(String strKey,String strValue){
        // Has no activity check; it writes the key and value through the FirebaseUtils singleton.
        FirebaseUtils.getInstance().updateData(strKey, strValue);
    }

    public static void SdkEventFail(int pro_id,int target_score,int moves,int crackle,int magic,int time){

    }

    public static void SdkEventWin(int pro_id,int level_score,int move_count,int move_id,int magic,int balance){

    }

    public static void SdkEventBuyVerified(int pro_id,float level_score){

    }

    public static void SdkEventBuyGold(int pro_id,float level_score){

    }

    public static void SdkEventMagic(int pro_id,String level_score){

    }

    public static String GetOnlineParam(String strType){
        return BaseAgent.getOnlineParameters(strType);
    }

    public static void SetCrashUserData(String sKey, int nValue){
    }

    public static void SetCrashSceneTag(int nTag){
    }

    public static String GetVerifyPurchaseNotes(){
        // Falls back to mode and level when no purchase notes are stored, for example "0,12".
        if(mVerifyPurchaseNotes.length()==0)
           return  ls_gameMode+","+CurrentLevel;
        else
          return mVerifyPurchaseNotes;
    }

    public static int HasShowPrivacyWindow(){
        return mIsEu;
    }

    public static String GetCpuType(){
        String cpuAbi = "";
        try{
            // From Lollipop on, the first entry of SUPPORTED_ABIS is the device's preferred ABI;
            // older releases use CPU_ABI. If either read throws, the empty string is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }else {
                cpuAbi = Build.CPU_ABI;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return cpuAbi;
    }

    public static String GetDeviceName(){
        String deviceName = "";
        try {
            // A failed read leaves the empty string.
            deviceName = Build.MODEL;
        }catch (Exception e){}
        return deviceName;
    }

    public static String GetDeviceVersion(){
        String deviceVersion = "";
        try {
            deviceVersion = Build.VERSION.RELEASE;
        }catch (Exception e){}
        return deviceVersion;
    }

    public static String GetNetworkState(){
        return "null";
    }

    public static String GetDeviceId(){
        return getUniqueId();
    }

    public static String GetPackageName(){
        // Dereferences _activity with no null check, and so do GetLanguage, GetAppVersionCode and
        // getUniqueId.
        String packageName = _activity.getPackageName();
        return packageName;
    }

    public static  String GetCountry(){
        return BaseAgent.getGeo();
    }

    public static String GetLanguage(){
        // Returns the language code of the current configuration's locale, such as "en".
        return  _activity.getResources().getConfiguration().locale.getLanguage();
    }


    public static String GetAppVersion(){
        return GetAppVersionCode() + "";
    }

    public static int GetAppVersionCode(){
        // Returns 0 if the package lookup fails. GetAppVersion and the feedback mail subject both
        // use this integer.
        PackageManager pm = _activity.getPackageManager();
        int versionCode=0;
        try{
            PackageInfo pi = pm.getPackageInfo(_activity.getPackageName(), 0);
            versionCode =pi.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getUniqueId() {
        String myAndroidDeviceId = "";
        // ANDROID_ID and the build serial are concatenated and then hashed, giving an identifier
        // of 32 hex characters.
        String androidIdAndSerial = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;

        try {
            myAndroidDeviceId=toMD5(androidIdAndSerial);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the raw concatenation is returned unhashed.
            myAndroidDeviceId=androidIdAndSerial;
            e.printStackTrace();
        }

        return myAndroidDeviceId;
    }

    private static String toMD5(String text) throws NoSuchAlgorithmException {
        // getBytes uses the platform default charset, so the hash depends on that encoding.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        StringBuilder build = new StringBuilder();

        /**
         * 将8位元的byte轉成16進值的表示法
         */
        for(int i = 0 ; i < digest.length ; i++){
            // The 0xFF mask maps a signed byte to 0–255, so byte -1 gives "ff" and not "ffffffff".
            // Byte 10 gives "a", which the padding turns into "0a".
            String hexString = Integer.toHexString(0xFF & digest[i]);
            if(hexString.length() < 2){
                /**
                 * 一碼的Hex字串前面補0
                 */
                build.append(0);
            }
            build.append(hexString);
        }
        return build.toString();
    }

    public static void RefreshFolder(String strPath){
        if(_activity==null) return;
        File _PictureFile = new File(strPath);
        Uri contentUri = Uri.fromFile(_PictureFile);
        // Asks the media scanner to index the file at strPath so media apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        _activity.sendBroadcast(mediaScanIntent);
    }

    public static String GetSDPath()
    {
        // Returns the primary external storage path as a string, without any null or state check.
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.getPath();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // From API 17, getRealMetrics reports the full display including system bars; older
        // releases fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the same real-versus-app metrics split as getScreenWidth, but returns the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Implemented in native code through JNI; videoOK carries a result, type, name and reason back
     * to the game.
     */
    public static native void videoOK( String nResult, String nType, String nName,String nReason);
    public static native void interstitialRewardResult(int nResult);
    public static native void interstitialShowOK();

    /**
     * Called by on_Exit before the activity finishes.
     */
    public static native void OnExit();

    public static void ShowInterstitialAdComplete()
    {
        // Called from LovinMaxInterstitialAd.onAdDisplayed, so native code learns when an
        // interstitial has appeared.
        interstitialShowOK();
    }

    public static void playVideoComplete( String nResult, String nType, String nName) {
        // Completed videos always report the reason "complete".
        videoOK(nResult, nType, nName, "complete");
    }

    public static Activity GetActivity() {
        return _activity;
    }

}
