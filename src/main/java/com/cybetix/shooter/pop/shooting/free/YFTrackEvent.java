/*
 * Turns JSON text from the game into string maps for analytics. TrackEvents logs the event,
 * flattens a JSON object with getMapForJson and passes the map to YFDataAgent.trackEvents. Parse
 * failures are logged and give null rather than an exception, so a bad payload is still passed on
 * with a null map.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.zenratra.sdk.datdaacqu.YFDataAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class YFTrackEvent
{

    public static String TAG= "YFTrackEvent";

    public static void TrackEvents( final String event_name, final String json )
    {
        Log.d(TAG, "TrackEvents  key:" + event_name + "  json:" + json);
        Map<String, String> mapvalue = getMapForJson(json);
        YFDataAgent.trackEvents(event_name, mapvalue);
    }

    public static Map<String, String> getMapForJson(String jsonStr) {
        Map<String, String> valueMap = null;
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // getString converts non-string values to text, so {"level":3} maps "level" to "3"
                // and a nested object becomes its JSON text.
                value = jsonObject.getString(key);
                valueMap.put(key, value);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG,e.toString());
            // Reset so a half-filled map is never returned after a failure.
            valueMap = null;
        }
        return valueMap;
    }

    public static List<Map<String, String>> getlistForJson(String jsonStr) {
        List<Map<String, String>> valueMap = null;
        try
        {
            // Every element must be a JSON object: any other element makes the cast throw, and the
            // whole result becomes null.
            JSONArray  dataJson = new JSONArray(jsonStr);
            valueMap = new ArrayList<Map<String,String>>();
            for ( int num = 0; num < dataJson.length(); num ++){
                valueMap.add(getMapForJson(((JSONObject) dataJson.get(num)).toString()));
            }
        }
        catch ( Exception e)
        {
            e.printStackTrace();
            Log.e(TAG,e.toString());
            valueMap = null;
        }
        return valueMap;
    }
}
