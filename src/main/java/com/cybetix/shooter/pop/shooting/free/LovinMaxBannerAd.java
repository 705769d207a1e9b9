/*
 * Singleton that owns one AppLovin MAX banner. createBannerAd adds a full-screen LinearLayout
 * overlay to the activity, with its children aligned bottom-centre, places the ad view inside,
 * starts a load and then hides it at once. showBanner and hideBanner switch visibility and
 * auto-refresh together, and do nothing until createBannerAd has run. The listener's load
 * callbacks keep bLoadAds current, and hasBanner reads it.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class LovinMaxBannerAd implements MaxAdViewAdListener {

    private static LovinMaxBannerAd m_Instance = new LovinMaxBannerAd();
    private MainActivity m_Activity = null;
    private MaxAdView adView;
    /**
     * True after the latest load succeeded, false after a failure.
     */
    private boolean bLoadAds = false;

    public static LovinMaxBannerAd getInstance() {
        return m_Instance;
    }

    public void createBannerAd(MainActivity activity) {
        m_Activity = activity;
        LinearLayout linearLayout = new LinearLayout(m_Activity);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_Activity.addContentView(linearLayout, params);

        // Create a Max AdView
        adView = new MaxAdView( "YOUR_BANNER_AD_UNIT_ID", m_Activity );
        adView.setListener(this);

        // The banner height comes from the banner_height dimension resource, already converted to
        // pixels.
        int heightPx = m_Activity.getResources().getDimensionPixelSize( R.dimen.banner_height );

        RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        heightPx);
        paramsRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        adView.setLayoutParams( paramsRelative );

        adView.setGravity(Gravity.BOTTOM);

        adView.setBackgroundColor(Color.BLACK);
        linearLayout.addView(adView);

        // Load the ad
        adView.loadAd();

        // The first load is already under way, but the banner stays invisible and does not refresh
        // until showBanner is called.
        hideBanner();
    }

    public boolean hasBanner()
    {
        // Has no null guard, so createBannerAd must run first. When nothing is loaded it starts
        // another load and reports false, so callers that poll it keep retrying.
        if( bLoadAds ) {
            return true;
        }
        else
        {
            adView.loadAd();
            return false;
        }
    }

    public void showBanner() {
        if( adView == null) return;
        adView.setVisibility(View.VISIBLE);
        // Auto-refresh runs only while the banner is visible; hideBanner stops it again.
        adView.startAutoRefresh();
    }

    public void hideBanner() {
        if( adView == null) return;
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        bLoadAds = true;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        bLoadAds = false;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, MaxError e) {
    }

}
