/*
 * String constants for the event log, test and rate endpoints; URL_HOST and URL_EVENT_RELEASE hold
 * the same value.
 */
package com.zenratra.sdk.datdaacqu.constant;

/**
 * 常量类
 */
public class Constant {
    public static final String URL_HOST = "https://eventlog.example/log";
    public static final String URL_EVENT_RELEASE = "https://eventlog.example/log";

    public static final String URL_EVENT_TEST = "http://203.0.113.10/log";

    public static final String URL_RATE = "https://ratecheck.example/rate.info";
}
