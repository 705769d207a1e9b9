package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class InterstitialAdManager {
    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public Map<String, String> interstitialAdInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
