/*
 * Tests YFDataAgent end to end against a loopback server. Events passed to trackEvents are
 * enriched from counters kept in EventDataManager.cacheUtils and TimeHelper, then uploaded, and
 * each test reads back the fields the server received. setUp calls init and waits up to 10 s for
 * onInitSuccess. tearDown calls exitApp, which clears the server time and the session. Some tests
 * change static state first, such as TimeHelper.mLunchTime or cache keys, to set up days and
 * streaks.
 */
package com.zenratra.sdk.datdaacqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.zenratra.sdk.datdaacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;
import com.zenratra.sdk.datdaacqu.sqlite.DBManager;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;
import com.zenratra.utils.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YFDataAgentTest {
    private LoopbackServer server;
    private final CountDownLatch initSuccess = new CountDownLatch(1);

    /**
     * Pairs up alternating key and value arguments into a map; an odd count throws on the last
     * key.
     */
    static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        YFDataAgent.init(RuntimeEnvironment.getApplication(), new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                initSuccess.countDown();
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
            }
        });
        assertTrue(initSuccess.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        YFDataAgent.exitApp();
    }

    /**
     * Counts the events already received under this name first, so the new one is picked by index
     * even when earlier calls sent the same name. With 2 before, it waits for 3 and returns index
     * 2.
     */
    private Map<String, String> track(String eventName, Map<String, String> params) throws InterruptedException {
        int before = server.events(eventName).size();
        YFDataAgent.trackEvents(eventName, params);
        List<Map<String, String>> sent = server.awaitEvents(eventName, before + 1);
        assertEquals(before + 1, sent.size());
        return sent.get(before);
    }

    @Test
    public void initFetchesTheServerTimeAndTheRequestRate() throws Exception {
        assertTrue(TimeHelper.getServerTime() > 0);
        track("launch", fields());
        // After a launch upload, the per-event rate list is cached under REQUEST_RATE.
        assertEquals("launch:60;levelenter:30;resget:30;", EventDataManager.cacheUtils.getString("REQUEST_RATE"));
        assertFalse(TimeHelper.getAppSession().isEmpty());
    }

    @Test
    public void launchCountsStartsAndDaysAndIsSigned() throws Exception {
        // Two launches on the same day give start_count 1 then 2, keep use_day and
        // continue_use_day at 1, and keep first_start_time from the first launch.
        Map<String, String> first = track("launch", fields());
        Map<String, String> second = track("launch", fields());
        assertEquals("1", first.get("start_count"));
        assertEquals("2", second.get("start_count"));
        assertEquals("2", second.get("start_total_count"));
        assertEquals("1", second.get("use_day"));
        assertEquals("1", second.get("continue_use_day"));
        assertEquals(first.get("first_start_time"), second.get("first_start_time"));
        assertEquals("com.cybetix.shooter.pop.shooting.free", second.get("appkey"));
        // The sign is the SHA hash of appkey, event_time and the none field, joined in that order.
        assertEquals(EncryptUtils.encryptToSHA(second.get("appkey") + second.get("event_time") + second.get("none")),
                second.get("sign"));
        assertEquals("0", second.get("send_type"));
    }

    @Test
    public void aStreakGoesOnFromTheLastDayOfAMonthToTheFirstOfTheNext() throws Exception {
        // Adding the difference to mLunchTime moves getCurrentTime to the chosen instant. The
        // stored last streak day is the last day of the month before, with a streak of 5 and a
        // stored run time 7200 s back. Expecting 6 shows that a month boundary still counts as
        // consecutive.
        TimeHelper.mLunchTime += 1772366400L - TimeHelper.getCurrentTime(); // 2026-03-01 12:00 UTC
        EventDataManager.cacheUtils.putInt("shareSinaDayContinueseDay", 20260228);
        EventDataManager.cacheUtils.putInt("LunchEventContinueseDay", 5);
        EventDataManager.cacheUtils.putLong("ContinueseDay_SystemHasRunTime", TimeHelper.getSystemHasRunTime() - 7200);
        assertEquals("6", track("launch", fields()).get("continue_use_day"));
    }

    @Test
    public void levelEventsCountPerLevelAndKeepTheHighestLevelOfEachModel() throws Exception {
        // The same level entered twice gives a total and a daily count of 2. current_level keeps
        // each model's highest level, joined by ";", so the later classic level 3 leaves classic:9
        // unchanged.
        track("levelenter", fields("model", "classic", "level_id", "5", "level_target", "100"));
        Map<String, String> again = track("levelenter", fields("model", "classic", "level_id", "5", "level_target", "100"));
        assertEquals("2", again.get("level_event_count"));
        assertEquals("2", again.get("level_day_event_count"));
        track("levelresult", fields("model", "classic", "level_id", "9"));
        Map<String, String> pause = track("levelpause", fields("model", "hard", "level_id", "2"));
        assertEquals("1", pause.get("level_event_count"));
        assertEquals("classic:9;hard:2", pause.get("current_level"));
        Map<String, String> lower = track("levelpauseresult", fields("model", "classic", "level_id", "3"));
        assertEquals("classic:9;hard:2", lower.get("current_level"));
    }

    @Test
    public void theDayCountOfEveryLevelRestartsOnANewDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // At any moment these two zones are on different dates.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            track("levelenter", fields("model", "classic", "level_id", "1"));
            track("levelenter", fields("model", "classic", "level_id", "2"));
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            // Day counts are kept per level: levels 1 and 2 each restart at 1 after the date
            // change.
            assertEquals("1", track("levelenter", fields("model", "classic", "level_id", "1")).get("level_day_event_count"));
            assertEquals("1", track("levelenter", fields("model", "classic", "level_id", "2")).get("level_day_event_count"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anUploadTheServerRefusesIsStoredAndSentOnceTheServerTakesIt() throws Exception {
        int sent = server.events("share").size();
        // Status 503 makes the server refuse uploads, so the event is stored. A manual resend is
        // refused as well, and refusedPosts reaching 2 covers the live send plus that retry. The
        // extra 500 ms gives any wrongful deletion time to happen before the row is checked as
        // still present.
        server.logStatus = 503;
        try {
            YFDataAgent.trackEvents("share", fields());
            for (int i = 0; i < 200 && DBManager.queryFailedDataCount() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, DBManager.queryFailedDataCount());
            DBManager.sendFailedHistoryData();
            for (int i = 0; i < 200 && server.refusedPosts.get() < 2; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            assertEquals(1, DBManager.queryFailedDataCount());
        } finally {
            server.logStatus = 200;
        }
        // Once the status is back to 200, a resend delivers exactly one more share event.
        DBManager.sendFailedHistoryData();
        assertEquals(sent + 1, server.awaitEvents("share", sent + 1).size());
    }

    @Test
    public void resourceTotalsIgnoreAUseBeyondTheStockAndRecordConsumption() throws Exception {
        // Coins: getting 100 and using 30 leaves 70. Using 500 exceeds the 70 in stock, so it is
        // ignored and the total stays 70. Diamond and experience totals start from the first get.
        track("resget", fields("res_type", "coins", "res_handle", "get", "coins", "100"));
        assertEquals("70", track("resuse", fields("res_type", "coins", "res_handle", "use", "coins", "30")).get("total_coins"));
        assertEquals("70", track("resuse", fields("res_type", "coins", "res_handle", "use", "coins", "500")).get("total_coins"));
        assertEquals("5", track("resget", fields("res_type", "diamond", "res_handle", "get", "diamond", "5")).get("total_diamond"));
        assertEquals("8", track("resget", fields("res_type", "experience", "res_handle", "get", "experience", "8")).get("total_experience"));

        // Props: getting 3 bombs and using 1 gives prop_now bomb:2 and res_consumption bomb:1. A
        // use of 5 exceeds the 2 left, so both values stay unchanged.
        track("resget", fields("res_type", "prop", "res_handle", "get", "prop_id", "bomb", "res_prop_num", "3"));
        Map<String, String> used = track("resuse", fields("res_type", "prop", "res_handle", "use", "prop_id", "bomb", "res_prop_num", "1"));
        assertEquals("bomb:2", used.get("prop_now"));
        assertEquals("bomb:1", used.get("res_consumption"));
        Map<String, String> tooMany = track("resuse", fields("res_type", "prop", "res_handle", "use", "prop_id", "bomb", "res_prop_num", "5"));
        assertEquals("bomb:2", tooMany.get("prop_now"));
        assertEquals("bomb:1", tooMany.get("res_consumption"));
    }

    @Test
    public void shopEventsStoreFirstEntriesAndPurchaseTotals() throws Exception {
        // Only gem_store counts as a store page, so entering main_menu leaves
        // first_enter_iap_store at "0". A EUR purchase raises the count and the amount (1.99 + 2.0
        // = 3.99), but total_dollar stays 1.99 because only USD is added there.
        YFDataAgent.setCustomShopEventPages(new String[] {"gem_store"});
        track("shopenter", fields("event_page", "main_menu"));
        assertEquals("0", track("launch", fields()).get("first_enter_iap_store"));
        track("shopenter", fields("event_page", "gem_store"));
        track("shoppurchase", fields("purchase_handle", "start", "purchase_price", "1.99", "purchase_currency", "USD"));
        Map<String, String> paid = track("shoppurchase", fields("purchase_handle", "success", "purchase_price", "1.99", "purchase_currency", "USD"));
        assertEquals("1", paid.get("total_iap_count"));
        assertEquals("1.99", paid.get("total_iap_amount"));
        assertEquals("1.99", paid.get("total_dollar"));
        Map<String, String> euro = track("shoppurchase", fields("purchase_handle", "success", "purchase_price", "2.0", "purchase_currency", "EUR"));
        assertEquals("2", euro.get("total_iap_count"));
        assertEquals("3.99", euro.get("total_iap_amount"));
        assertEquals("1.99", euro.get("total_dollar"));
        track("shopexit", fields("event_page", "gem_store"));

        Map<String, String> launch = track("launch", fields());
        assertNotEquals("0", launch.get("first_enter_iap_store"));
        assertTrue(Long.parseLong(launch.get("first_start_iap")) <= Long.parseLong(launch.get("first_start_iap_ok")));
    }

    @Test
    public void namedAndCustomEventsAreSentAndPathListsEarlierEventsNewestFirst() throws Exception {
        for (String name : new String[] {"userlogin", "userexit", "loadsuccess", "loadfailed", "achievemententer",
                "achievementresult", "rate", "share", "follow", "activeenter", "activeresult", "incentivead",
                "interstitialad", "my_custom_event"}) {
            // Each name sent once here reports event_total_count 1, including a name the agent has
            // no fixed handling for.
            assertEquals("1", track(name, fields()).get("event_total_count"));
        }
        Map<String, String> login = track("userlogin", fields());
        Map<String, String> rate = track("rate", fields("model", "classic", "level_id", "4"));
        // path lists earlier events newest first, as "name,time,level" entries joined by "|". An
        // event sent without a level shows "0".
        Map<String, String> path = track("path", fields());
        assertTrue(path.get("path"), path.get("path").startsWith(
                "rate," + rate.get("event_time") + ",classic:4|userlogin," + login.get("event_time") + ",0|"));
    }

    @Test
    public void aMissingRequiredFieldIsLoggedAndTheLogSwitchShowsDebugLines() throws Exception {
        // A missing level_target only logs an error, and the event is still uploaded. The
        // custom_check and eventTag keys are removed from the fields sent.
        track("levelenter", fields("eventTag", "levelenter", "model", "classic", "level_id", "1"));
        assertTrue(logged(Log.ERROR, "Please pass in the required field : level_target"));
        Map<String, String> checked = track("follow", fields("custom_check", "function_type", "function_type", "fb"));
        assertFalse(checked.containsKey("custom_check"));
        assertFalse(checked.containsKey("eventTag"));

        ShadowLog.clear();
        // Debug lines appear only while the log switch is on, so the same call logs nothing once
        // the switch is off.
        YFDataAgent.setLogSwitch(true);
        YFDataAgent.trackEvents("share", fields());
        assertTrue(logged(Log.DEBUG, "[EventDataManager] => trackEvents: share"));
        YFDataAgent.setLogSwitch(false);
        ShadowLog.clear();
        YFDataAgent.trackEvents("share", fields());
        assertFalse(logged(Log.DEBUG, "[EventDataManager] => trackEvents: share"));
    }

    @Test
    public void exitAppEndsTheSessionAndTheNextInitStartsANewOne() throws Exception {
        String session = TimeHelper.getAppSession();
        // exitApp clears the server time and the session. A later init, even with a null callback,
        // starts a session with a new id, and tracking works again.
        YFDataAgent.exitApp();
        assertEquals(0, TimeHelper.getServerTime());
        assertEquals("", TimeHelper.getAppSession());
        YFDataAgent.init(RuntimeEnvironment.getApplication(), null);
        assertNotEquals(session, TimeHelper.getAppSession());
        track("launch", fields());
    }

    /**
     * Looks for an exact match of log level and message among all logs captured since the last
     * clear.
     */
    static boolean logged(int type, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == type && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
