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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YFDataAgentOfflineTest {
    @Test
    public void anEventTrackedOfflineIsStoredThenSentWithTheTimeOffsetOnceTheNetworkIsBack() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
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
        Robolectric.buildActivity(Activity.class).setup();

        YFDataAgent.trackEvents("levelenter", fields("model", "classic", "level_id", "3"));
        assertTrue(failures.contains(404));
        assertEquals(1, DBManager.queryFailedDataCount());
        assertEquals(0, TimeHelper.getServerTime());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        Map<String, String> sent = server.awaitEvents("levelenter", 1).get(0);
        assertEquals("1", sent.get("send_type"));
        assertEquals("classic:3", sent.get("current_level"));
        for (int i = 0; i < 100 && DBManager.queryFailedDataCount() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, DBManager.queryFailedDataCount());
        assertTrue(TimeHelper.getServerTime() > 0);
    }
}
