/*
 * Builds the attribute map for a path event from the event name, the caller's map and cached
 * values. pathInfo counts the given event through EventDataUtils and takes the current level from
 * the caller's map. It then copies the launch counters that LunchDataManager keeps in
 * EventDataManager.cacheUtils without changing them, so path events report the figures of the
 * latest launch. The coin, diamond, experience, dollar and purchase totals use the same "0"
 * fallbacks as the launch map.
 */
package com.zenratra.sdk.datdaacqu.manager;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.HashMap;
import java.util.Map;

class PathManager {

    private static final String TAG = "PathManager";
    private static PathManager mPathManager;
    /**
     * One map is reused by every call and returned directly; each call puts the same keys again,
     * so a result already handed out changes when pathInfo runs again.
     */
    private HashMap<String, String> mPathMaps = new HashMap<>();
    /**
     * Event time of the most recent pathInfo call.
     */
    private long mPathTime;

    public static PathManager getInstance() {
        if (mPathManager == null) {
            mPathManager = new PathManager();
        }
        return mPathManager;
    }

    /**
     * 给Path添加参数
     */
    public Map<String, String> pathInfo(String eventName, Map<String, String> maps) {
        // The event name key is always the path name; the eventName argument only selects which
        // counts are read.
        mPathMaps.put(EventConstant.EVENT_NAME.getName(), EventNameConstant.PATH.getName());
        mPathTime = TimeHelper.getCurrentTime();
        mPathMaps.put(EventConstant.EVENT_TIME.getName(), String.valueOf(mPathTime));
        // Play time comes from TimeHelper here, where the launch map always sends "0".
        long playTime = TimeHelper.getPlayTime();
        LogUtils.d(TAG + " => Get pathInfo PLAY_TIME: " + playTime);
        mPathMaps.put(EventConstant.PLAY_TIME.getName(), String.valueOf(playTime));

        int currdEventCount = EventDataUtils.currdEventCount(eventName);
        mPathMaps.put(EventConstant.EVENT_COUNT.getName(), String.valueOf(currdEventCount));
        LogUtils.d(TAG + " => Get pathInfo EVENT_COUNT: " + currdEventCount);

        int eventTotalCount = EventDataUtils.eventTotalCount(eventName);
        mPathMaps.put(EventConstant.EVENT_TOTAL_COUNT.getName(), String.valueOf(eventTotalCount));
        LogUtils.d(TAG + " => Get pathInfo EVENT_TOTAL_COUNT: " + eventTotalCount);

        String currentLevel = EventDataUtils.currentLevel(maps);
        mPathMaps.put(EventConstant.CURRENT_LEVEL.getName(), currentLevel);
        // These reads change nothing; the start count, use day and streak keys are written by
        // LunchDataManager's counter methods.
        mPathMaps.put(EventConstant.START_COUNT.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventStartCount")));
        mPathMaps.put(EventConstant.START_TOTAL_COUNT.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("launcheventTotalCount")));
        mPathMaps.put(EventConstant.USE_DAY.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventUseDay")));
        mPathMaps.put(EventConstant.CONTINUE_USE_DAY.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventContinueseDay")));

        int iTotalCoin = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins");
        // A result of -1 means no value and becomes "0".
        if (iTotalCoin != -1) {
            mPathMaps.put(EventConstant.TOTAL_COINS.getName(), String.valueOf(iTotalCoin));
            LogUtils.d(TAG + " => Get pathInfo TOTAL_COINS: " + iTotalCoin);
        } else {
            mPathMaps.put(EventConstant.TOTAL_COINS.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo TOTAL_COINS: " + "0");
        }

        int iTotalDiamon = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond");
        if (iTotalDiamon != -1) {
            mPathMaps.put(EventConstant.TOTAL_DIAMOND.getName(), String.valueOf(iTotalDiamon));
            LogUtils.d(TAG + " => Get pathInfo TOTAL_DIAMOND: " + iTotalDiamon);
        } else {
            mPathMaps.put(EventConstant.TOTAL_DIAMOND.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo TOTAL_DIAMOND: " + "0");
        }

        int iTotalExperience = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience");
        if (iTotalExperience != -1) {
            mPathMaps.put(EventConstant.TOTAL_EXPERIENCE.getName(), String.valueOf(iTotalExperience));
            LogUtils.d(TAG + " => Get pathInfo TOTAL_EXPERIENCE: " + iTotalExperience);
        } else {
            mPathMaps.put(EventConstant.TOTAL_EXPERIENCE.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo TOTAL_EXPERIENCE: " + "0");
        }

        String sTtoal_dollar = EventDataManager.cacheUtils.getString("total_dollar");
        // Null and empty both fall back to "0" here, while the other cached strings fall back only
        // on null.
        if (sTtoal_dollar != null && !TextUtils.isEmpty(sTtoal_dollar)) {
            mPathMaps.put(EventConstant.TOTAL_DOLLAR.getName(), sTtoal_dollar);
            LogUtils.d(TAG + " => Get pathInfo TOTAL_DOLLAR: " + sTtoal_dollar);
        } else {
            mPathMaps.put(EventConstant.TOTAL_DOLLAR.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo TOTAL_DOLLAR: " + "0");
        }

        // The default of 0 covers a missing count.
        int iTotalIapCount = EventDataManager.cacheUtils.getInt("shoppurchase_totalIapCount", 0);
        mPathMaps.put(EventConstant.TOTAL_IAP_COUNT.getName(), String.valueOf(iTotalIapCount));
        LogUtils.d(TAG + " => putAll pathInfo TOTAL_IAP_COUNT: " + iTotalIapCount);

        String sTotalIapAmount = EventDataManager.cacheUtils.getString("totalIapAmount");
        if (sTotalIapAmount != null) {
            mPathMaps.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), sTotalIapAmount);
            LogUtils.d(TAG + " => Get pathInfo TOTAL_IAP_AMOUNT: " + sTotalIapAmount);
        } else {
            // The fallback writes no log line.
            mPathMaps.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), "0");
        }

        String sTotalPropNow = EventDataManager.cacheUtils.getString("resGetTotalPropNow");
        if (sTotalPropNow != null) {
            mPathMaps.put(EventConstant.PROP_NOW.getName(), sTotalPropNow);
            LogUtils.d(TAG + " => Get pathInfo PROP_NOW: " + sTotalPropNow);
        } else {
            mPathMaps.put(EventConstant.PROP_NOW.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo PROP_NOW: " + "0");
        }

        String sResCosumption = EventDataManager.cacheUtils.getString("resConsumption");
        if (sResCosumption != null) {
            mPathMaps.put(EventConstant.RES_CONSUMPTION.getName(),sResCosumption);
            LogUtils.d(TAG + " => Get pathInfo RES_CONSUMPTION: " + sResCosumption);
        } else {
            mPathMaps.put(EventConstant.RES_CONSUMPTION.getName(), "0");
            LogUtils.d(TAG + " => Get pathInfo RES_CONSUMPTION: " + "0");
        }

        // No try/catch here, so an exception from a cache read or helper reaches the caller
        // instead of a partly filled map being returned.
        return mPathMaps;
    }

}
