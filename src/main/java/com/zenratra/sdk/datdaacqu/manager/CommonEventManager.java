/*
 * Builds the common attribute map attached to a reported event. It holds the event name and time,
 * play time, per-event and total counts, current level, launch and usage-day counters, and
 * accumulated resource and purchase totals read from EventDataManager's cache. One lazily created
 * instance serves all callers. getEventInfo writes every key into one reused map on each call, so
 * the result always reflects the latest event. Cached totals that are absent (-1, null, or an
 * empty dollar string) go out as "0" rather than being left out.
 */
package com.zenratra.sdk.datdaacqu.manager;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报信息管理器
 */
class CommonEventManager {

    /**
     * Prefix for the debug log lines written by getEventInfo.
     */
    private static final String TAG = "PathManager";
    /**
     * getEventInfo refills and returns this same map on every call. A caller holding an earlier
     * result sees its values change on the next call and must copy them to keep them.
     */
    private HashMap<String, String> mEventMaps = new HashMap<>();
    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static CommonEventManager mCommonEventManager;
    private long mEventTime;

    /**
     * Creates the instance on first use and returns that same object on every later call, so all
     * callers share mEventMaps.
     */
    public static CommonEventManager getInstance() {
        if (mCommonEventManager == null) {
            mCommonEventManager = new CommonEventManager();
        }
        return mCommonEventManager;
    }

    /**
     * Each branch below puts its key, so every call overwrites the full key set. The caller's maps
     * argument is used only to derive the current level and is not merged into the result.
     */
    public Map<String, String> getEventInfo(String eventName, Map<String, String> maps) {
        mEventMaps.put(EventConstant.EVENT_NAME.getName(), eventName); //事件名称
        // Kept in a field, so after the call it still holds the time of the most recent event.
        mEventTime = TimeHelper.getCurrentTime();
        mEventMaps.put(EventConstant.EVENT_TIME.getName(),String.valueOf(mEventTime)); //事件生成时间
        long playTime = TimeHelper.getPlayTime();
        LogUtils.d(TAG + " => Get evnetInfo " + "PLAY_TIME" + ": " + playTime);
        mEventMaps.put(EventConstant.PLAY_TIME.getName(), String.valueOf(playTime));

        // Both the count for this eventName and its total count come from EventDataUtils.
        int currdEventCount = EventDataUtils.currdEventCount(eventName);
        mEventMaps.put(EventConstant.EVENT_COUNT.getName(), String.valueOf(currdEventCount));
        LogUtils.d(TAG + " => Get evnetInfo " + "EVENT_COUNT" + ": " + currdEventCount);


        int eventTotalCount = EventDataUtils.eventTotalCount(eventName);
        mEventMaps.put(EventConstant.EVENT_TOTAL_COUNT.getName(), String.valueOf(eventTotalCount));
        LogUtils.d(TAG + " => Get evnetInfo " + "EVENT_TOTAL_COUNT" + ": " + eventTotalCount);


        String currentLevel = EventDataUtils.currentLevel(maps);
        mEventMaps.put(EventConstant.CURRENT_LEVEL.getName(), currentLevel);


        // Unlike the resource totals below, these four launch and usage-day counters are written
        // as read, with no -1 replacement.
        mEventMaps.put(EventConstant.START_COUNT.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventStartCount")));
        mEventMaps.put(EventConstant.START_TOTAL_COUNT.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("launcheventTotalCount")));
        //上报启动天数和连续启动天数
        mEventMaps.put(EventConstant.USE_DAY.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventUseDay")));
        mEventMaps.put(EventConstant.CONTINUE_USE_DAY.getName(), String.valueOf(EventDataManager.cacheUtils.getInt("LunchEventContinueseDay")));
        // A cached -1 counts as no stored value. For example, a stored 250 goes out as "250" and
        // -1 goes out as "0". Diamond and experience follow the same rule.
        int totalCoins = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins");
        if (totalCoins != -1) {
            mEventMaps.put(EventConstant.TOTAL_COINS.getName(), String.valueOf(totalCoins));
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_COINS" + ": " + totalCoins);
        } else {
            mEventMaps.put(EventConstant.TOTAL_COINS.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_COINS" + ": " + 0);
        }
        int totalDiamond = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond");
        if (totalDiamond != -1) {
            mEventMaps.put(EventConstant.TOTAL_DIAMOND.getName(), String.valueOf(totalDiamond));
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_DIAMOND" + ": " + totalDiamond);
        } else {
            mEventMaps.put(EventConstant.TOTAL_DIAMOND.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_DIAMOND" + ": " + 0);
        }
        int totalExperience = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience");
        if (totalExperience != -1) {
            mEventMaps.put(EventConstant.TOTAL_EXPERIENCE.getName(), String.valueOf(totalExperience));
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_EXPERIENCE" + ": " + totalExperience);
        } else {
            mEventMaps.put(EventConstant.TOTAL_EXPERIENCE.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_EXPERIENCE" + ": " + 0);
        }
        // Both null and empty become "0"; TextUtils.isEmpty alone would already catch null.
        String total_dollar = EventDataManager.cacheUtils.getString("total_dollar");
        if (total_dollar != null && !TextUtils.isEmpty(total_dollar)) {
            mEventMaps.put(EventConstant.TOTAL_DOLLAR.getName(), total_dollar);
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_DOLLAR" + ": " + total_dollar);
        } else {
            mEventMaps.put(EventConstant.TOTAL_DOLLAR.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_DOLLAR" + ": " + 0);
        }
        // Read with a default of 0, so there is no -1 check and the count is sent exactly as read.
        int totalIapCount = EventDataManager.cacheUtils.getInt("shoppurchase_totalIapCount", 0);
        mEventMaps.put(EventConstant.TOTAL_IAP_COUNT.getName(), String.valueOf(totalIapCount));
        LogUtils.d(TAG + " => putAll evnetInfo " + "TOTAL_IAP_COUNT" + ": " + totalIapCount);
        String totalIapAmount = EventDataManager.cacheUtils.getString("totalIapAmount");
        // Only null is replaced here, so an empty stored amount is sent as an empty string. Unlike
        // the other fallbacks, this one writes no log line.
        if (totalIapAmount != null) {
            mEventMaps.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), totalIapAmount);
            LogUtils.d(TAG + " => Get evnetInfo " + "TOTAL_IAP_AMOUNT" + ": " + totalIapAmount);
        } else {
            mEventMaps.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), "0");
        }
        // Prop and consumption values are cached as strings and fall back to "0" only when null.
        String prop_now = EventDataManager.cacheUtils.getString("resGetTotalPropNow");
        if (prop_now != null) {
            mEventMaps.put(EventConstant.PROP_NOW.getName(), prop_now);
            LogUtils.d(TAG + " => Get evnetInfo " + "PROP_NOW" + ": " + prop_now);
        } else {
            mEventMaps.put(EventConstant.PROP_NOW.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "PROP_NOW" + ": " + 0);
        }
        String res_consumption = EventDataManager.cacheUtils.getString("resConsumption");
        if (res_consumption != null) {
            mEventMaps.put(EventConstant.RES_CONSUMPTION.getName(), res_consumption);
            LogUtils.d(TAG + " => Get evnetInfo " + "RES_CONSUMPTION" + ": " + res_consumption);
        } else {
            mEventMaps.put(EventConstant.RES_CONSUMPTION.getName(), "0");
            LogUtils.d(TAG + " => Get evnetInfo " + "RES_CONSUMPTION" + ": " + 0);
        }
        // Returns the shared map itself, not a copy.
        return mEventMaps;
    }
}
