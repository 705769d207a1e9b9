package com.zenratra.sdk.datdaacqu.manager;

import com.zenratra.sdk.datdaacqu.EventDataUtils;
import com.zenratra.sdk.datdaacqu.constant.EventNameConstant;

import java.util.Map;

/**
 * Builds the parameter map of its event: the required fields of the caller's map are checked,
 * then the common fields are added.
 */
class FollowManager {
    private static FollowManager instance;

    public static FollowManager getInstance() {
        if (instance == null) {
            instance = new FollowManager();
        }
        return instance;
    }

    public Map<String, String> followInfo(Map<String, String> maps) {
        EventDataUtils.checkField(maps);
        return CommonEventManager.getInstance().getEventInfo(EventNameConstant.FOLLOW.getName(), maps);
    }
}
