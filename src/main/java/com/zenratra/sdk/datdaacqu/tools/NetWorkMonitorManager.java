/*
 * Keeps one connectivity watcher, which init registers for the default network, and passes its
 * available and lost callbacks on to every registered listener as onAvailable and onUnavailable.
 * register, unregister and the snapshot taken before each notification all lock the instance.
 * Because of this, a callback that runs on the system's thread loops over a copy while the list
 * changes. isAble asks the active network directly and returns false until init has run.
 */
package com.zenratra.sdk.datdaacqu.tools;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.listener.NetWorkStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the default network and tells the registered listeners when it becomes available or is
 * lost.
 */
public class NetWorkMonitorManager {
    private static NetWorkMonitorManager instance;
    private final List<NetWorkStateListener> listeners = new ArrayList<>();
    private ConnectivityManager connectivityManager;

    public static NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    public void init(Application app) {
        // init must run before isAble can report anything but false.
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Each notification loops over a copy, so a listener can unregister itself from
                // inside onAvailable or onUnavailable without breaking the loop.
                for (NetWorkStateListener listener : copyOfListeners()) {
                    listener.onAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                for (NetWorkStateListener listener : copyOfListeners()) {
                    listener.onUnavailable();
                }
            }
        });
    }

    private synchronized List<NetWorkStateListener> copyOfListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * True while the active network is connected.
     */
    public boolean isAble() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network, such as in airplane mode, counts as not connected.
        boolean able = info != null && info.isConnected();
        LogUtils.d("NetWorkMonitorManager isAble: " + able);
        return able;
    }

    public synchronized void register(NetWorkStateListener listener) {
        // If the same listener is registered twice, the list keeps one entry, so the listener is
        // told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(NetWorkStateListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        listeners.remove(listener);
    }
}
