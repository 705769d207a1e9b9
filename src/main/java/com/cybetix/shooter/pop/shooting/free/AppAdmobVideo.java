/*
 * Keeps at most one loaded Google Mobile Ads rewarded video, loading it once an activity is
 * registered and again after each dismissal, failed show or failed load, with failed loads retried
 * after a growing delay. HasVideo reports readiness and ShowVideo plays the held ad for a given
 * page name. A flag that is cleared at each show and set by the reward listener decides whether
 * dismissal reports a completed view to LongAdSDK. Paid-revenue callbacks go to Adjust as ad
 * revenue and as a tagged custom event.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AppAdmobVideo {
    private static final String TAG = "ADMOBVIDEOSDK";

    private static AppAdmobVideo m_Instance = new AppAdmobVideo();
    public static AppAdmobVideo getInstance() {
        return m_Instance;
    }

    private RewardedAd rewardedAd = null;
    private int retryAttempt = 0;
    /**
     * True only after the reward callback has fired during the current showing; ShowVideo resets
     * it before each show.
     */
    private boolean bPlayOver = false;
    private Activity m_Activity = null;
    /**
     * Must run first, because LoadAds returns without loading until an activity is stored.
     */
    public void CreateRewardedAd(MainActivity act) {
        m_Activity = act;
        LoadAds();
    }

    public void LoadAds() {
        if(m_Activity == null)
            return;
        // Loading is skipped while an unshown ad is held; the callbacks below clear the field
        // before they reload.
        if(rewardedAd != null)
            return;

        rewardedAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(m_Activity, "ca-app-pub-0000000000000000/1111111111",adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                rewardedAd = null;
                retryAttempt++;
                // Same backoff as the interstitial: 2 raised to min(6, failures) seconds, so 2 s
                // after one failure, rising to 64 s from the sixth failure on.
                long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        LoadAds();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdLoaded(@androidx.annotation.NonNull RewardedAd ad) {
                rewardedAd = ad;
                retryAttempt = 0;
                Log.d(TAG, "onAdLoaded");
                Log.d(TAG,"video adapter class name: " + ad.getResponseInfo().getMediationAdapterClassName());

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "onAdShowedFullScreenContent");
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d(TAG, "onAdFailedToShowFullScreenContent");
                        rewardedAd = null;
                        // A failed show skips the completion report and simply reloads.
                        LoadAds();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        if(bPlayOver){
                            // The adapter name and unit id are read here, before the field is
                            // nulled below; swapping these steps would make both calls run on
                            // null.
                            LongAdSDK.playVideoComplete("video",LongAdSDK.getAdmobNetName(rewardedAd.getResponseInfo().getMediationAdapterClassName()), rewardedAd.getAdUnitId());
                        }
                        rewardedAd = null;
                        Log.d(TAG, "onAdDismissedFullScreenContent");
                        LoadAds();
                    }
                });

                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        // Micro-units divided by 1,000,000 give the currency amount, e.g.
                        // 1,500,000 micros becomes 1.5.
                        Log.d(TAG, "onPaidEvent Video: ValueMicros = "+adValue.getValueMicros()/1000000.0 + " CurrencyCode = "+adValue.getCurrencyCode());
                        //  onPaidEvent 当广告展示或者广告模拟支付成功回调【传递广告数据上报】
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                        // 单次广告收益价值。
                        // revenue 接口传递的收益为原始货币收益。
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        // Sent outside the try block, so a failure while building the custom event
                        // cannot suppress the revenue report.
                        Adjust.trackAdRevenue(adjustAdRevenue);
                        try {
                            // Same tagged event as the interstitial, differing only in the ad type
                            // value and in reading this ad's unit and adapter.
                            AdjustEvent adjust_2fnzno = new AdjustEvent("2fnzno");
                            //填广告单元 admod id
                            adjust_2fnzno.addCallbackParameter("ad_pid", rewardedAd.getAdUnitId());
                            //填充广告类型
                            adjust_2fnzno.addCallbackParameter("ad_adtype", "video");
                            //广告网络
                            adjust_2fnzno.addCallbackParameter("ad_adnet", LongAdSDK.getAdmobNetName(rewardedAd.getResponseInfo().getMediationAdapterClassName()));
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
            }});
    }

    /**
     * True from a successful load until the ad is dismissed or fails to show; callers can check it
     * before calling ShowVideo.
     */
    public boolean HasVideo()
    {
        return rewardedAd != null;
    }

    private String m_PageName = "";
    public void ShowVideo(String strPageName) {
        // The page name is stored even when no ad is ready, so the next paid event reports it.
        m_PageName = strPageName;
        // No ad ready: the call returns silently and, unlike the interstitial, starts no load
        // here; reloading depends on the callbacks' reload chain.
        if (rewardedAd == null) {
            return;
        }
        // Cleared first, so a reward from an earlier showing cannot mark this one complete.
        bPlayOver = false;
        rewardedAd.show(m_Activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Handle the reward.
                Log.d(TAG, "The user earned the reward.");
                // Read at dismissal, so completion is reported only when the reward arrives before
                // the ad is closed.
                bPlayOver = true;
            }
        });
    }
}
