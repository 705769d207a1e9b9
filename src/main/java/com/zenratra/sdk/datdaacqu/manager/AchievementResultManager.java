package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class AchievementResultManager {
    private static AchievementResultManager instance;

    public static AchievementResultManager getInstance() {
        if (instance == null) {
            instance = new AchievementResultManager();
        }
        return instance;
    }

    public Map<String, String> achievemenResultInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
