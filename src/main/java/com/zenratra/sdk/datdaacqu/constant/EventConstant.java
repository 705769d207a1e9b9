/*
 * Names the fields that event maps carry. Each constant holds the lowercase key that goes into a
 * map and is read through getName, while name() still gives the constant's own uppercase name,
 * which TotalXxxUtils prints in its log lines.
 */
package com.zenratra.sdk.datdaacqu.constant;

/**
 * Field names of the reported events. Each constant carries its lowercase snake name, so
 * EVENT_TIME reports "event_time".
 */
public enum EventConstant {
    EVENT_NAME("event_name"),
    EVENT_TIME("event_time"),
    EVENT_COUNT("event_count"),
    EVENT_TOTAL_COUNT("event_total_count"),
    PLAY_TIME("play_time"),
    CURRENT_LEVEL("current_level"),
    START_COUNT("start_count"),
    START_TOTAL_COUNT("start_total_count"),
    USE_DAY("use_day"),
    CONTINUE_USE_DAY("continue_use_day"),
    FIRST_START_TIME("first_start_time"),
    FIRST_ENTER_IAP_STORE("first_enter_iap_store"),
    FIRST_START_IAP("first_start_iap"),
    FIRST_START_IAP_OK("first_start_iap_ok"),
    TOTAL_COINS("total_coins"),
    TOTAL_DIAMOND("total_diamond"),
    TOTAL_EXPERIENCE("total_experience"),
    TOTAL_DOLLAR("total_dollar"),
    TOTAL_IAP_COUNT("total_iap_count"),
    TOTAL_IAP_AMOUNT("total_iap_amount"),
    PROP_NOW("prop_now"),
    RES_CONSUMPTION("res_consumption"),
    LEVEL_EVENT_COUNT("level_event_count"),
    LEVEL_DAY_EVENT_COUNT("level_day_event_count");

    /**
     * The reported key, set once by the constructor; a constant has no other state.
     */
    private final String name;

    public String getName() {
        return name;
    }

    EventConstant(String fieldName) {
        name = fieldName;
    }
}
