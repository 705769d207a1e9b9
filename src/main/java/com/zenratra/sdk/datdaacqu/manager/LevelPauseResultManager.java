package com.zenratra.sdk.datdaacqu.manager;

import java.util.Map;

/**
 * A level event: the same fields as levelenter, counted under its own event name.
 */
class LevelPauseResultManager {
    private static LevelPauseResultManager instance;

    public static LevelPauseResultManager getInstance() {
        if (instance == null) {
            instance = new LevelPauseResultManager();
        }
        return instance;
    }

    public Map<String, String> levelPauseResultInfos(String eventName, Map<String, String> maps) {
        return LevelEnterManager.getInstance().leveDataInfos(eventName, maps);
    }
}
