package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.tools.ShopPageHelper;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.Map;

/**
 * Builds the parameter map of shopenter: the common fields. The first entry to a shop page
 * (ShopPageHelper) stores its time once as "first_enter_iap_store".
 */
class ShopEnterManager {
    private static ShopEnterManager instance;

    public static ShopEnterManager getInstance() {
        if (instance == null) {
            instance = new ShopEnterManager();
        }
        return instance;
    }

    public Map<String, String> shopEnterInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        if (EventDataManager.cacheUtils.getString("first_enter_iap_store") == null
                && ShopPageHelper.getShopPages().contains(maps.get("event_page"))) {
            EventDataManager.cacheUtils.put("first_enter_iap_store", String.valueOf(TimeHelper.getCurrentTime()));
        }
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
