/*
 * Keeps at most one loaded Google Mobile Ads interstitial, loading it once an activity is
 * registered and again after each dismissal, failed show or failed load. Failed loads retry after
 * a growing delay. ShowInterstitialAd gates display on the game level held by LongAdSDK and on a
 * call counter, so only some calls actually show the ad. When a shown ad reports paid revenue, the
 * amount goes to Adjust both as ad revenue and as a custom event tagged with the page name from
 * the latest show request.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AppAdmobInterstitial {
    private static final String TAG = "ADMOBSDK";

    /**
     * Eagerly created shared instance, so every caller works on the same ad, activity, retry
     * counter and page name.
     */
    private static AppAdmobInterstitial m_Instance = new AppAdmobInterstitial();
    public static AppAdmobInterstitial getInstance() {
        return m_Instance;
    }

    private InterstitialAd mInterstitialAd = null;
    private Activity m_Activity = null;
    /**
     * Counts load failures since the last successful load; it sets the retry delay and is reset to
     * zero in onAdLoaded.
     */
    private int retryAttempt;

    /**
     * Must be called before anything else, since LoadAds does nothing while no activity is stored;
     * it then starts the first load.
     */
    public void CreateInterstitialAd(MainActivity act) {
        m_Activity = act;
        LoadAds();
    }

    public void LoadAds()
    {
        if(m_Activity == null)
            return;
        // A held ad has not been shown yet, so loading is skipped until a dismissal or failed show
        // clears the reference.
        if(mInterstitialAd != null)
            return;
        mInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: the method returns at once and the result arrives in one of
        // the two callbacks below.
        InterstitialAd.load(m_Activity,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // A success ends the backoff sequence, so the next failure starts again at
                        // a 2 second delay.
                        retryAttempt = 0;
                        Log.d(TAG, "onAdLoaded");
                        Log.d(TAG, "InterstitialAd adapter class name: " + interstitialAd.getResponseInfo().getMediationAdapterClassName());

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d(TAG, "The ad was dismissed.");
                                // Only a dismissal notifies LongAdSDK; a failed show below reloads
                                // without reporting completion.
                                LongAdSDK.showInterstitialComplete();
                                mInterstitialAd = null;
                                LoadAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d(TAG, "The ad failed to show.");
                                mInterstitialAd = null;
                                LoadAds();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "The ad was shown.");
                            }
                        });

                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                // Values come in micro-units of the currency, so dividing by
                                // 1,000,000 gives the amount, e.g. 2500 micros becomes 0.0025.
                                Log.d(TAG, "onPaidEvent Interstitial: ValueMicros = "+adValue.getValueMicros()/1000000.0 + " CurrencyCode = "+adValue.getCurrencyCode());
                                //  onPaidEvent 当广告展示或者广告模拟支付成功回调【传递广告数据上报】
                                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                                // 单次广告收益价值。
                                // revenue 接口传递的收益为原始货币收益。
                                adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                // Revenue is sent before and outside the try block, so an
                                // exception while building the custom event below cannot stop it.
                                Adjust.trackAdRevenue(adjustAdRevenue);
                                try {
                                    // The custom event carries the ad unit, the network name
                                    // LongAdSDK derives from the mediation adapter class, the page
                                    // name, Unix time in whole seconds and the current level; any
                                    // exception while building it is printed and the event is
                                    // dropped.
                                    AdjustEvent adjust_2fnzno = new AdjustEvent("2fnzno");
                                    //填广告单元 admod id
                                    adjust_2fnzno.addCallbackParameter("ad_pid", mInterstitialAd.getAdUnitId());
                                    //填充广告类型
                                    adjust_2fnzno.addCallbackParameter("ad_adtype", "interstitial");
                                    //广告网络
                                    adjust_2fnzno.addCallbackParameter("ad_adnet", LongAdSDK.getAdmobNetName(mInterstitialAd.getResponseInfo().getMediationAdapterClassName()));
                                    //广告展示页面
                                    adjust_2fnzno.addCallbackParameter("ad_page", m_PageName);
                                    //事件类型
                                    adjust_2fnzno.addCallbackParameter("ad_event", "1");
                                    //事件触发时间
                                    adjust_2fnzno.addCallbackParameter("ad_date", ""+(int)(System.currentTimeMillis()/1000));
                                    //关卡模式
                                    adjust_2fnzno.addCallbackParameter("level_model", "");
                                    //关卡id
                                    adjust_2fnzno.addCallbackParameter("level_id", "" + LongAdSDK.CurrentLevel);
                                    Adjust.trackEvent(adjust_2fnzno);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                        retryAttempt++;
                        // The delay in seconds is 2 raised to the failure count, with the count
                        // capped at 6: one failure gives 2 s, three give 8 s, and six or more give
                        // 64 s.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        // The Handler is bound to the looper of the thread running this callback,
                        // and the delayed LoadAds passes through the usual activity and held-ad
                        // checks.
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                LoadAds();
                            }
                        }, delayMillis);
                    }
                });
    }

    /**
     * Counts calls that find an ad ready past the level gate; it resets only when an ad is
     * actually shown.
     */
    int m_nShowCount = 0;
    private String m_PageName = "";
    public void ShowInterstitialAd(String strPageName) {
        // Stored before the level check, so revenue events report the most recent requesting page
        // even when this call shows nothing.
        m_PageName = strPageName;
        // No interstitials below level 15; such calls neither advance the counter nor trigger a
        // load.
        if (LongAdSDK.CurrentLevel < 15)
            return;
        if (mInterstitialAd != null)  {
            Log.d(TAG, "The interstitial ad show.");
            m_nShowCount++;
            // Only every third eligible call shows: counts 1 and 2 return without showing, and
            // count 3 resets the counter to 0 and shows the ad.
            if(m_nShowCount >= 3)
            {
                m_nShowCount = 0;
                mInterstitialAd.show(m_Activity);
            }
        } else {
            // Not ready: start a load so that a later call can show; LoadAds ignores the request
            // if no activity is set.
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
            mInterstitialAd = null;
            LoadAds();
        }
    }
}
