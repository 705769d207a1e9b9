package com.zenratra.sdk.datdaacqu.manager;

import java.util.Map;

/**
 * A level event: the same fields as levelenter, counted under its own event name.
 */
class LevelResultManager {
    private static LevelResultManager instance;

    public static LevelResultManager getInstance() {
        if (instance == null) {
            instance = new LevelResultManager();
        }
        return instance;
    }

    public Map<String, String> leveResultInfos(String eventName, Map<String, String> maps) {
        return LevelEnterManager.getInstance().leveDataInfos(eventName, maps);
    }
}
