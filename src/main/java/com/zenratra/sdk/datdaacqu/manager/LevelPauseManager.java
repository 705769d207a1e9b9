package com.zenratra.sdk.datdaacqu.manager;

import java.util.Map;

/**
 * A level event: the same fields as levelenter, counted under its own event name.
 */
class LevelPauseManager {
    private static LevelPauseManager instance;

    public static LevelPauseManager getInstance() {
        if (instance == null) {
            instance = new LevelPauseManager();
        }
        return instance;
    }

    public Map<String, String> levelPauseInfos(String eventName, Map<String, String> maps) {
        return LevelEnterManager.getInstance().leveDataInfos(eventName, maps);
    }
}
