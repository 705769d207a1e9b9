package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a level event: the common fields (the current level summary among
 * them), then how often this event was sent for this model and level, in all and today.
 */
class LevelEnterManager {
    private static LevelEnterManager instance;

    public static LevelEnterManager getInstance() {
        if (instance == null) {
            instance = new LevelEnterManager();
        }
        return instance;
    }

    public Map<String, String> leveDataInfos(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        Map<String, String> levelMap = new HashMap<>(CommonEventManager.getInstance().getEventInfo(eventName, maps));
        levelMap.put(EventConstant.LEVEL_EVENT_COUNT.getName(), String.valueOf(EventDataUtils.leveEventCount(eventName, maps)));
        levelMap.put(EventConstant.LEVEL_DAY_EVENT_COUNT.getName(), String.valueOf(EventDataUtils.leveDayEventCount(eventName, maps)));
        return levelMap;
    }
}
