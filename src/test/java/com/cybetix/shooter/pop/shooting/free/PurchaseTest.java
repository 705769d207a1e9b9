/*
 * Covers LongAdSDK.BuyCoins against GoogleBillingUtil, whose next outcome is chosen through
 * nextPurchaseResult. Each attempt reports BuyCoinSuccessd(product,status) to the native game: 0
 * paid, 1 canceled, 2 failed, 3 error. Only a paid purchase is consumed and sent to
 * VerifyPurchaseUtil with a note. setUp clears the recorded native calls and the sent notes after
 * start-up.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.Arrays;

import loopback.LoopbackServer;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeGame.calls.clear();
        VerifyPurchaseUtil.sentNotes.clear();
    }

    @Test
    public void unpaidPurchasesReportCancelFailOrError() {
        // No outcome is set before the first call, and it is reported as status 1.
        LongAdSDK.BuyCoins(4, "");
        GoogleBillingUtil.nextPurchaseResult = GoogleBillingUtil.PURCHASE_FAILED;
        LongAdSDK.BuyCoins(4, "");
        GoogleBillingUtil.nextPurchaseResult = GoogleBillingUtil.PURCHASE_ERROR;
        LongAdSDK.BuyCoins(4, "");
        assertEquals(Arrays.asList("BuyCoinSuccessd(4,1)", "BuyCoinSuccessd(4,2)", "BuyCoinSuccessd(4,3)"), NativeGame.calls);
        assertTrue(VerifyPurchaseUtil.sentNotes.isEmpty());
    }

    @Test
    public void aPaidPurchaseIsReportedConsumedAndSentForVerificationWithTheNotes() {
        // With an empty note argument, the note sent is built from the AB test game mode and the
        // level, giving "2,12". A non-empty note such as "classic,30" is sent as given.
        LongAdSDK.SetAbTestGameMode("2");
        LongAdSDK.SetLevel(12);
        GoogleBillingUtil.nextPurchaseResult = GoogleBillingUtil.PURCHASE_PAID;
        LongAdSDK.BuyCoins(17, "");
        assertEquals(Arrays.asList("BuyCoinSuccessd(17,0)"), NativeGame.calls);
        assertEquals(Arrays.asList("2,12"), VerifyPurchaseUtil.sentNotes);
        assertTrue(GoogleBillingUtil.unconsumedOrders.isEmpty());

        GoogleBillingUtil.nextPurchaseResult = GoogleBillingUtil.PURCHASE_PAID;
        LongAdSDK.BuyCoins(26, "classic,30");
        assertEquals("BuyCoinSuccessd(26,0)", NativeGame.calls.get(1));
        assertEquals("classic,30", VerifyPurchaseUtil.sentNotes.get(1));
    }

    @Test
    public void anUnknownSkuIsReportedAsProductZero() {
        // A sku missing from the product list is reported as product 0, and failure code 6 becomes
        // status 2.
        activity.sku = "g7_cpba012005003.unknown.099";
        activity.onPurchaseFailed(6);
        assertEquals(Arrays.asList("BuyCoinSuccessd(0,2)"), NativeGame.calls);
    }
}
