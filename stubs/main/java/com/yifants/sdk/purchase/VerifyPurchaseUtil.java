// Stand-in for the maker's purchase SDK (billing service, not rebuilt). The verification server
// refuses every order unless a test's own call sets acceptVerification; each order sent is kept.
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class VerifyPurchaseUtil {
    public static final int VERIFY_REFUSED = 403;
    public static boolean acceptVerification = false;
    public static final List<String> sentNotes = new ArrayList<>();

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase data);

        void onVerifyError(int responseCode, GooglePurchase data);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int maxVerifyTime) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase, String note) {
        sentNotes.add(note);
        GooglePurchase data = new GooglePurchase(purchase.getSkus().get(0), purchase.getPurchaseToken());
        if (listener == null) {
            return;
        }
        if (acceptVerification) {
            listener.onVerifyFinish(data);
        } else {
            listener.onVerifyError(VERIFY_REFUSED, data);
        }
    }
}
