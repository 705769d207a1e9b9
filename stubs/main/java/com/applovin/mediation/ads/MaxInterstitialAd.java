// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): an ad loads at once and, shown,
// is displayed and then hidden. A test's own call may set failNextLoads to make loads fail.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    public static int failNextLoads = 0;
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
        listener.onAdHidden(ad);
    }
}
