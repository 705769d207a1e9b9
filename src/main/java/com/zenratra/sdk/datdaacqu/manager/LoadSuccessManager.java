package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class LoadSuccessManager {
    private static LoadSuccessManager instance;

    public static LoadSuccessManager getInstance() {
        if (instance == null) {
            instance = new LoadSuccessManager();
        }
        return instance;
    }

    public Map<String, String> loadSuccessInfo(Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(EventNameConstant.LOADSUCCESS.getName(), maps);
    }
}
