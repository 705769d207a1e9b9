/*
 * Builds a resource-use event on top of resGetInfo, which checks the fields and updates the
 * totals. When the EventDataUtils.isConsumption flag is set after that step, it is cleared and
 * this prop's used count is added to the cached summary, and the summary also goes into the
 * returned map.
 */
package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.tools.PropCountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource use: the totals as for resget; a prop use that the stock covered is also added to
 * the consumption summary ("prop_id:used;..."), cached as "resConsumption".
 */
class ResUseManager {
    private static ResUseManager instance;

    public static ResUseManager getInstance() {
        if (instance == null) {
            instance = new ResUseManager();
        }
        return instance;
    }

    public Map<String, String> resUseInfo(String eventName, Map<String, String> maps) {
        Map<String, String> resMap = ResGetManager.getInstance().resGetInfo(eventName, maps);
        if (EventDataUtils.isConsumption) {
            // The flag is cleared before the summary is updated, so a later event counts only if
            // the flag is set again.
            EventDataUtils.isConsumption = false;
            HashMap<String, String> used = PropCountHelper.parse(EventDataManager.cacheUtils.getString("resConsumption"));
            String propId = maps.get("prop_id");
            // A prop that is not yet in the summary starts from 0. For example, summary "p1:3"
            // with p1 using 2 gives p1 the count 5, and a new p2 using 2 is added with the count
            // 2.
            int usedBefore = used.containsKey(propId) ? Integer.parseInt(used.get(propId)) : 0;
            used.put(propId, String.valueOf(usedBefore + Integer.parseInt(maps.get("res_prop_num"))));
            String consumption = EventDataUtils.getData(used);
            EventDataManager.cacheUtils.put("resConsumption", consumption);
            // The string that is cached and the string that is reported are the same.
            resMap.put(EventConstant.RES_CONSUMPTION.getName(), consumption);
        }
        return resMap;
    }
}
