package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class UserExitManager {
    private static UserExitManager instance;

    public static UserExitManager getInstance() {
        if (instance == null) {
            instance = new UserExitManager();
        }
        return instance;
    }

    public Map<String, String> userExitInfo(Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(EventNameConstant.USEREXIT.getName(), maps);
    }
}
