/*
 * Checks how YFDataAgent copes without a network: events tracked offline are stored as failed
 * data, and a failed server-time fetch is retried once the network is back. The active network is
 * removed and restored through the ConnectivityManager shadow. networkIsBack fires onAvailable by
 * hand on every registered callback. tearDown stops the started activity and calls exitApp, so the
 * static agent state does not carry into the next test.
 */
package com.zenratra.sdk.datdaacqu;

import static com.zenratra.sdk.datdaacqu.YFDataAgentTest.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenratra.sdk.datdaacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.datdaacqu.sqlite.DBManager;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YFDataAgentOfflineTest {
    private ActivityController<Activity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop();
        }
        YFDataAgent.exitApp();
    }

    private static void networkIsBack(ConnectivityManager connectivity) {
        // Only callbacks registered with the shadow are called, so the agent must already have
        // registered one by the time this runs.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    @Test
    public void anEventTrackedOfflineIsStoredThenSentWithTheTimeOffsetOnceTheNetworkIsBack() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network before init makes init fail, and code 404 must be among the
        // reported failures.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final List<Integer> failures = new ArrayList<>();
        YFDataAgent.init(app, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
                failures.add(errorCode);
            }
        });
        screen = Robolectric.buildActivity(Activity.class).setup();

        YFDataAgent.trackEvents("levelenter", fields("model", "classic", "level_id", "3"));
        assertTrue(failures.contains(404));
        // The event is stored rather than sent, and no server time is known yet, which reads as 0.
        assertEquals(1, DBManager.queryFailedDataCount());
        assertEquals(0, TimeHelper.getServerTime());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        networkIsBack(connectivity);
        Map<String, String> sent = server.awaitEvents("levelenter", 1).get(0);
        // send_type 1 marks a resend from storage; a live send in YFDataAgentTest reads 0.
        assertEquals("1", sent.get("send_type"));
        assertEquals("classic:3", sent.get("current_level"));
        // The stored row can still be there after the upload arrives, so the count is polled for
        // up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && DBManager.queryFailedDataCount() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, DBManager.queryFailedDataCount());
        assertTrue(TimeHelper.getServerTime() > 0);
    }

    @Test
    public void aServerTimeThatCannotBeFetchedFailsTheInitAndIsFetchedAgainWhenTheNetworkIsBack() throws Exception {
        LoopbackServer.start();
        String base = System.getProperty("zenratra.http.base");
        // Binding to port 0 and then closing yields a local port with nothing listening, so
        // requests to it fail quickly.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        final CountDownLatch failed = new CountDownLatch(1);
        System.setProperty("zenratra.http.base", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            YFDataAgent.init(RuntimeEnvironment.getApplication(), new AcquInitCallBack() {
                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onInitFailed(int errorCode, String msg) {
                    failed.countDown();
                }
            });
            assertTrue(failed.await(10, TimeUnit.SECONDS));
        } finally {
            // Restoring the base URL in finally means later code reaches the loopback server
            // again, even if the wait fails.
            System.setProperty("zenratra.http.base", base);
        }

        screen = Robolectric.buildActivity(Activity.class).setup();
        networkIsBack(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Polls for up to 200 × 50 ms = 10 s while the refetch triggered by the network callback
        // completes.
        for (int i = 0; i < 200 && TimeHelper.getServerTime() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(TimeHelper.getServerTime() > 0);
    }
}
