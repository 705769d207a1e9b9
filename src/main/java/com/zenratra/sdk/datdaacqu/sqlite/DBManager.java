/*
 * Stores analytics events in a local SQLite table through one shared helper, and uploads them
 * later one row per request. save inserts a row, while getSameSessionEvents and update read rows
 * back and rewrite them. sendFailedHistoryData reads one row, aligns its times if needed, posts
 * it, deletes it once the server accepts it, and then repeats until the table is empty. init must
 * run first, because every other method uses the static helper it creates. The sender and its HTTP
 * callback share the onSending flag, so a new upload is not started while one is pending.
 */
package com.zenratra.sdk.datdaacqu.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.tools.NetWorkMonitorManager;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DBManager {
    private static EventDataBaseHelper eventDataBaseHelper;
    private static final String TAG = "DBManager";

    /**
     * Creates the helper on the first call only; later calls, even with another Context, keep the
     * first helper. The file name and schema version 2 are passed here, so raising the version
     * triggers the helper's drop-and-recreate upgrade.
     */
    public static void init(Context context){
        if(eventDataBaseHelper == null){
            eventDataBaseHelper = new EventDataBaseHelper(context, "EVENTOUTSIDE.db", null, 2);
        }
    }

    /**
     * Columns are read by name through getColumnIndex, so their order here does not matter to
     * getSameSessionEvents.
     */
    private static final String[] EVENT_COLUMNS = { "id" , "event_key" ,"event_values","session","checked"};


    /**
     *删除数据
     */
    public static void delete(String id) {
        // id is placed into the IN list as given, so callers pass comma-separated ids such as
        // "3,7" with no trailing comma; sendFailedHistoryData trims its comma before calling.
        SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();
        db.execSQL("DELETE FROM datdaacqu WHERE id IN("+id+")");
        LogUtils.d(" => delete id:"+id+" to SQLiteDatabase");

    }

    /**
     * Returns the rows whose session column equals appSession, with event_values parsed back into
     * a map. It returns null, not an empty list, both when no row matches and when the query
     * fails, and the cursor is closed in every case.
     */
    public static List<DBEvent> getSameSessionEvents(String appSession) {
        Cursor cursor = null ;
        try {
            SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();

            cursor = db.query(  "datdaacqu",  EVENT_COLUMNS,  "session = ?",  new String[] { appSession },  null,  null,  null);

            if (cursor.getCount() <= 0) {
                return null;
            }
            List<DBEvent> eventsList = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String event_name = cursor.getString(cursor.getColumnIndex("event_key"));
                String event_value = cursor.getString(cursor.getColumnIndex("event_values"));
                String session = cursor.getString(cursor.getColumnIndex("session"));
                int checked = cursor.getInt(cursor.getColumnIndex("checked"));

                DBEvent dbEvent = new DBEvent();
                dbEvent.id = id;
                dbEvent.event_name = event_name;
                dbEvent.event_value = EventDataUtils.jsonToMap(event_value);
                dbEvent.appSession = session;
                dbEvent.checked = checked;

                eventsList.add(dbEvent);
            }
            return eventsList;
        } catch (Exception e) {
            DLog.e(TAG + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }




    /**
     * Rewrites every column of the row whose id is event.id, inside a transaction. The result only
     * reports whether an exception was thrown, for example while building the JSON, and not how
     * many rows changed.
     */
    public static boolean update(DBEvent event){
        boolean isSaveSuccess = true;
        SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            JSONObject jsonObject = new JSONObject(event.event_value);
            ContentValues cv = new ContentValues();
            cv.put("id",event.id);
            cv.put("event_key",event.event_name);
            cv.put("event_values",jsonObject.toString());
            cv.put("session",event.appSession);
            cv.put("checked",event.checked);
            db.update("datdaacqu",cv,"id = ?",new String[]{String.valueOf(event.id)});
            // Without this call, endTransaction rolls the update back, so it must come after the
            // update and inside the try block.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DLog.e(TAG + e);
            isSaveSuccess = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return isSaveSuccess;
    }



    /**
     * 增加一条报错的数据
     * @param eventMap
     */
    public static void save(Map<String,String> eventMap,String session,boolean isAlignTime) {
        // checked is stored as "1" when the event time is already aligned and as "0" otherwise;
        // timeChecked and the sender read this flag.
        String checked = "0";
        SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();
        if(isAlignTime)
            checked = "1";
        JSONObject jsonObject = new JSONObject(eventMap);
        // id is left out so that SQLite assigns it by autoincrement; event_key comes from the
        // map's event-name entry, and the whole map is stored as JSON text.
        db.execSQL("INSERT INTO datdaacqu(event_key,event_values, session, checked) VALUES(?,?,?,?)",
                new String[]{eventMap.get(EventConstant.EVENT_NAME.getName()), jsonObject.toString(), session ,checked});
        LogUtils.d(TAG+" => save eventMap to SQLiteDatabase: "+jsonObject.toString());

    }




    /**
     * 查看是否有失败的历史数据
     */
    public static int queryFailedDataCount() {
        SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();
        // LIMIT 1 makes the result 0 or 1, so this tells whether any stored row exists rather than
        // how many: with 40 rows it still returns 1.
        Cursor cursor = db.rawQuery("SELECT id FROM datdaacqu LIMIT 1", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 重试发送失败的历史数据
     */

    private static boolean onSending = false;
    /**
     * Sends at most one stored row per request (LIMIT 1). After each accepted response it calls
     * itself to send the next row, until the table is empty. onSending stops a second request from
     * starting while one is in flight.
     */
    public synchronized static void sendFailedHistoryData() {
        // Returns without reading the table when the network is down, so the rows stay for a later
        // call.
        if(!NetWorkMonitorManager.getInstance().isAble()) {
            LogUtils.e("DBManager_sendFailedHistoryData error: Network is unable!");
            return;
        }
        // A post is still pending, and its callback clears the flag.
        if(onSending){
            LogUtils.d(TAG+" _sendFailed onSending ");
            return;
        }
        SQLiteDatabase db = eventDataBaseHelper.getWritableDatabase();
        // Only one row is read per call; the success callback calls this method again for the next
        // one.
        String selectSql = "SELECT id,event_key,event_values,session,checked FROM datdaacqu LIMIT 1";
        Cursor cursor = db.rawQuery(selectSql, null);
        StringBuffer sendFailedBody = new StringBuffer();
        final StringBuffer deleteIds = new StringBuffer();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String  session = cursor.getString(cursor.getColumnIndex("session"));
                int  checked = cursor.getInt(cursor.getColumnIndex("checked"));
                String eventName = cursor.getString(cursor.getColumnIndex("event_key"));
                String eventValue = cursor.getString(cursor.getColumnIndex("event_values"));
                Map<String,String> map = EventDataUtils.jsonToMap(eventValue);

                LogUtils.d(TAG+"Querying the database for unsent events id: "+id+" event_key: "+eventName+" event_values: "+eventValue);
                try {
                    // Any send_type stored with the event is dropped, because the prefix below
                    // sets it from the session check.
                    map.remove("send_type");
                    // The separator goes between rows in one body; the first row gets none because
                    // the buffer is still empty.
                    if (!TextUtils.isEmpty(sendFailedBody.toString())) {
                        sendFailedBody.append("_@_@_");
                    }
                    // Rows from the current app session are sent with send_type=1; all others,
                    // including rows with no session, are sent with send_type=2.
                    if (!TextUtils.isEmpty(session) && session.equals(TimeHelper.getAppSession())) {
                        sendFailedBody.append("send_type=1&");
                        // Times are shifted only for rows not yet aligned, and only once a server
                        // time is known. Example: event_time 1000 with offset 250 gives 1250, and
                        // the row is rewritten with checked 1 so that a retry does not add the
                        // offset again.
                        if(checked !=1 && TimeHelper.getServerTime() > 0){
                            int is_check = 0;
                            try {
                                long event_time = Long.valueOf(map.get("event_time"));
                                event_time += TimeHelper.getTimeOffset();
                                map.put("event_time",String.valueOf(event_time));
                                // Set only after the parse succeeds; a bad event_time leaves
                                // checked at 0, so the row is aligned again on the next try.
                                is_check =1;
                            } catch (NumberFormatException e) {
                                LogUtils.e(e.getMessage());
                            }
                            //如果包含首次启动时间字段且尚未对齐, 则对齐并记录
                            if(map.containsKey(EventConstant.FIRST_START_TIME.getName()) && TextUtils.isEmpty(TimeHelper.getHasAlignedFirstTime())){
                                try {
                                    long firstStartTime = Long.valueOf(map.get(EventConstant.FIRST_START_TIME.getName()));
                                    firstStartTime += TimeHelper.getTimeOffset();
                                    // 首次启动时间更新
                                    map.put(EventConstant.FIRST_START_TIME.getName(),String.valueOf(firstStartTime));

                                    TimeHelper.initFirstTime(firstStartTime);
                                } catch (NumberFormatException e) {
                                    LogUtils.e(e.getMessage());
                                }
                            }

                            // Signing comes after the time changes, so the signature covers the
                            // shifted values.
                            map = EventDataUtils.signEventData(map);

                            DBEvent event = new DBEvent();
                            event.id = id;
                            event.event_name = eventName;
                            event.event_value = map;
                            event.appSession = session;
                            event.checked = is_check;
                            // Saving the shifted, signed map back keeps the stored row the same as
                            // what is sent.
                            update(event);

                        }
                    } else {
                        sendFailedBody.append("send_type=2&");

                    }

                    // Keys are written as stored and values are URL-encoded as UTF-8, giving for
                    // example send_type=1&event_time=1250&…; the last & is removed afterwards.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        sendFailedBody.append(entry.getKey());
                        sendFailedBody.append("=");
                        sendFailedBody.append(URLEncoder.encode(entry.getValue(),"utf-8"));
                        sendFailedBody.append("&");
                    }

                    sendFailedBody.deleteCharAt(sendFailedBody.length() - 1);

                    // A row whose fields threw above is not added here, so it is kept in the
                    // table.
                    deleteIds.append(id+",");

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG+"mSendFailedMap is append error: "+e.getMessage());
                }

            } while (cursor.moveToNext());
            if (deleteIds.length() > 0) {
                // Drops the trailing comma, turning "5," into "5" for the IN list in delete.
                deleteIds.deleteCharAt(deleteIds.length() - 1);
            }
        }
        cursor.close();

        // An empty body means no row was read or none could be built, so nothing is posted.
        if (sendFailedBody.length() > 0) {
            LogUtils.d(TAG + " => 上传服务器总体数据 sen  post is json:  " + sendFailedBody.toString());
            // Set before posting, so a call made while the request is pending returns early.
            onSending = true;

            HttpUtils.post("https://logs.example/log", sendFailedBody.toString(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG + " => HttpUtils sen  post is onFailure: " + e.getMessage());
                    // The row stays stored, and clearing the flag lets the next call retry it.
                    onSending = false;

                }

                @Override
                public void onResponse(Response response) {
                    int responseCode = response.responseCode;
                    // The sent rows are deleted only when the server takes them (a 2xx code);
                    // otherwise they stay stored for a later call.
                    if (responseCode / 100 != 2) {
                        onSending = false;
                        return;
                    }
                    // Deletes exactly the ids sent in this body. For example, 204/100 is 2, so the
                    // row is deleted, while 404 or 500 kept it above.
                    DBManager.delete(deleteIds.toString());
                    LogUtils.d(TAG + " => HttpUtils sen  post is success!" + "responseCode:  " + responseCode);
                    onSending = false;
                    // The flag is cleared first; otherwise this recursive call would stop at the
                    // onSending check and the remaining rows would wait for an outside call.
                    sendFailedHistoryData();
                }
            });
        }else {
            onSending = false;
        }
    }


    /**
     * Closes the shared database and logs errors instead of throwing them; later calls reopen it
     * through getWritableDatabase.
     */
    public static void close(){
        if(eventDataBaseHelper != null){
            try{
                eventDataBaseHelper.getWritableDatabase().close();
            }catch (Exception e){
                DLog.e(e);
            }
        }
    }
}
