// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): an ad loads at once and, shown,
// is displayed, rewarded and then hidden. A test's own call may set failNextLoads to make loads
// fail, or skipNextReward to close the next ad before its reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static int failNextLoads = 0;
    public static boolean skipNextReward = false;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (!instances.containsKey(adUnitId)) {
            instances.put(adUnitId, new MaxRewardedAd(adUnitId));
        }
        return instances.get(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (failNextLoads > 0) {
            failNextLoads--;
            ready = false;
            listener.onAdLoadFailed(adUnitId, new MaxError());
            return;
        }
        ready = true;
        listener.onAdLoaded(new MaxAd(adUnitId));
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        listener.onAdDisplayed(ad);
        if (!skipNextReward) {
            listener.onUserRewarded(ad, new MaxReward());
        }
        skipNextReward = false;
        listener.onAdHidden(ad);
    }
}
