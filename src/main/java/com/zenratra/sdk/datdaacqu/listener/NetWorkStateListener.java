/*
 * Callback pair for connectivity changes: one method when the network becomes available, one when
 * it is lost.
 */
package com.zenratra.sdk.datdaacqu.listener;

/**
 * 网络监听
 */
public interface NetWorkStateListener {

    void onAvailable();
    void onUnavailable();

}
