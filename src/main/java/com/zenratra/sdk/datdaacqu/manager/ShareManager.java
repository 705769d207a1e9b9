package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class ShareManager {
    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public Map<String, String> shareInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
