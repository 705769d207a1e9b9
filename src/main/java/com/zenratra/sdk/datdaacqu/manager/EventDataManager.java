/*
 * Collects analytics events, enriches each one with shared app info and event-specific fields,
 * signs it and posts it to the log endpoint. Events that cannot be delivered are stored through
 * DBManager, and a five-minute timer resends stored rows until none remain. init has to run before
 * trackEvents, because it fills appInfoMaps, registers the foreground and network observers, and
 * starts fetching the server time that isInitSuccess checks. Each tracked event also appends to a
 * rolling trail of recent events, which the path event reports.
 */
package com.zenratra.sdk.datdaacqu.manager;

import android.app.Application;
import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;
import com.zenratra.sdk.datdaacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.datdaacqu.listener.DataTimeCallBack;
import com.zenratra.sdk.datdaacqu.listener.NetWorkStateListener;
import com.zenratra.sdk.datdaacqu.sqlite.DBEvent;
import com.zenratra.sdk.datdaacqu.sqlite.DBManager;
import com.zenratra.sdk.datdaacqu.tools.ForeBackgroundManager;
import com.zenratra.sdk.datdaacqu.tools.NetWorkMonitorManager;
import com.zenratra.sdk.datdaacqu.tools.PropCountHelper;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Singleton created on the first getInstance call; every caller then shares this one instance and
 * its trail lists, timer and listener.
 */
public class EventDataManager {
    private static final String TAG = "[EventDataManager]";
    private static EventDataManager instance;

    /**
     * Static, so init writes these values once for the whole process; send also reports offline
     * failures through mAcquInitCallBack.
     */
    private static Application mContext;
    private static AcquInitCallBack mAcquInitCallBack;
    /**
     * Public and static so other code can reach the cache that init obtains from the application
     * context.
     */
    public static CacheUtils cacheUtils;
    /**
     * mTotalList keeps at most 51 trail entries of the form "event_name,event_time,current_level",
     * oldest first. mTemporaryList is refilled with a copy of it after each tracked event, and the
     * path event reads that copy.
     */
    private LinkedList<String> mTotalList = new LinkedList<String>();
    private LinkedList<String> mTemporaryList = new LinkedList<String>();

    /**
     * The success callback of checkNotSentTimeArrayListSend clears this field; that method's
     * parameter has the same name and shadows it.
     */
    private ArrayList<HashMap<String, String>> mNotSentTimeArrayList = new ArrayList<HashMap<String, String>>();

    public static EventDataManager getInstance() {
        if (instance == null) {
            instance = new EventDataManager();
        }
        return instance;
    }

    /**
     * Common device, user and channel fields; trackEvents copies them into each event first, so
     * event-specific and caller values replace them on equal keys.
     */
    private Map<String, String> appInfoMaps;

    /**
     * 初始化操作，主要包括
     * 1. ServerTIme获取
     * 2. 数据库相关操作类初始化
     * 3. 网络状态监听
     * 4. 项目启动与，退出的监听
     * @param context
     * @param mCallBack
     */
    public void init(Application context, AcquInitCallBack mCallBack) {
        LogUtils.d(TAG + " => init!");
        cacheUtils = CacheUtils.get(context);
        EventDataManager.mAcquInitCallBack = mCallBack;
        if (cacheUtils == null) {
            cacheUtils = CacheUtils.get(context);
        }
        //初始化存储类
        DBManager.init(context);
        // 注册监听应用前后台切换，监听网络状态变化
        ForeBackgroundManager.getInstance().init(context);

        // 注册监听网络连接状态如果，sdk未初始化成功后，前后台切换则进行初始化登录。
        NetWorkMonitorManager.getInstance().init(context);
        // In this class, the network listener is registered only here, each time the app returns
        // to the foreground; exitApp unregisters it.
        ForeBackgroundManager.getInstance().registerObserver(new ForeBackgroundManager.FBObserver() {
            @Override
            public void foreToBackground() {
            }

            @Override
            public void backToForeground() {
                NetWorkMonitorManager.getInstance().register(netWorkStateListener);
            }


        });

        // 初始化道具在线信息
        PropCountHelper.init();

        // The server-time request reports to mAcquInitCallBack, and on success it flushes rows
        // stored earlier.
        initServerTime();

        // Filled after the observers are registered and the time request has started; trackEvents
        // reads this map on every call.
        appInfoMaps = AppInfoManager.getInstance().appInfos(context);
        EventDataUtils.loadModelLevel();

        EventDataUtils.getRequestRate();
    }

    //内部初始化方法，主要用于获取服务器时间，初始化成功后回调监听方法

    // 是否正在获取服务器时间
    boolean onIniting = false;

    /**
     * Does nothing while a request is in flight or once the server time is positive. Both
     * callbacks clear onIniting, so after a failure a later call, such as the one from the network
     * listener, can try again.
     */
    public void initServerTime() {
        if (onIniting) {
            return;
        }
        if (TimeHelper.getServerTime() <= 0) {

            LogUtils.d(TAG + "_SDK START INIT");
            onIniting = true;
            TimeHelper.init(new DataTimeCallBack() {
                @Override
                public void onSuccess(String msg) {
                    onIniting = false;
                    LogUtils.d(TAG + "_SDK init success");
                    if (mAcquInitCallBack != null) {
                        mAcquInitCallBack.onInitSuccess();
                    }
                    // Rows stored while the server time was unknown or the network was down are
                    // resent once the time is known.
                    sendFailedData();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    onIniting = false;
                    LogUtils.d(TAG + "_SDK init fail: " + errorCode + "; msg: " + msg);
                    if (mAcquInitCallBack != null) {
                        mAcquInitCallBack.onInitFailed(errorCode, msg);
                    }
                }
            });
        }
    }


    /**
     * When connectivity returns, it refreshes the request rate and then either flushes stored
     * rows, if the server time is known, or starts the time request, whose success does the flush.
     */
    NetWorkStateListener netWorkStateListener = new NetWorkStateListener() {
        @Override
        public void onAvailable() {
            LogUtils.d(TAG + " => NetWorkStateListener onAvailable:  ");
            EventDataUtils.getRequestRate();
            if (TimeHelper.getServerTime() > 0) {
                sendFailedData();
            } else {
                initServerTime();
            }
        }

        @Override
        public void onUnavailable() {
            LogUtils.d(TAG + " => NetWorkStateListener onUnavailable:  ");
        }
    };


    //将之前保存至缓存中的数据上传至服务器
    public void sendFailedData() {
        DBManager.sendFailedHistoryData();
    }
    /**
     * 判断是否初始化成功
     * @return
     */
    public boolean isInitSuccess(){
        // The SDK counts as initialised exactly when TimeHelper holds a positive server time.
        if (TimeHelper.getServerTime() > 0) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * 事件上报的统一入口
     * @param event_name
     * @param paramsMap
     */
    public void trackEvents(String event_name, Map<String, String> paramsMap) {
        // Builds each event in layers: appInfoMaps first, then the fields from the manager that
        // matches the event name, then paramsMap last, so the caller's values win on duplicate
        // keys. The result is signed, added to the trail, wrapped in a DBEvent and sent.
        LogUtils.d(TAG + " => trackEvents: " + event_name);
        if (TextUtils.isEmpty(event_name)) {
            LogUtils.e(TAG + "[trackEvents] => eventName is null");
            return;
        }
        // Stored in DBEvent.checked, so it records whether the server time was known when the
        // event was tracked, which is not necessarily when it is sent.
        int check = 0;
        if (isInitSuccess()) {
            check = 1;
        }
        Map<String, String> eventMap = new HashMap<>();

        //添加公共部分的相关数据，包括设备信息、用户信息、渠道信息等
        eventMap.putAll(appInfoMaps);

        // The event name is compared in turn against each EventNameConstant name; any name that
        // matches none of them falls through to CommonEventManager as a custom event and gets a
        // warning.
        if (EventNameConstant.LAUNCH.getName().equals(event_name)) {  //该次开启游戏的基本信息
            eventMap.putAll(LunchDataManager.getInstance().LunchDataInfos());
            LogUtils.d(TAG + " => putAll eventLaunchMaps to eventMap.");

        } else if (EventNameConstant.USERLOGIN.getName().equals(event_name)) {  //用户登录相关信息
            eventMap.putAll(UserLoginManager.getInstance().userLoginInfo(paramsMap));

        } else if (EventNameConstant.USEREXIT.getName().equals(event_name)) {   //用户退出相关信息
            eventMap.putAll(UserExitManager.getInstance().userExitInfo(paramsMap));

        } else if (EventNameConstant.LOADSUCCESS.getName().equals(event_name)) {    //游戏加载成功
            eventMap.putAll(LoadSuccessManager.getInstance().loadSuccessInfo(paramsMap));

        } else if (EventNameConstant.LOADFAILED.getName().equals(event_name)) {    //游戏加载失败
            eventMap.putAll(LoadFailedManager.getInstance().loadFailInfo(event_name, paramsMap));

        } else if (EventNameConstant.ACHIEVEMENTENTER.getName().equals(event_name)) {   //成就开始
            eventMap.putAll(AchievementEnterManager.getInstance().achievementEnterInfo(event_name, paramsMap));

        } else if (EventNameConstant.ACHIEVEMENTRESULT.getName().equals(event_name)) {  //成就结束
            eventMap.putAll(AchievementResultManager.getInstance().achievemenResultInfo(event_name, paramsMap));

        } else if (EventNameConstant.RATE.getName().equals(event_name)) {    //game rate

            eventMap.putAll(RateManager.getInstance().rateInfo(event_name, paramsMap));

        } else if (EventNameConstant.SHARE.getName().equals(event_name)) {  //分享相关

            eventMap.putAll(ShareManager.getInstance().shareInfo(event_name, paramsMap));

        } else if (EventNameConstant.FOLLOW.getName().equals(event_name)) {  //Follow

            eventMap.putAll(FollowManager.getInstance().followInfo(paramsMap));

        } else if (EventNameConstant.LEVELRESULT.getName().equals(event_name)) {  //关卡结果相关信息

            eventMap.putAll(LevelResultManager.getInstance().leveResultInfos(event_name, paramsMap));

        } else if (EventNameConstant.LEVELENTER.getName().equals(event_name)) {  //游戏内关卡数据

            eventMap.putAll(LevelEnterManager.getInstance().leveDataInfos(event_name, paramsMap));

        } else if (EventNameConstant.LEVELPAUSE.getName().equals(event_name)) {  //关卡暂停

            eventMap.putAll(LevelPauseManager.getInstance().levelPauseInfos(event_name, paramsMap));

        } else if (EventNameConstant.LEVELPAUSERESULT.getName().equals(event_name)) {  //暂停继续

            eventMap.putAll(LevelPauseResultManager.getInstance().levelPauseResultInfos(event_name, paramsMap));

        } else if (EventNameConstant.ACTIVEENTER.getName().equals(event_name)) {  //活动开始

            eventMap.putAll(LevelActiveEnterManager.getInstance().activeEnterInfo(event_name, paramsMap));

        } else if (EventNameConstant.ACTIVERESULT.getName().equals(event_name)) {  //活动结束

            eventMap.putAll(LevelActiveResultManager.getInstance().activeResultInfo(event_name, paramsMap));

        } else if (EventNameConstant.RESGET.getName().equals(event_name)) {  //获取资源

            eventMap.putAll(ResGetManager.getInstance().resGetInfo(event_name, paramsMap));

        } else if (EventNameConstant.RESUSE.getName().equals(event_name)) {  //使用资源
            eventMap.putAll(ResUseManager.getInstance().resUseInfo(event_name, paramsMap));

        } else if (EventNameConstant.SHOPENTER.getName().equals(event_name)) {  //进入商店

            eventMap.putAll(ShopEnterManager.getInstance().shopEnterInfo(event_name, paramsMap));

        } else if (EventNameConstant.SHOPPURCHASE.getName().equals(event_name)) {  //商店购买

            eventMap.putAll(ShopPurchaseManager.getInstance().shopPurchaseInfo(event_name, paramsMap));

        } else if (EventNameConstant.SHOPEXIT.getName().equals(event_name)) {  //退出商店

            eventMap.putAll(ShopExitManager.getInstance().shopExitInfo(event_name, paramsMap));

        } else if (EventNameConstant.INCENTIVEAD.getName().equals(event_name)) {  //激励视频广告

            eventMap.putAll(IncentiveAdManager.getInstance().incentiveAdInfo(event_name, paramsMap));

        } else if (EventNameConstant.INTERSTITIALAD.getName().equals(event_name)) {  //插屏广告

            eventMap.putAll(InterstitialAdManager.getInstance().interstitialAdInfo(event_name, paramsMap));

        } else if (EventNameConstant.PATH.getName().equals(event_name)) {  //上报关卡路径

            // The path value lists the trail newest first, joined with "|". For example, the
            // entries A, B, C (oldest first) give "C|B|A". The reverse changes mTemporaryList in
            // place, but pathEventList clears and refills it on the next event.
            Map<String, String> pathMap = PathManager.getInstance().pathInfo(event_name, paramsMap);
            StringBuffer tempSb = new StringBuffer();
            if (mTemporaryList.size() > 0) {
                Collections.reverse(mTemporaryList);//倒序
                Iterator it = mTemporaryList.iterator();
                while (it.hasNext()) {
                    tempSb.append(it.next() + "|");
                }
                // Removes the trailing "|"; with an empty trail the path is an empty string.
                tempSb.deleteCharAt(tempSb.length() - 1);
            }
            pathMap.put("path", tempSb.toString());
            eventMap.putAll(pathMap);

            //处理自定义事件
        } else {

            Map<String, String> commonMap = CommonEventManager.getInstance().getEventInfo(event_name, paramsMap);
            eventMap.putAll(commonMap);

            LogUtils.w(TAG + " =>>> \'" + event_name + "\'" + " is custom event. Please ensure this event has been reported to DataPortal!!!");
        }
        //添加必传数据体
        eventMap.putAll(paramsMap);
        //签名
        Map<String, String> signEventMap = EventDataUtils.signEventData(eventMap);

        //根据当前signEventMap 中的 轨迹流判断一下增加本次轨迹流
        pathEventList(signEventMap);

        // These keys are removed after signing and after the trail is updated, so they are not
        // posted.
        if(signEventMap.containsKey("custom_check")){
            signEventMap.remove("custom_check");
        }
        if(signEventMap.containsKey("eventTag")){
            signEventMap.remove("eventTag");
        }

        LogUtils.d(TAG + " => 上传服务器总体数据 sen"
                + "  post is json:  " + new JSONObject(signEventMap).toString());
        if (signEventMap == null || signEventMap.isEmpty()) {
            LogUtils.d(TAG + " all eventMap is Empty ! -> return");
            return;
        }
        // "0" marks a direct send; send changes it to "1" before a retry, and that marked map is
        // what gets stored if all attempts fail.
        signEventMap.put("send_type", "0");//此字段用于标识该条数据是直接发出的还是补发的
        LogUtils.d(TAG + ">> FIRST_START_TIME" + signEventMap.get(EventConstant.FIRST_START_TIME.getName()));
        // Delivery is attempted with retry 0. sendFailedData then runs after every tracked event,
        // so stored rows are pushed whenever new events arrive.
        DBEvent dbEvent = new DBEvent();
        dbEvent.event_name = event_name;
        dbEvent.event_value = signEventMap;
        dbEvent.appSession = TimeHelper.getAppSession();
        dbEvent.checked = check;
        send(dbEvent, 0);
        sendFailedData();
    }

    //	轨迹流
    public void pathEventList(Map<String, String> signEventMap) {
        // Adds the current event to the trail, then copies the whole trail. A missing key is
        // skipped together with its comma, so an event with no current_level gives "name,time,".
        mTemporaryList.clear();

        StringBuffer tempStr = new StringBuffer();
        if (signEventMap.containsKey("event_name")) {
            tempStr.append(signEventMap.get("event_name")).append(",");
        }

        if (signEventMap.containsKey("event_time")) {
            tempStr.append(signEventMap.get("event_time")).append(",");
        }

        if (signEventMap.containsKey("current_level")) {
            tempStr.append(signEventMap.get("current_level"));
        }
        mTotalList.add(tempStr.toString());

        // The cap is checked after each add, so the list never holds more than 51 entries; the
        // oldest entry goes first.
        if (mTotalList.size() > 51) {
            mTotalList.remove(0);
        }
        mTemporaryList.addAll(mTotalList);
    }

    // 检测缓存会话中重要数据（改为如果有即发），如果有则发送一次数据重新校验时间戳避免二次确认问题
    public void checkNotSentTimeArrayListSend(ArrayList<HashMap<String, String>> mNotSentTimeArrayList) {
        // Each map has its event_time shifted by TimeHelper.getTimeOffset(). If the first start
        // time has not yet been aligned, FIRST_START_TIME is set to that shifted time and passed
        // to TimeHelper.initFirstTime. Each map becomes key=value pairs, with values URL-encoded
        // and pairs joined by "&" in HashMap order, and maps are joined by "_@_@_". For example,
        // {a=1, b=x y} and {c=2} give "a=1&b=x+y_@_@_c=2", and all of it goes out in one post.
        LogUtils.d(TAG + " Has get ServerTime -> send");

        StringBuffer target = new StringBuffer();
        for (HashMap<String, String> mNotSentPopUpMap : mNotSentTimeArrayList) {
            if (mNotSentPopUpMap.containsKey("event_time")) {
                Long eventTime = Long.valueOf(mNotSentPopUpMap.get("event_time")) + TimeHelper.getTimeOffset();
                mNotSentPopUpMap.put(EventConstant.EVENT_TIME.getName(), String.valueOf(eventTime));
            }
            if (mNotSentPopUpMap.containsKey(EventConstant.FIRST_START_TIME.getName()) && TextUtils.isEmpty(TimeHelper.getHasAlignedFirstTime())) {
                String shiftedEventTime = mNotSentPopUpMap.get("event_time");
                mNotSentPopUpMap.put(EventConstant.FIRST_START_TIME.getName(), shiftedEventTime);
                TimeHelper.initFirstTime(Long.valueOf(shiftedEventTime));
            }
            try {
                // The separator goes only before the second and later maps.
                if (!TextUtils.isEmpty(target.toString())) {
                    target.append("_@_@_");
                }
                for (Map.Entry<String, String> entry : mNotSentPopUpMap.entrySet()) {
                    target.append(entry.getKey());
                    target.append("=");
                    target.append(URLEncoder.encode(entry.getValue(), "utf-8"));//需进行utf-8编码
                    target.append("&");
                }
                target.deleteCharAt(target.length() - 1);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG + " checkNotSentTimeArrayList is error: " + e.getMessage());
            }
        }

        if (target.length() > 0) {
            LogUtils.d(TAG + " => 上传服务器总体数据 sen"
                    + "  post is json:  " + target.toString());

            HttpUtils.post("https://events.example/log",
                    target.toString(), new Callback() {
                        @Override
                        public void onFailure( Request request,  IOException e) {
                            LogUtils.d(TAG + " => HttpUtils checkNotSentTimeArrayList  post is onFailure: " + e.getMessage());
                        }

                        @Override
                        public void onResponse( Response response) {
                            int responseCode = response.responseCode;
                            // The field list is cleared on any response, whatever its code; a
                            // failed request leaves it unchanged.
                            EventDataManager.this.mNotSentTimeArrayList.clear();
                            LogUtils.d(TAG + " => HttpUtils checkNotSentTimeArrayList  post is success!" + "responseCode:  " + responseCode);
                        }
                    });
        }
    }

    /**
     * 执行上传方法
     * @param dbEvent
     * @param retry
     */
    public void send(final DBEvent dbEvent, final int retry) {
        // When the network is down, the event goes straight to storage with no request. The init
        // callback receives code 404 with "Network is unable!", and the resend timer is started.
        if (!NetWorkMonitorManager.getInstance().isAble()) {
            if (mAcquInitCallBack != null) {
                mAcquInitCallBack.onInitFailed(404, "Network is unable!");
            }
            LogUtils.e(TAG + " => send error, Network is unable! ");
            // 联网失败直接保存数据库
            DBManager.save(dbEvent.event_value, dbEvent.appSession, dbEvent.timeChecked());
            // 开始定时发送失败数据
            startCycleSendFailedTimer();
            return;
        }

        HttpUtils.post("https://events.example/log", null, dbEvent.event_value, new Callback() {
            @Override
            public void onFailure( Request request,  IOException e) {
                LogUtils.d(TAG + " => HttpUtils sen"
                        + "  post is onFailure: " + e.getMessage());
                // At most three attempts in total. Retry 0 fails and calls retry 1, retry 1 fails
                // and calls retry 2, and a failure at retry 2 saves the row and starts the timer.
                if (retry <= 1) {
                    // The same event_value map is changed and reused for each retry, so the stored
                    // row keeps send_type "1".
                    dbEvent.event_value.put("send_type", "1");
                    send(dbEvent, retry + 1);
                } else {
                    DBManager.save(dbEvent.event_value, dbEvent.appSession, dbEvent.timeChecked());
                    startCycleSendFailedTimer();
                }
            }

            @Override
            public void onResponse( Response response) {
                LogUtils.d(TAG + " => HttpUtils sen"
                        + "  post is success!" + "responseCode:  " + response.responseCode);
                // An event the server refuses (not a 2xx code) is stored like a failed one.
                if (response.responseCode / 100 != 2) {
                    DBManager.save(dbEvent.event_value, dbEvent.appSession, dbEvent.timeChecked());
                    startCycleSendFailedTimer();
                }
            }
        });
    }

    /**
     * Null whenever no resend cycle is running; startCycleSendFailedTimer relies on this to create
     * at most one Timer.
     */
    private Timer timer;

    /**
     * The first run comes one full interval after the start, then one every interval, on the
     * Timer's own background thread. The timer stops itself once DBManager reports no stored rows.
     */
    private void startCycleSendFailedTimer() {
        if (timer == null) {
            TimerTask task = new TimerTask() {
                public void run() {
                    int failedDataCount = DBManager.queryFailedDataCount();
                    if (failedDataCount <= 0) {
                        stopCycleSendFailedTimer();
                        return;
                    }
                    LogUtils.d(TAG + " => startCycleSendFailedTimer");
                    sendFailedData();
                }
            };
            timer = new Timer();
            // 1000 × 60 × 5 = 300000 ms, which is five minutes, used as both the initial delay and
            // the period.
            int delay = 1000 * 60 * 5;
            timer.schedule(task, delay, delay);

        }
    }

    private void stopCycleSendFailedTimer() {
        if (timer != null) {
            LogUtils.d(TAG + " => stopCycleSendFailedTimer");
            // A cancelled java.util.Timer cannot schedule again, so the field is reset to null and
            // the next start builds a new Timer.
            timer.cancel();
            timer = null;
        }
    }


    // 暂不使用暂停恢复功能
    public void onResume() {

    }

    // 暂不使用暂停恢复功能
    public void onPause() {

    }

    /**
     * Turns LogUtils debug output on or off for the whole SDK.
     */
    public void setLogSwitch(boolean debug) {
        LogUtils.setDebug(debug);
    }

    /**
     * Undoes init's long-lived work: it unregisters the network listener, closes the database and
     * stops the resend timer.
     */
    public void exitApp() {
        NetWorkMonitorManager.getInstance().unregister(netWorkStateListener);
        DBManager.close();
        stopCycleSendFailedTimer();
    }
}
