/*
 * Copies eight cached totals into the caller's map under their EventConstant keys and logs each
 * value with the given tag. A -1 from the cache's int reader is treated as missing, and so is a
 * null string. Both are reported as "0", so the map always receives all eight keys.
 */
package com.zenratra.sdk.datdaacqu.tools;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;

import java.util.Map;

/**
 * Puts the cached totals into an event map, read as the launch event reads them: a missing total
 * is reported as "0".
 */
public class TotalXxxUtils {

    public static void setTotalXxx(Map<String, String> map, String logTag) {
        putInt(map, logTag, EventConstant.TOTAL_COINS, EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins"));
        putInt(map, logTag, EventConstant.TOTAL_DIAMOND, EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond"));
        putInt(map, logTag, EventConstant.TOTAL_EXPERIENCE, EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience"));
        // The IAP count is read with a default of 0 rather than relying on the -1 check.
        putInt(map, logTag, EventConstant.TOTAL_IAP_COUNT, EventDataManager.cacheUtils.getInt("shoppurchase_totalIapCount", 0));
        String totalDollar = EventDataManager.cacheUtils.getString("total_dollar");
        // An empty dollar total is turned into null and reported as "0". The IAP amount, the prop
        // summary and the consumption summary are passed on as read, so an empty string there
        // stays empty.
        putString(map, logTag, EventConstant.TOTAL_DOLLAR, TextUtils.isEmpty(totalDollar) ? null : totalDollar);
        putString(map, logTag, EventConstant.TOTAL_IAP_AMOUNT, EventDataManager.cacheUtils.getString("totalIapAmount"));
        putString(map, logTag, EventConstant.PROP_NOW, EventDataManager.cacheUtils.getString("resGetTotalPropNow"));
        putString(map, logTag, EventConstant.RES_CONSUMPTION, EventDataManager.cacheUtils.getString("resConsumption"));
    }

    private static void putInt(Map<String, String> map, String logTag, EventConstant field, int total) {
        putString(map, logTag, field, total == -1 ? null : String.valueOf(total));
    }

    private static void putString(Map<String, String> map, String logTag, EventConstant field, String total) {
        map.put(field.getName(), total == null ? "0" : total);
        // Logs the constant's name() with the stored value; for example, tag "T:" and no coins
        // give "T:TOTAL_COINS: 0".
        LogUtils.d(logTag + field.name() + ": " + map.get(field.getName()));
    }
}
