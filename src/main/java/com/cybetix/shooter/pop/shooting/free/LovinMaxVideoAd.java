/*
 * Wraps one MAX rewarded ad as a process-wide singleton. createRewardedAd must run first to bind
 * the activity, attach this listener and start loading; hasVideoAd and showVideoAd then check and
 * display the ad. The listener callbacks reload the ad after every load failure, display failure
 * or close, backing off on load failures. onUserRewarded sets a completion flag that onAdHidden
 * reads to decide whether to report the finished view to LongAdSDK and to Adjust, tagged with the
 * page name passed to showVideoAd.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class LovinMaxVideoAd implements MaxRewardedAdListener
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null, but rewardedAd
     * stays null until createRewardedAd runs.
     */
    private static LovinMaxVideoAd m_Instance = new LovinMaxVideoAd();
    private MaxRewardedAd rewardedAd;
    /**
     * Count of load failures in a row; onAdLoaded resets it and onAdLoadFailed uses it to size the
     * retry delay.
     */
    private int retryAttempt;
    private MainActivity m_Activity = null;
    private String m_PageName = "";
    /**
     * Set only by onUserRewarded and cleared by showVideoAd and onAdHidden, so it is true only
     * between a reward and the close of that same ad.
     */
    boolean m_bPlayVideoCompleted = false;

    public static LovinMaxVideoAd getInstance()
    {
        return m_Instance;
    }

    public void createRewardedAd(MainActivity activity)
    {
        m_Activity = activity;
        rewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", activity );
        rewardedAd.setListener( this );
        rewardedAd.loadAd();
    }

    /**
     * Returns true only when an ad is ready. A not-ready ad starts a new load as a side effect, so
     * callers that poll this also keep loading going.
     */
    public boolean hasVideoAd()
    {
        if( rewardedAd == null )
            return false;
        if( rewardedAd.isReady() )
            return true;
        rewardedAd.loadAd();
        return false;
    }

    /**
     * The page name and flag are recorded before the null and ready checks, so a call that shows
     * nothing still replaces the previous page name.
     */
    public void showVideoAd( final String pageName )
    {
        m_PageName = pageName;
        m_bPlayVideoCompleted = false;
        if( rewardedAd == null )
            return;
        if( rewardedAd.isReady() )
            rewardedAd.showAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryAttempt++;
        // The delay is 2^min(6, retryAttempt) seconds: the first failure waits 2 s, the third 8 s,
        // and the sixth and later 64 s (64000 ms).
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // A no-argument Handler binds to the calling thread's Looper, so the retry runs on the
        // thread that delivered the failure.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        // Rewarded ad failed to display. Load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden( MaxAd ad)
    {
        // Reporting happens only if onUserRewarded ran after the last showVideoAd, so closing an
        // ad before the reward sends nothing.
        if( m_bPlayVideoCompleted == true )
        {
            LongAdSDK.playVideoComplete( "video", ad.getNetworkName(), ad.getAdUnitId() );
            try
            {

                // Any exception while building or sending the event is caught and printed, so a
                // tracking failure never skips the reload below.
                AdjustEvent adjustEvent = new AdjustEvent( "YOUR_ADJUST_EVENT_TOKEN" );

                adjustEvent.addCallbackParameter("ad_pid", ad.getAdUnitId());
                adjustEvent.addCallbackParameter("ad_adtype", "video");
                adjustEvent.addCallbackParameter("ad_adnet", ad.getNetworkName());
                adjustEvent.addCallbackParameter("ad_page", m_PageName);
                adjustEvent.addCallbackParameter("ad_event", "1");
                // Whole seconds since the epoch, cast to int and joined with an empty string to
                // make text.
                adjustEvent.addCallbackParameter("ad_date", (int)(System.currentTimeMillis()/1000) + "");
                adjustEvent.addCallbackParameter("level_model", "");
                adjustEvent.addCallbackParameter("level_id", LongAdSDK.CurrentLevel + "");

                Adjust.trackEvent(adjustEvent);
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        // Cleared here so the next ad starts unrewarded even if it is shown without going through
        // showVideoAd.
        m_bPlayVideoCompleted = false;
        // rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        // Rewarded ad was displayed and user should receive the reward
        m_bPlayVideoCompleted = true;
    }
}
