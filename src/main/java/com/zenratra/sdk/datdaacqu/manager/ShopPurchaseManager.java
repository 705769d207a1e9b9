package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventConstant;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of shoppurchase. The first purchase started stores its time once as
 * "first_start_iap"; a successful one (purchase_handle "success") stores the first success time
 * once as "_firstStartIapOk", counts the purchase and adds its price to the total amount, and to
 * the dollar total when paid in USD.
 */
class ShopPurchaseManager {
    private static ShopPurchaseManager instance;

    public static ShopPurchaseManager getInstance() {
        if (instance == null) {
            instance = new ShopPurchaseManager();
        }
        return instance;
    }

    public Map<String, String> shopPurchaseInfo(String eventName, Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        String now = String.valueOf(TimeHelper.getCurrentTime());
        if (EventDataManager.cacheUtils.getString("first_start_iap") == null) {
            EventDataManager.cacheUtils.put("first_start_iap", now);
        }
        if ("success".equals(maps.get("purchase_handle"))) {
            if (EventDataManager.cacheUtils.getString("_firstStartIapOk") == null) {
                EventDataManager.cacheUtils.put("_firstStartIapOk", now);
            }
            EventDataManager.cacheUtils.putInt("shoppurchase_totalIapCount",
                    EventDataManager.cacheUtils.getInt("shoppurchase_totalIapCount", 0) + 1);
            double price = Double.parseDouble(maps.get("purchase_price"));
            EventDataUtils.putDataDouble("totalIapAmount", price, new HashMap<String, String>());
            if ("USD".equalsIgnoreCase(maps.get("purchase_currency"))) {
                EventDataUtils.putDataDouble("total_dollar", price, new HashMap<String, String>());
            }
        }
        return CommonEventManager.getInstance().getEventInfo(eventName, maps);
    }
}
