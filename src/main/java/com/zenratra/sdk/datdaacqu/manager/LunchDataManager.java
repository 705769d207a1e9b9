/*
 * Builds the attribute map for the launch event and keeps the per-day launch counters that go into
 * it. LunchDataInfos fills one shared map in a fixed order. It stamps the event time, then calls
 * useDay, continueseDay and startCount, each of which reads and rewrites its own counters in
 * EventDataManager.cacheUtils. It then copies cached totals and first-time flags into the map,
 * using "0" when a value is missing. Because those three calls write to the cache, every call to
 * LunchDataInfos counts as a launch.
 */
package com.zenratra.sdk.datdaacqu.manager;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;
import com.zenratra.sdk.datdaacqu.tools.TotalXxxUtils;
import com.zenratra.utils.CacheUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class LunchDataManager {

    private static final String TAG = "LunchDataManager";
    /**
     * Created on the first getInstance call and returned from then on, so all callers share the
     * one map below.
     */
    public static LunchDataManager mLunchDataManager;
    /**
     * Reused across calls and returned directly, so callers hold the live map; keys are
     * overwritten, never removed, and a key not reached in a call keeps the value an earlier call
     * left.
     */
    private HashMap<String, String> lunchDataInfoMap = new HashMap<>();

    public static LunchDataManager getInstance() {
        if (mLunchDataManager == null) {
            mLunchDataManager = new LunchDataManager();
        }
        return mLunchDataManager;
    }

    /**
     * 给 Lunch 添加参数
     */
    public Map<String, String> LunchDataInfos() {
        try {
            // Taken once and reused further down as the fallback first start time, so the two
            // values match when no aligned time exists.
            long eventTime = TimeHelper.getCurrentTime();
            lunchDataInfoMap.put(EventConstant.EVENT_TIME.getName(), String.valueOf(eventTime));
            LogUtils.d(TAG + " => Get Lunch EVENT_TIME: " + eventTime);

            // The three counter methods write to the cache as they read, so calling this method
            // twice on one day raises the start count twice; for example a start count of 2
            // becomes 3 and then 4.
            int useDay = useDay();
            lunchDataInfoMap.put(EventConstant.USE_DAY.getName(), String.valueOf(useDay));
            LogUtils.d(TAG + " => Get Lunch USE_DAY: " + useDay);

            int continueseDay = continueseDay();
            lunchDataInfoMap.put(EventConstant.CONTINUE_USE_DAY.getName(), String.valueOf(continueseDay));
            LogUtils.d(TAG + " => Get Lunch CONTINUE_USE_DAY: " + continueseDay);

            int eventCount = startCount();
            lunchDataInfoMap.put(EventConstant.START_COUNT.getName(), String.valueOf(eventCount));
            // The same per-day start count fills both the start and event count keys, and the
            // total count below likewise fills both total keys.
            lunchDataInfoMap.put(EventConstant.EVENT_COUNT.getName(), String.valueOf(eventCount));
            LogUtils.d(TAG + " => Get Lunch START_COUNT、EVENT_COUNT: " + eventCount);

            int eventTotalCount = EventDataUtils.eventTotalCount(EventNameConstant.LAUNCH.getName());
            lunchDataInfoMap.put(EventConstant.START_TOTAL_COUNT.getName(), String.valueOf(eventTotalCount));
            lunchDataInfoMap.put(EventConstant.EVENT_TOTAL_COUNT.getName(), String.valueOf(eventTotalCount));
            LogUtils.d(TAG + " => Get Lunch START_TOTAL_COUNT、EVENT_TOTAL_COUNT: " + eventTotalCount);

            lunchDataInfoMap.put(EventConstant.EVENT_NAME.getName(), EventNameConstant.LAUNCH.getName());
            LogUtils.d(TAG + " => Get Lunch EVENT_NAME: " + EventNameConstant.LAUNCH.getName());

            String sCurrentLevel = EventDataManager.cacheUtils.getString("StringBuffer_CurrentLevel");
            // Only null falls back to "0" for these cached strings; an empty string is sent as it
            // is.
            if (sCurrentLevel != null) {
                lunchDataInfoMap.put(EventConstant.CURRENT_LEVEL.getName(), sCurrentLevel);
                LogUtils.d(TAG + " => Get Lunch EVENT_NAME: " + sCurrentLevel);
            } else {
                lunchDataInfoMap.put(EventConstant.CURRENT_LEVEL.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch EVENT_NAME: " + "0");
            }

            String hasAlignedFirstTime = TimeHelper.getHasAlignedFirstTime();
            // TextUtils.isEmpty treats null and empty alike, and either one sends the launch time
            // instead; the log line below prints the aligned value, so an empty value in the log
            // means the launch time was sent.
            if (!TextUtils.isEmpty(hasAlignedFirstTime)) {
                lunchDataInfoMap.put(EventConstant.FIRST_START_TIME.getName(), hasAlignedFirstTime);
            } else {
                lunchDataInfoMap.put(EventConstant.FIRST_START_TIME.getName(), String.valueOf(eventTime));
            }
            LogUtils.d(TAG + " ||=> Get Lunch FIRST_START_TIME: " + hasAlignedFirstTime);

            String sFirst_enter_iap_store = EventDataManager.cacheUtils.getString("first_enter_iap_store");
            if (sFirst_enter_iap_store != null) {
                lunchDataInfoMap.put(EventConstant.FIRST_ENTER_IAP_STORE.getName(), sFirst_enter_iap_store);
                LogUtils.d(TAG + " => Get Lunch FIRST_ENTER_IAP_STORE: " + sFirst_enter_iap_store);
            } else {
                lunchDataInfoMap.put(EventConstant.FIRST_ENTER_IAP_STORE.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch FIRST_ENTER_IAP_STORE: " + "0");
            }

            String sFirst_start_iap = EventDataManager.cacheUtils.getString("first_start_iap");
            if (sFirst_start_iap != null) {
                lunchDataInfoMap.put(EventConstant.FIRST_START_IAP.getName(), sFirst_start_iap);
                LogUtils.d(TAG + " => Get Lunch FIRST_START_IAP: " + sFirst_start_iap);
            } else {
                lunchDataInfoMap.put(EventConstant.FIRST_START_IAP.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch FIRST_START_IAP: " + "0");
            }

            String sFirst_start_iap_ok = EventDataManager.cacheUtils.getString("_firstStartIapOk");
            if (sFirst_start_iap_ok != null) {
                lunchDataInfoMap.put(EventConstant.FIRST_START_IAP_OK.getName(), sFirst_start_iap_ok);
                LogUtils.d(TAG + " => Get FIRST_START_IAP_OK: " + sFirst_start_iap_ok);
            } else {
                lunchDataInfoMap.put(EventConstant.FIRST_START_IAP_OK.getName(), "0");
                LogUtils.d(TAG + " => Get FIRST_START_IAP_OK: " + "0");
            }
            // Play time is always "0" for the launch event.
            lunchDataInfoMap.put(EventConstant.PLAY_TIME.getName(), "0");

            // Runs after the fixed keys and before the coin, diamond and experience totals, so if
            // it puts any of those keys, the puts below replace them.
            TotalXxxUtils.setTotalXxx(lunchDataInfoMap, TAG + " => Get Lunch ");

            int iTotalCoin = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins");
            // A getInt result of -1 is treated as no value and sent as "0"; any other number,
            // including other negatives, is sent as it is.
            if (iTotalCoin != -1) {
                lunchDataInfoMap.put(EventConstant.TOTAL_COINS.getName(), String.valueOf(iTotalCoin));
                LogUtils.d(TAG + " => Get Lunch TOTAL_COINS: " + iTotalCoin);
            } else {
                lunchDataInfoMap.put(EventConstant.TOTAL_COINS.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch TOTAL_COINS: " + "0");
            }

            int iTotalDiamon = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond");
            if (iTotalDiamon != -1) {
                lunchDataInfoMap.put(EventConstant.TOTAL_DIAMOND.getName(), String.valueOf(iTotalDiamon));
                LogUtils.d(TAG + " => Get Lunch TOTAL_DIAMOND: " + iTotalDiamon);
            } else {
                lunchDataInfoMap.put(EventConstant.TOTAL_DIAMOND.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch TOTAL_DIAMOND: " + "0");
            }

            int iTotalExperience = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience");
            if (iTotalExperience != -1) {
                lunchDataInfoMap.put(EventConstant.TOTAL_EXPERIENCE.getName(), String.valueOf(iTotalExperience));
                LogUtils.d(TAG + " => Get Lunch TOTAL_EXPERIENCE: " + iTotalExperience);
            } else {
                lunchDataInfoMap.put(EventConstant.TOTAL_EXPERIENCE.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch TOTAL_EXPERIENCE: " + "0");
            }

            String sTtoal_dollar = EventDataManager.cacheUtils.getString("total_dollar");
            // Unlike the other cached strings, an empty string also falls back to "0" here,
            // because TextUtils.isEmpty already covers null.
            if (sTtoal_dollar != null && !TextUtils.isEmpty(sTtoal_dollar)) {
                lunchDataInfoMap.put(EventConstant.TOTAL_DOLLAR.getName(), sTtoal_dollar);
                LogUtils.d(TAG + " => Get Lunch TOTAL_DOLLAR: " + sTtoal_dollar);
            } else {
                lunchDataInfoMap.put(EventConstant.TOTAL_DOLLAR.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch TOTAL_DOLLAR: " + "0");
            }

            // Read with a default of 0, so a missing count needs no -1 check.
            int iTotalIapCount = EventDataManager.cacheUtils.getInt("shoppurchase_totalIapCount", 0);
            lunchDataInfoMap.put(EventConstant.TOTAL_IAP_COUNT.getName(), String.valueOf(iTotalIapCount));
            LogUtils.d(TAG + " => putAll Lunch TOTAL_IAP_COUNT: " + iTotalIapCount);

            String sTotalIapAmount = EventDataManager.cacheUtils.getString("totalIapAmount");
            // A missing amount sends "0" with no log line.
            if (sTotalIapAmount != null) {
                lunchDataInfoMap.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), sTotalIapAmount);
                LogUtils.d(TAG + " => Get Lunch TOTAL_IAP_AMOUNT: " + sTotalIapAmount);
            } else {
                lunchDataInfoMap.put(EventConstant.TOTAL_IAP_AMOUNT.getName(), "0");
            }

            String sTotalPropNow = EventDataManager.cacheUtils.getString("resGetTotalPropNow");
            if (sTotalPropNow != null) {
                lunchDataInfoMap.put(EventConstant.PROP_NOW.getName(), sTotalPropNow);
                LogUtils.d(TAG + " => Get Lunch PROP_NOW: " + sTotalPropNow);
            } else {
                lunchDataInfoMap.put(EventConstant.PROP_NOW.getName(), "0");
                LogUtils.d(TAG + " => Get Lunch PROP_NOW: " + "0");
            }


            String sResCosumption = EventDataManager.cacheUtils.getString("resConsumption");
            if (sResCosumption != null) {
                lunchDataInfoMap.put(EventConstant.RES_CONSUMPTION.getName(), sResCosumption);
                LogUtils.d(TAG + " => Get userExitInfo RES_CONSUMPTION: " + sResCosumption);
            } else {
                lunchDataInfoMap.put(EventConstant.RES_CONSUMPTION.getName(), "0");
                LogUtils.d(TAG + " => Get userExitInfo RES_CONSUMPTION: " + "0");
            }
            LogUtils.d(TAG + " => putAll to lunchDataInfoMap");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return lunchDataInfoMap;
    }

    /**
     * 启动次数的生成
     *
     * @return int 启动次数
     */
    public int startCount() {

        // The year and day of the year are the day key. When the stored key is missing or differs,
        // the count restarts at 1 and the key is rewritten; otherwise the stored count plus one is
        // saved, with a stored value of zero or less counting as 0. Example: a stored 3 on the same
        // day gives 4.
        //读上次写文件的日期，
        int oldDay = EventDataManager.cacheUtils.getInt("shareSinaDayStartCount", -1);
        //取当前的日期
        Calendar cal = Calendar.getInstance();
        // Year times 1000 plus day of year gives a distinct key for each day, because the day of
        // year never exceeds 366; this key comes from the device clock through Calendar, while
        // useDay and continueseDay use TimeHelper.getCurrentTime.
        int newDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
        int isNewDay = -1;
        //0，表示为同一天。
        //1，表示读取不到文件里的日期或是新的一天，要重新计数了
        if (oldDay != -1 && oldDay == newDay) {
            isNewDay = 0;
        } else {
            isNewDay = 1;
        }

        int eventCount = 0;
        if (isNewDay == 0) {//不是新的一天，还是旧的一天，要累计起来上报
            int now = EventDataManager.cacheUtils.getInt("LunchEventStartCount") > 0 ? EventDataManager.cacheUtils.getInt("LunchEventStartCount") : 0;
            eventCount = now + 1;
            EventDataManager.cacheUtils.putInt("LunchEventStartCount", eventCount);//更新计数

        } else if (isNewDay == 1) {//新的一天，启动次数要从清零了重新计数
            eventCount = 1;
            EventDataManager.cacheUtils.putInt("LunchEventStartCount", eventCount);//更新计数
            EventDataManager.cacheUtils.putInt("shareSinaDayStartCount", newDay);//更新日期
        }
        return eventCount;
    }

    /**
     * 使用天数
     */
    public int useDay() {

        //取当前的日期
        int curDay = getDateNumber();
        //读上次写文件的日期
        int oldDay = EventDataManager.cacheUtils.getInt("shareSinaDayUseDay", -1);


        // When no baseline is saved, the default is a fresh reading, so the gap is about zero and
        // only a missing saved date can start a new count.
        long cuuTime = TimeHelper.getSystemHasRunTime();//系统已运行时间
        long hasSetTime = EventDataManager.cacheUtils.getLong("UseDay_SystemHasRunTime", TimeHelper.getSystemHasRunTime());//上次保存的时间
        // Math.abs makes a run time lower than the saved one count by its distance as well.
        long interval = Math.abs(cuuTime - hasSetTime);

        int result = -2;
        int stored = 0;
        // A yyyyMMdd number orders like its date, so any later date counts, not only the next one,
        // as long as the run-time gap exceeds 3600. Example: a stored 5 with a later date and a
        // gap of 5000 gives 6 and saves the date and run time; a later date with a gap of 1000
        // returns 5 and saves nothing, so a later launch that day can still count.
        if (oldDay == -1 || (curDay > oldDay && interval > 3600)) {//开始新的计算
            // A missing saved date still adds one to a stored positive count rather than starting
            // over.
            if (EventDataManager.cacheUtils.getInt("LunchEventUseDay") > 0) {
                stored = EventDataManager.cacheUtils.getInt("LunchEventUseDay");
            } else {
                stored = 0;
            }
            result = stored + 1;

            EventDataManager.cacheUtils.putInt("LunchEventUseDay", result);//使用天数次数加1
            EventDataManager.cacheUtils.putInt("shareSinaDayUseDay", curDay);//更新日期
            EventDataManager.cacheUtils.putLong("UseDay_SystemHasRunTime", cuuTime);//更新时间
        } else {
            // On the same date, an earlier date or a small gap, the stored count is returned
            // without a write; this method only ever raises the count by one.
            result = EventDataManager.cacheUtils.getInt("LunchEventUseDay");
        }
        return result;
    }

    /**
     * 连续使用天数
     */
    public int continueseDay() {

        //取当前的日期
        int newDay = getDateNumber();
        //读上次写文件的日期
        int saveDay = EventDataManager.cacheUtils.getInt("shareSinaDayContinueseDay", -1);

        // The day after the saved date, with a run-time gap over 3600, extends the streak by one.
        // The next day with a smaller gap, the same date, or an earlier date returns the stored
        // streak without writing, so a later launch can still extend it. A gap of more than one
        // day resets the streak to 1 and saves the new date and run time.
        long cuuTime = TimeHelper.getSystemHasRunTime();//系统已运行时间
        // Kept apart from the useDay baseline, so one counter can advance on a launch while the
        // other does not.
        long hasSetTime = EventDataManager.cacheUtils.getLong("ContinueseDay_SystemHasRunTime", TimeHelper.getSystemHasRunTime());//上次保存的时间
        long interval = Math.abs(cuuTime - hasSetTime);

        int result = -2;
        int stored = 0;
        // When saveDay is -1, the first branch runs whatever dayGap holds.
        int dayGap = daysBetween(saveDay, newDay);
        // A first launch with a stored positive streak adds one to it instead of starting at 1.
        if (saveDay == -1 || (dayGap == 1 && (interval > 3600))) {  //当前日期-保存日期=1表示连续，走新的一天
            if (EventDataManager.cacheUtils.getInt("LunchEventContinueseDay") > 0) {
                stored = EventDataManager.cacheUtils.getInt("LunchEventContinueseDay");
            } else {
                stored = 0;
            }
            result = stored + 1;

            EventDataManager.cacheUtils.putInt("LunchEventContinueseDay", result);//连续使用天数加1
            EventDataManager.cacheUtils.putInt("shareSinaDayContinueseDay", newDay);//更新日期
            EventDataManager.cacheUtils.putLong("ContinueseDay_SystemHasRunTime", cuuTime);//更新时间
        } else if (saveDay != -1 && dayGap <= 1) {//老的一天，打开多次游戏
            result = EventDataManager.cacheUtils.getInt("LunchEventContinueseDay");
        } else if (saveDay == -1 || dayGap > 1) {//超过一天了，重新计数
            // The reset also saves this launch's run time, so extending the streak on the next day
            // needs a run-time gap over 3600 measured from this launch.
            result = 1;
            EventDataManager.cacheUtils.putInt("LunchEventContinueseDay", result);//重置为1
            EventDataManager.cacheUtils.putInt("shareSinaDayContinueseDay", newDay);//更新日期
            EventDataManager.cacheUtils.putLong("ContinueseDay_SystemHasRunTime", cuuTime);//更新时间
        }

        return result;
    }

    /**
     * Returns the date as a yyyyMMdd integer; useDay and continueseDay
     * compare these numbers. getCurrentTime is multiplied by 1000 because Date takes milliseconds.
     */
    private int getDateNumber() {
        // Formatted in the device's default time zone; the yyyyMMdd result is at most 99991231,
        // which fits in an int.
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(TimeHelper.getCurrentTime() * 1000)));
    }

    /**
     * Calendar days from one yyyyMMdd date to another, e.g. 20260228 to 20260301 gives 1. A value
     * that is not such a date falls back to the plain difference.
     */
    private static int daysBetween(int fromDay, int toDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Both dates are parsed in UTC, which has no daylight-saving shifts; a 23-hour local day
        // would give 82800000 / 86400000 = 0 instead of 1.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (int) ((format.parse(String.valueOf(toDay)).getTime() - format.parse(String.valueOf(fromDay)).getTime()) / 86400000L);
        } catch (ParseException e) {
            return toDay - fromDay;
        }
    }

}
