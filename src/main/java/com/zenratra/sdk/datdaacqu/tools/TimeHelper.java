/*
 * Keeps a session clock in seconds aligned with server time and measures play time without time
 * spent in the background. syscServerTime records the launch wall-clock seconds and a monotonic
 * elapsed-seconds baseline once. It then fetches server time and shifts the launch time by the
 * difference, so getCurrentTime follows the server. init also registers a single
 * ForeBackgroundManager observer that accumulates background duration. exitApp removes it and
 * clears the session so a later init starts over with a new id.
 */
package com.zenratra.sdk.datdaacqu.tools;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.listener.DataTimeCallBack;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;

import java.util.UUID;

public class TimeHelper {

    private static final String TAG = "TimeHelper";
    /**
     * Server seconds from the last successful sync; 0 means unsynced, which makes syscServerTime
     * try again and leaves regulateTime's input unchanged.
     */
    private static long mServerTime;
    public static long mLunchTime;
    public static long mLunchSystemTime;

    private static long offset;

    private static ForeBackgroundManager.FBObserver fbObserver;
    private static String appSession = "";

    /**
     * Elapsed-seconds mark taken when the app went to the background, or 0 while it is in the
     * foreground.
     */
    private static long toBackTime;
    public static long totalBackgroundTime;

    public static void init(DataTimeCallBack callBack){
        syscServerTime(callBack);
        // The null check stops repeated init calls from registering more observers.
        if( fbObserver == null ){
            fbObserver = new ForeBackgroundManager.FBObserver() {
                @Override
                public void foreToBackground() {
                    toBackTime = getSystemHasRunTime();
                    LogUtils.d(TAG + "_toBackTime: "+toBackTime);
                }

                @Override
                public void backToForeground() {
                    // Folds the time since toBackTime into the total before clearing the mark.
                    totalBackgroundTime = getBackgroundTime();
                    toBackTime = 0;
                }
            };
            ForeBackgroundManager.getInstance().registerObserver(fbObserver);
        }
    }


    public static String getAppSession() {
        return appSession;
    }

    //同步服务器时间
    static void syscServerTime(DataTimeCallBack callBack) {
        if(mServerTime > 0){
            return;
        }

        // 从调用SDK 初始化，开始已经计算运行时间了
        if(mLunchTime <= 0){
            // Set only while mLunchTime is unset, so retries after a failed sync keep the original
            // launch point and session id.
            mLunchTime = System.currentTimeMillis() / 1000;
            mLunchSystemTime = getSystemHasRunTime();
            appSession = UUID.randomUUID().toString();
        }

        if (!NetWorkMonitorManager.getInstance().isAble()) {

            LogUtils.e(TAG + "_syscServerTime error: Network is unable!" );
            if(callBack != null){
                callBack.onFail(404 , "Network is unable!");
            }
            return;
        }

        LogUtils.d(TAG + "_start syscServerTime" );
        EventDataUtils.getTime(new DataTimeCallBack() {
            @Override
            public void onSuccess(String currentTimeString) {
                /*服务器时间*/
                mServerTime = EventDataUtils.dateToStamp(currentTimeString) / 1000;
                offset = mServerTime - getCurrentTime();

                // Example: launch at local 1000, and a sync 5 s later sees current 1005. The
                // server says 1065, so offset is 60, mLunchTime becomes 1060, and getCurrentTime
                // returns 1065 at once.
                mLunchTime += offset;

                LogUtils.d(TAG + "_ServerTime: " + mServerTime+"_mLunchTime: "+mLunchTime);


                // The first start time is stored only if no aligned value exists yet; because
                // mServerTime is now set, initFirstTime marks it as checked.
                if(TextUtils.isEmpty(getHasAlignedFirstTime())){
                    initFirstTime(getCurrentTime());
                }


                if(callBack != null){
                    callBack.onSuccess(currentTimeString);
                }

            }

            @Override
            public void onFail(int errorCode, String message) {
                if(callBack != null){
                    callBack.onFail(errorCode , message);
                }

            }
        });
    }


    //得到服务器时间
    public static long getServerTime() {
        LogUtils.d(TAG + "_ServerTime: " + mServerTime);
        return mServerTime;
    }

    //得到校准的系统时间
    public static long getCurrentTime() {
        // 运行时间 - 上次运行的时间 + 校准的时间
        long currentTime = (mLunchTime + (getSystemHasRunTime() - mLunchSystemTime));

        // The result is launch seconds plus seconds elapsed on the monotonic clock since launch,
        // so changes to the device clock do not shift it.
        LogUtils.d(TAG + "_ServerTime: " + mServerTime + "_eventTime: " + currentTime);
        return currentTime;
    }

    //偏移时间
    public static long getTimeOffset() {
        LogUtils.d(TAG + "_offset: " + offset);
        return offset;
    }

    public static long getSystemHasRunTime(){
        long time = SystemClock.elapsedRealtime()/1000;

        LogUtils.d(TAG + "_ElapsedRealtime: " + time);
        return time;
    }

    //修正时间
    public static long regulateTime(long time) {
        if (mServerTime > 0) {
            // Applies only after a sync: the offset is added to the absolute value, so 1000 or
            // -1000 with offset 60 both give 1060.
            time = Math.abs(time) + getTimeOffset();
        }
        return time;
    }

    // 游戏玩耍时长
    public static long getPlayTime() {
        long playTime = 0;

        long currentTime = getSystemHasRunTime();
        playTime = currentTime - mLunchSystemTime - getBackgroundTime();

        LogUtils.d(TAG + "_playTime: " + playTime);

        // A negative result or a missing baseline resets the baseline to now, clears background
        // time and returns 0.
        if(playTime < 0 || mLunchSystemTime <= 0){
            LogUtils.d(TAG + "_mLunchSystemTime: " + mLunchSystemTime);
            mLunchSystemTime = currentTime;
            totalBackgroundTime = 0;
            return  0;
        }
        return playTime;
    }

    // 获取被压时间
    public static long getBackgroundTime(){
        if(toBackTime > 0){
            long currentTime = getSystemHasRunTime();
            LogUtils.d(TAG + "_[getBackgroundTime] currentTime: " + currentTime);

            // Example: the app went to the background at 100. A call at 130 adds 30 and moves the
            // mark to 130, so a later call at 150 adds only 20 instead of counting 30 again.
            totalBackgroundTime += (currentTime - toBackTime);
            toBackTime = currentTime;
        }
        LogUtils.d(TAG + "_[getBackgroundTime] totalBackgroundTime: " + totalBackgroundTime);
        return totalBackgroundTime;
    }

    /**
     * 初始化 firstTime
     * @param time
     */
    public static void initFirstTime(long time) {
        EventDataManager.cacheUtils.put(EventConstant.FIRST_START_TIME.getName(), String.valueOf(time));
        // The flag records whether the stored time was taken after a server sync;
        // getHasAlignedFirstTime returns null unless it is true.
        EventDataManager.cacheUtils.putBoolean(EventConstant.FIRST_START_TIME.getName() + "_checked", getServerTime() > 0);
    }

    public static String getHasAlignedFirstTime() {
        String firstTime = null;
        if (EventDataManager.cacheUtils.getBoolean(EventConstant.FIRST_START_TIME.getName() + "_checked", false)) {
            firstTime = EventDataManager.cacheUtils.getString(EventConstant.FIRST_START_TIME.getName());
        }
        return firstTime;
    }


    public static void exitApp(){
        if(fbObserver != null){
            ForeBackgroundManager.getInstance().unregisterObserver(fbObserver);
        }
        LogUtils.d("[exitApp]");
        fbObserver = null;
        mServerTime = 0;
        mLunchTime = 0 ;
        appSession = "";

        // offset is kept, but with mServerTime at 0, regulateTime ignores it until the next sync.
        mLunchSystemTime = 0L;
        totalBackgroundTime = 0;
        toBackTime = 0;

    }

}
