/*
 * Covers MainActivity start-up. On launch it sends the store product list to the native game as
 * one SetCommodityInfo call and consumes pending orders. A launch into a task where the activity
 * is not the root finishes at once. The orders are queued in GoogleBillingUtil.unconsumedOrders
 * before the activity is built, because start-up reads them.
 */
package com.cybetix.shooter.pop.shooting.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;

import java.util.List;

import loopback.LoopbackServer;
import nativegame.NativeGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void launchSendsTheStoreProductsAndConsumesTheListedOrders() throws Exception {
        LoopbackServer.start();
        // Of the three queued orders, only order-b (the pop item) is left afterwards. So the
        // coins2000 and pack2 orders are consumed at launch and the pop one is not.
        GoogleBillingUtil.unconsumedOrders.add(new GooglePurchase("g7_cpba012005003.coins2000.1999", "order-a"));
        GoogleBillingUtil.unconsumedOrders.add(new GooglePurchase("g7_cpba012005003.pop.999", "order-b"));
        GoogleBillingUtil.unconsumedOrders.add(new GooglePurchase("g7_cpba012005003.pack2.699", "order-c"));

        Robolectric.buildActivity(MainActivity.class).setup();

        List<String> info = NativeGame.callsStartingWith("SetCommodityInfo");
        assertEquals(1, info.size());
        // Strips "SetCommodityInfo(" and the final ")" to leave the JSON array argument.
        JSONArray products = new JSONArray(info.get(0).substring("SetCommodityInfo(".length(), info.get(0).length() - 1));
        assertEquals(27, products.length());
        JSONObject first = products.getJSONObject(0);
        assertEquals("g7_cpba012005003.coins150.199", first.getString("productId"));
        assertEquals("USD", first.getString("price_currency_code"));
        // The price is in millionths: 1990000 is 1.99 USD, which matches the .199 suffix of the
        // id.
        assertEquals(1990000, first.getLong("price"));
        assertEquals("g7_cpba012005003.premiumpass.499", products.getJSONObject(26).getString("productId"));

        assertEquals(1, GoogleBillingUtil.unconsumedOrders.size());
        assertEquals("order-b", GoogleBillingUtil.unconsumedOrders.get(0).getPurchaseToken());
    }

    @Test
    public void aLaunchIntoATaskTheGameAlreadyRunsInFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The task-root flag must be set before create, because only create runs here and the
        // activity must already be finishing after it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }
}
