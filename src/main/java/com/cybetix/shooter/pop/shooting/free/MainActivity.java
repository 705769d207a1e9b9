/*
 * Hosts the Cocos2d-x game and bridges it to ads, analytics and Google Play billing. onCreate sets
 * the static references used elsewhere, loads the stored A/B setting, and builds the billing and
 * verification helpers with this activity as every listener. InitSDK, called separately, starts
 * AppLovin and only in its init callback brings up Adjust, the base agent, Firebase, Facebook and
 * the three ad wrappers. A purchase starts at onBuyCoin, which records the chosen SKU. The billing
 * callbacks compare against it and report to native code through BuyCoinSuccessd, with flag 0
 * completed, 1 canceled, 2 failed and 3 error.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.billingclient.api.Purchase;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.InfoUpdateCallback;
import com.zenratra.utils.DLog;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GoogleDetails;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;
import com.zenratra.sdk.datdaacqu.YFDataAgent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity
        implements GoogleBillingUtil.OnStartSetupFinishedListener,
        GoogleBillingUtil.OnQueryFinishedListener,
        GoogleBillingUtil.OnPurchaseFinishedListener,
        GoogleBillingUtil.OnConsumeFinishedListener,
        VerifyPurchaseUtil.OnVerifyPurchaseListener,
        GoogleBillingUtil.OnQueryUnConsumeOrderListener,
        GoogleBillingUtil.OnQueryHistoryQurchaseListener

{
    private final String TAG = "BubbleShooterPop";
    /**
     * Static, so the SDK callback in InitSDK and other classes can reach the running activity.
     */
    public static Activity _activity;

    GoogleBillingUtil googleBillingUtil = null;
    VerifyPurchaseUtil verifyPurchaseUtil=null;
    private List<GoogleDetails> list;
    /**
     * SKU of the purchase most recently started by onBuyCoin; empty until then and never reset
     * afterwards, so later billing callbacks refer to the last choice.
     */
    String sku = "";

    static final String SKU_COIN1 = "g7_cpba012005003.coins150.199";
    static final String SKU_COIN2 = "g7_cpba012005003.coins500.499";
    static final String SKU_COIN3 = "g7_cpba012005003.coins1000.999";
    static final String SKU_COIN4 = "g7_cpba012005003.coins2000.1999";
    static final String SKU_COIN5 = "g7_cpba012005003.coins4000.3999";
    static final String SKU_COIN6 = "g7_cpba012005003.coins8000.7999";

    static final String SKU_PACK1 = "g7_cpba012005003.newpack.199";
    static final String SKU_PACK2 = "g7_cpba012005003.pack2.699";
    static final String SKU_PACK3 = "g7_cpba012005003.pack3.1299";
    static final String SKU_PACK4 = "g7_cpba012005003.pack4.2499";
    static final String SKU_PACK5 = "g7_cpba012005003.pack5.4999";
    static final String SKU_PACK6 = "g7_cpba012005003.pack6.9999";

    static final String SKU_PACK7 = "g7_cpba012005003.beginner.199";
    static final String SKU_PACK8 = "g7_cpba012005003.pop.999";
    static final String SKU_PACK9 = "g7_cpba012005003.legend.4999";
    static final String SKU_PACK10 = "g7_cpba012005003.helloweensale.299";
    static final String SKU_PACK11 = "g7_cpba012005003.helloweensale.499";
    static final String SKU_PACK12 = "g7_cpba012005003.helloweensale.1299";
    static final String SKU_PACK13 = "g7_cpba012005003.chrismassale.299";
    static final String SKU_PACK14 = "g7_cpba012005003.chrismassale.999";
    static final String SKU_PACK15 = "g7_cpba012005003.chrismassale.4999";
    static final String SKU_PACK16 = "g7_cpba012005003.premiumpass.499";

    static final String SKU_REMOVEAD = "g7_cpba012005003.removeads.199";
    static final String SKU_PIGBANK = "g7_cpba012005003.piggybank.499";
    static final String SKU_MONEYREVIVE = "g7_cpba012005003.revive.099";
    static final String SKU_DOTGIVEUP = "g7_cpba012005003.revivepack.199";
    static final String SKU_SPECIALOFFER = "g7_cpba012005003.specialoffer.299";

    // The index in this array is the product id shared with the native side
    private String[] inAppSKUS = {
            SKU_COIN1, SKU_COIN2,SKU_COIN3,SKU_COIN4,SKU_COIN5,SKU_COIN6,

            SKU_PACK1, SKU_PACK2, SKU_PACK3, SKU_PACK4, SKU_PACK5, SKU_PACK6,
            SKU_PACK7, SKU_PACK8, SKU_PACK9,

            SKU_REMOVEAD, SKU_PIGBANK,
            SKU_MONEYREVIVE, SKU_DOTGIVEUP,
            SKU_SPECIALOFFER,

            SKU_PACK10,SKU_PACK11,SKU_PACK12,//helloweensale
            SKU_PACK13,SKU_PACK14,SKU_PACK15,//chrismassale

            SKU_PACK16,

    };
    /**
     * Empty, so the billing helper registers no subscription products.
     */
    private String[] subsSKUS = {};


    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        // Assigned before super.onCreate, so the static reference is already valid while the base
        // class starts up.
        _activity = this;
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // An instance that is not the root of its task closes at once and skips all setup below,
        // which leaves a single running game.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // On Android 9 (API 28) and later, lets the game draw into the display cutout along the
        // short edges.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        LongAdSDK._activity = this;
        new LongAdSDK();
        // Must be set before the GetInt call below; otherwise PlayerPrefab skips storage and
        // mConfigType falls back to the default 0.
        PlayerPrefab.m_application = getApplication();
        PlayerPrefab.mConfigType = PlayerPrefab.GetInt("AbTest_Setting", 0);
        YFDataAgent.init(getApplication(), null);

          sku = "";
          // Built before the billing helper; onPurchaseCompleted calls verifyPurchase on it
          // without a null check.
          verifyPurchaseUtil = (VerifyPurchaseUtil.getInstance()).setMaxVerifyTime(15).setOnVerifyPurchaseListener(this).build(this);
          // Registers every inAppSKUS entry and no subscriptions, turns on automatic consumption,
          // and sends every billing callback to this activity.
          googleBillingUtil = (GoogleBillingUtil.getInstance()).setDebugAble(true)
          .setInAppSKUS(inAppSKUS).setSubsSKUS(subsSKUS).setAutoConsumeAsync(true)
          .setOnStartSetupFinishedListener(this).setOnQueryFinishedListener(this)
          .setOnQueryUnConsumeOrderListener(this).setOnPurchaseFinishedListener(this)
          .setOnConsumeFinishedListener(this)
          .setOnQueryHistoryQurchaseListener(this)
          .build(this);

    }

    /**
     * The init callback dereferences _activity, so this needs onCreate to have run first.
     */
    public void InitSDK()
    {
        AppLovinSdkSettings settings = new AppLovinSdkSettings(this);
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri( Uri.parse("https://legal.example/privacy-policy") );
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://legal.example/terms-of-service"));
        AppLovinSdk instance = AppLovinSdk.getInstance( settings, this );
        instance.setMediationProvider( "max" );
        // Every dependent SDK starts inside this callback, so none of them or the ads come up
        // until AppLovin reports initialization.
        instance.initializeSdk( new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                BaseApplication.init(_activity.getApplication());
                Adjust.onCreate(new AdjustConfig(_activity,"YOUR_ADJUST_APP_TOKEN",AdjustConfig.ENVIRONMENT_PRODUCTION));
                // Adjust resume and pause forwarding is registered only on Android 10 (API 29) and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    _activity.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
                }

                BaseAgent.autoShowPolicy(false);
                BaseAgent.onCreate(_activity, new InfoUpdateCallback() {
                    @Override
                    public void onCall() {
                        DLog.d("InfoUpdateCallback onCall");
                    }
                });

                // onCreate is called before getInstance so the FirebaseUtils instance exists for
                // the calls that follow; FacebookUtils below follows the same order.
                FirebaseUtils.onCreate(MainActivity._activity);
                FirebaseUtils.getInstance().onInit();
                FirebaseUtils.getInstance().setDeviceID( LongAdSDK.getUniqueId() );
                FirebaseUtils.getInstance().updateData( "DeviceInfo", "{\"id\":\"id_001\"}" );

                FacebookUtils.onCreate( MainActivity._activity );
                FacebookUtils.getInstance().onInit();
                FacebookUtils.getInstance().hasLogin();

                // Ads are created last, so each wrapper's first load starts only after the SDK has
                // reported initialization.
                createApploviAd();
                LongAdSDK.mIsEu = 1;
            }
        } );
    }

    /**
     * Binds the interstitial, rewarded and banner singletons to this activity, and each one starts
     * its own loading.
     */
    void createApploviAd()
    {
        LovinMaxInterstitialAd.getInstance().createInterstitialAd( this );
        LovinMaxVideoAd.getInstance().createRewardedAd( this );
        LovinMaxBannerAd.getInstance().createBannerAd( this );

    }

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        // Native memory trimming runs only at TRIM_MEMORY_RUNNING_CRITICAL; other levels reach
        // only the base class.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL)
            TrimMemory();
    }

    /**
     * SetCommodityInfo receives the product JSON array built in onQuerySuccess.
     */
    public static native void SetCommodityInfo(final String pMessage);
    /**
     * coinID is the inAppSKUS index returned by getID; flag holds the outcome code set by the
     * billing callbacks.
     */
    public static native void BuyCoinSuccessd( final int coinID, final int flag );
    public static native void TrimMemory();


    /**
     * A negative index is ignored. The index must be below inAppSKUS.length (27 entries), or the
     * array access throws; for example, index 15 selects SKU_REMOVEAD.
     */
    public void onBuyCoin(final int index)
    {
        Log.d(TAG, "onBuyCoin: " + index);
        if( index >= 0 )
        {
            // Stored before the purchase starts, so the later callbacks can match the result and
            // map it back to this index.
            sku = inAppSKUS[index];
            googleBillingUtil.purchaseInApp(this, sku);
        }

    }

    @Override
    public void onSetupSuccess() {
        Log.d(TAG, "onSetupSuccess: ");
    }

    @Override
    public void onSetupFail(int responseCode) {
        Log.d(TAG, "onSetupFail: " + responseCode);
    }

    @Override
    public void onSetupError() {
        Log.d(TAG, "onSetupError: ");
    }

    //GoogleBillingUtil.OnQueryFinishedListener
    @Override
    public void onQuerySuccess(String type,  List<GoogleDetails> list) {
        this.list = list;
        if( list!= null &&!list.isEmpty() )
        {
            // Builds a JSON array by hand, for example
            // [{"productId":"x","price_currency_code":"USD","price":1990000}] for one product.
            StringBuilder jsStrBulder= new StringBuilder("[");
            for (GoogleDetails msg : this.list) {
                // A length above 1 means an object already follows the opening bracket, so this
                // entry needs a comma in front.
                if(jsStrBulder.length()>1)
                {
                    jsStrBulder.append(",{");
                }
                else
                {
                    jsStrBulder.append("{");
                }

                jsStrBulder.append("\"productId\":\"");
                jsStrBulder.append(msg.getProductId());
                jsStrBulder.append("\",\"price_currency_code\":\"");
                jsStrBulder.append(msg.getPriceCurrencyCode());
                jsStrBulder.append("\",\"price\":");
                // Price in micros as an unquoted number, so 1990000 means 1.99 in the given
                // currency.
                jsStrBulder.append(msg.getPriceAmountMicros());
                jsStrBulder.append("}");
                if(sku.equals(msg.getProductId()))
                {
                    String priceStr = msg.getTitle();
                }
            }
            jsStrBulder.append("]");
            //MARK: 发送给cocos
            if(jsStrBulder.length() > 10 )
            {
                // With a non-empty list the first object alone is longer than 10 characters, so
                // this call is made whenever the loop ran.
                SetCommodityInfo( jsStrBulder.toString() );
            }
        }
    }

    @Override
    public void onQueryFail(int responseCode, String skuType, List<GoogleDetails> list) {
        Log.d(TAG, "onQueryFail: " + responseCode + "_" + skuType);
    }

    @Override
    public void onQueryError() {
        Log.d(TAG, "onQueryError: ");
    }

    //GoogleBillingUtil.OnPurchaseFinishedListener
    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {
        Log.d(TAG, "onPurchasePending: " + responseCode);
    }

    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        // A null purchase reports nothing to native code.
        if(null != purchase)
        {
            ArrayList<String> skuList = purchase.getSkus();
            for(String sSku:skuList)
            {
                // Only the SKU started by onBuyCoin is reported; any other SKU in the same
                // purchase is skipped.
                if( !sku.equals( sSku ) )
                    continue;

                // Native code is told of success with flag 0 before server verification starts;
                // neither verification callback calls native code.
                BuyCoinSuccessd(getID(sSku),0);

                // Notes from LongAdSDK go with the verification request.
                String note = LongAdSDK.GetVerifyPurchaseNotes();
                verifyPurchaseUtil.verifyPurchase(responseCode,purchase,note);

            }
        }

    }

    @Override
    public void onPurchaseCanceled() {
        Log.d(TAG, "onPurchaseCanceled: ");
        // An empty sku means no purchase was started in this session, so there is nothing to
        // report; 1 is the cancel code.
        if( sku.length() > 0 )
            BuyCoinSuccessd( getID(sku),1 );

    }

    @Override
    public void onPurchaseFailed(int responseCode) {
        Log.d(TAG, "onPurchaseFailed: " + responseCode);
        // 2 is the failure code sent to native code.
        if( sku.length() > 0 )
            BuyCoinSuccessd( getID(sku),2 );
    }

    @Override
    public void onPurchaseError(String skuType) {
        Log.d(TAG, "onPurchaseError: " + skuType);
        // 3 is the error code sent to native code.
        if( sku.length() > 0 )
            BuyCoinSuccessd( getID(sku),3 );

    }

    //GoogleBillingUtil.OnConsumeFinishedListener
    @Override
    public void onConsumeSuccess(String purchaseToken) {
        Log.d(TAG, "onConsumeSuccess: " + purchaseToken);
    }

    @Override
    public void onConsumeFail(int responseCode, String purchaseToken) {
        Log.d(TAG, "onConsumeFail: " + responseCode + "_" + purchaseToken);
    }

    @Override
    public void onRepeatConsume(String purchaseToken) {
        Log.d(TAG, "onRepeatConsume: " + purchaseToken);
    }

    //VerifyPurchaseUtil.OnVerifyPurchaseListener
    @Override
    public void onVerifyFinish(GooglePurchase data) {
        int id = getID(sku);
    }

    @Override
    public void onVerifyError(int responseCode, GooglePurchase data) {
        Log.d(TAG, "onVerifyError: " + responseCode);
    }

    //QueryUnConsumeOrder
    @Override
    public void onQueryUnConsumeSuccess(int responseCode,List<GooglePurchase> purchases) {

        // A null or empty result means there are no pending orders to handle.
        if( purchases == null|| purchases.isEmpty() )
            return;
        StringBuffer sb = new StringBuffer();

        for(GooglePurchase purchase: purchases)
        {
            sb.append(purchase.getProductId() + "\n");
            // Only leftover orders for SKU_COIN4 and SKU_PACK2 are consumed here; orders for any
            // other SKU stay unconsumed.
            if( SKU_COIN4.equals(purchase.getProductId() )
            || SKU_PACK2.equals(purchase.getProductId() ) )
            {
                googleBillingUtil.consumeAsync(purchase.getPurchaseToken());
            }

        }

    }

    @Override
    public void onQueryUnConsumeFail(int responseCode, String skuType) {
        Log.d(TAG, "onQueryUnConsumeFail: " + responseCode + "_" + skuType);
    }


    @Override
    public void onPurchaseHistoryResponse(String purchaseResult,int responseCode,
                                          List<com.android.billingclient.api.Purchase> purchaseHistoryRecordList) {
        Log.d(TAG, "onPurchaseHistoryResponse: " + purchaseResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook check result
        super.onActivityResult(requestCode, resultCode, data);
        FacebookUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search that returns the index of the matching SKU, or 0 when sku is null or absent;
     * for example, getID("") returns 0.
     */
    private int getID( final String sku ){
        for( int i = 0; i < inAppSKUS.length; i++){
            if( sku != null && sku.equals(inAppSKUS[i]) )
                return i;
        }
        return 0;
    }

    /**
     * Forwards resume and pause of every activity in the app to Adjust once InitSDK registers it;
     * all other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is passed to DetectTouchUtils with a fixed tag before normal dispatch, and
        // the base class result decides whether the event is consumed.
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
