package com.zenratra.sdk.datdaacqu.listener;

/**
 * SDK 初始化结果: onInitSuccess once the server time is known, onInitFailed with a code and a
 * message otherwise.
 */
public interface AcquInitCallBack {

    void onInitSuccess();

    void onInitFailed(int errorCode, String msg);
}
