package com.zenratra.sdk.datdaacqu.listener;

/**
 * 服务器时间回调: onSuccess with the time text, onFail with a code and a message.
 */
public interface DataTimeCallBack {

    void onSuccess(String msg);

    void onFail(int errorCode, String msg);
}
