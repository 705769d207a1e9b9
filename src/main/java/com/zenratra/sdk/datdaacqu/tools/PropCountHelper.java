package com.zenratra.sdk.datdaacqu.tools;

import com.zenratra.sdk.datdaacqu.manager.EventDataManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Counts of each prop the player holds, by prop_id. They are kept across runs as the cached
 * "resGetTotalPropNow" summary ("id:count;..."), which init reads back.
 */
public class PropCountHelper {

    private static LinkedHashMap<String, String> propCounts = new LinkedHashMap<>();

    public static void init() {
        propCounts = parse(EventDataManager.cacheUtils.getString("resGetTotalPropNow"));
    }

    /**
     * Reads an "id:count;..." summary; pieces without exactly one colon are skipped.
     */
    public static LinkedHashMap<String, String> parse(String summary) {
        LinkedHashMap<String, String> counts = new LinkedHashMap<>();
        if (summary != null) {
            for (String piece : summary.split(";")) {
                String[] idCount = piece.split(":");
                if (idCount.length == 2) {
                    counts.put(idCount[0], idCount[1]);
                }
            }
        }
        return counts;
    }

    public static int getCountById(String propId) {
        String count = propCounts.get(propId);
        return count == null ? 0 : Integer.parseInt(count);
    }

    public static void updatePropCount(String propId, int change) {
        propCounts.put(propId, String.valueOf(getCountById(propId) + change));
    }

    public static HashMap<String, String> getResTotalPropNowMap() {
        return propCounts;
    }
}
