/*
 * Singleton that owns one AppLovin MAX interstitial and decides when it may be shown.
 * createInterstitialAd loads the first ad and starts the timer. showInterstitialAd skips early
 * levels, then shows an ad once enough requests have built up or 180 seconds have passed since the
 * last display. Listener callbacks reload after a hide or a failed display and retry failed loads
 * with exponential backoff. onAdDisplayed notifies native code through LongAdSDK and sends an
 * Adjust event.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class LovinMaxInterstitialAd implements MaxAdListener {

    private static LovinMaxInterstitialAd m_Instance = new LovinMaxInterstitialAd();
    private MainActivity m_Activity = null;
    /**
     * Counts load failures in a row and goes back to 0 on the next successful load.
     */
    private int retryAttempt;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts requests that got past the level and null checks since the last ad was shown.
     */
    private int m_nShowCount = 0;
    private String m_PageName = "";
    /**
     * Time of the last display, or of creation if no ad has been shown yet.
     */
    private long  m_lShowTime = 0;

    public static LovinMaxInterstitialAd getInstance() {
        return m_Instance;
    }

    public void createInterstitialAd(MainActivity activity) {
        m_Activity = activity;
        // Starting the timer here means the 180-second rule counts from creation until the first
        // ad is displayed.
        m_lShowTime = System.currentTimeMillis();

        // Create Interstitial Ad
        interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", m_Activity );
        interstitialAd.setListener( this );

        // Load the first ad
        interstitialAd.loadAd();
    }

    public void showInterstitialAd(String pageName) {
        m_PageName = pageName;
        //如果不是就 7以前不显示 其他都显示
        int nMinLevel = 7;
        int nShowEvery = 2;
        String country =LongAdSDK.GetCountry();
        // This is a case-sensitive substring test on the country string. For "us" at level 20 the
        // minimum level is 15 and every third request qualifies; at level 60 every second request
        // qualifies.
        if(country.contains("us")) {
            //如果是美国就第15关以前不显示 50关以前是三分之一
            nMinLevel = 15;
            if( LongAdSDK.CurrentLevel < 50 ) nShowEvery = 3;
        }

        if( LongAdSDK.CurrentLevel < nMinLevel ) {
            return;
        }

        if( interstitialAd == null ) {
            return;
        }

        // Show the next ad
        long nSecond = (System.currentTimeMillis() - m_lShowTime) / 1000;
        // With nShowEvery 2, the second request shows an ad if one is ready, and after 180 seconds
        // any request does. When no ad is ready the count is not reset, so the next request tries
        // again while a load runs.
        m_nShowCount++;
        if(m_nShowCount>=nShowEvery||nSecond>=180) {
            if (interstitialAd.isReady()) {
                m_nShowCount = 0;
                interstitialAd.showAd();
            } else {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        retryAttempt++;
        // The delay doubles with each failure: 2, 4, 8, 16, 32 and then 64 seconds, and stays at
        // 64 from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        // new Handler() binds to the looper of the thread that runs this callback.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd)
    {
        LongAdSDK.ShowInterstitialAdComplete();
        // Resetting the timer makes the 180-second rule count from this display.
        m_lShowTime = System.currentTimeMillis();
        //adjust 策略
        try {
            AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
            event.addCallbackParameter("ad_pid", maxAd.getAdUnitId());//广告位ID
            event.addCallbackParameter("ad_adtype", "interstitial");//广告样式
            event.addCallbackParameter("ad_adnet", maxAd.getNetworkName());//上游渠道
            event.addCallbackParameter("ad_page", m_PageName);//广告展示场景
            event.addCallbackParameter("ad_event", "1");
            // Seconds since the Unix epoch, cast to int.
            event.addCallbackParameter("ad_date", "" + (int) (System.currentTimeMillis() / 1000));//广告展示unix时间戳
            event.addCallbackParameter("level_model", "");
            event.addCallbackParameter("level_id", "" + LongAdSDK.CurrentLevel);//当前游戏关卡id
            Adjust.trackEvent(event);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdHidden(final MaxAd maxAd)
    {
        // Interstitial ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }
}
