package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;

import java.util.Map;

/**
 * Builds the parameter map of a resource event: the cached coin, diamond, experience and prop
 * totals are updated by this event first, so the common fields report them after the change.
 */
class ResGetManager {
    private static ResGetManager instance;

    public static ResGetManager getInstance() {
        if (instance == null) {
            instance = new ResGetManager();
        }
        return instance;
    }

    public Map<String, String> resGetInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        EventDataUtils.resGetTotalCoins(maps);
        EventDataUtils.resGetTotalDiamond(maps);
        EventDataUtils.resGetTotalExperience(maps);
        EventDataUtils.resGetTotalPropNow(maps);
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
