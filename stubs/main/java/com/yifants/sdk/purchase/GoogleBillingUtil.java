// Stand-in for the maker's purchase SDK over Play Billing (billing service, not rebuilt). Setup
// always succeeds; products are answered from the store's data in store_catalog.txt (one
// "productId,currency,priceMicros,title" line each). A purchase answers unpaid (canceled) unless
// a test's own call sets nextPurchaseResult; paid orders not consumed yet stay in unconsumedOrders.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class GoogleBillingUtil {
    public static final int PURCHASE_PAID = 0;
    public static final int PURCHASE_CANCELED = 1;
    public static final int PURCHASE_FAILED = 2;
    public static final int PURCHASE_ERROR = 3;
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ERROR = 6;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    public static int nextPurchaseResult = PURCHASE_CANCELED;
    public static final List<GooglePurchase> unconsumedOrders = new ArrayList<>();

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private String[] inAppSKUS = {};
    private String[] subsSKUS = {};
    private boolean autoConsumeAsync;
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<GoogleDetails> list);

        void onQueryFail(int responseCode, String skuType, List<GoogleDetails> list);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String skuType);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> purchases);

        void onQueryUnConsumeFail(int responseCode, String skuType);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String purchaseResult, int responseCode, List<Purchase> purchaseHistoryRecordList);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSKUS) {
        this.inAppSKUS = inAppSKUS;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] subsSKUS) {
        this.subsSKUS = subsSKUS;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        this.autoConsumeAsync = autoConsumeAsync;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        onQueryUnConsumeOrderListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    /**
     * Connects to the store; once connected (on the main thread, as the store answers), queries
     * the products and the orders not consumed yet.
     */
    public GoogleBillingUtil build(Context context) {
        // Setup succeeds here every time without any store connection; Play Billing's
        // startConnection can instead report a failed setup or a disconnected service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onStartSetupFinishedListener.onSetupSuccess();
                queryInventory("inapp", inAppSKUS);
                if (subsSKUS.length > 0) {
                    queryInventory("subs", subsSKUS);
                }
                onQueryUnConsumeOrderListener.onQueryUnConsumeSuccess(RESPONSE_OK, new ArrayList<>(unconsumedOrders));
            }
        });
        return this;
    }

    private void queryInventory(String skuType, String[] skus) {
        List<GoogleDetails> details = new ArrayList<>();
        List<String> wanted = Arrays.asList(skus);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GoogleBillingUtil.class.getResourceAsStream("/store_catalog.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] product = line.split(",", 4);
                if (product.length == 4 && wanted.contains(product[0])) {
                    details.add(new GoogleDetails(product[0], product[1], Long.parseLong(product[2]), product[3]));
                }
            }
        } catch (IOException | RuntimeException e) {
            onQueryFinishedListener.onQueryError();
            return;
        }
        onQueryFinishedListener.onQuerySuccess(skuType, details);
    }

    /**
     * The outcome is delivered before this method returns and the activity is unused; through Play
     * Billing the purchase screen opens and the result arrives later in a purchases-updated
     * callback.
     */
    public void purchaseInApp(Activity activity, String sku) {
        int result = nextPurchaseResult;
        nextPurchaseResult = PURCHASE_CANCELED;
        if (result == PURCHASE_PAID) {
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
            unconsumedOrders.add(new GooglePurchase(sku, purchase.getPurchaseToken()));
            onPurchaseFinishedListener.onPurchaseCompleted(RESPONSE_OK, purchase);
            if (autoConsumeAsync) {
                consumeAsync(purchase.getPurchaseToken());
            }
        } else if (result == PURCHASE_FAILED) {
            onPurchaseFinishedListener.onPurchaseFailed(RESPONSE_ERROR);
        } else if (result == PURCHASE_ERROR) {
            onPurchaseFinishedListener.onPurchaseError("inapp");
        } else {
            onPurchaseFinishedListener.onPurchaseCanceled();
        }
    }

    /**
     * Answers at once from unconsumedOrders; Play Billing's consumeAsync asks the store and
     * answers later on its listener.
     */
    public void consumeAsync(String purchaseToken) {
        for (GooglePurchase order : unconsumedOrders) {
            if (order.getPurchaseToken().equals(purchaseToken)) {
                unconsumedOrders.remove(order);
                onConsumeFinishedListener.onConsumeSuccess(purchaseToken);
                return;
            }
        }
        onConsumeFinishedListener.onConsumeFail(RESPONSE_ITEM_NOT_OWNED, purchaseToken);
    }
}
