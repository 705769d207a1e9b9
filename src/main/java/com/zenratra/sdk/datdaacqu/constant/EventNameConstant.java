/*
 * Lists the event kinds the SDK can report, grouped by game area in the section comments, each
 * carrying the lowercase string used as its reported name. Callers read that string through
 * getName().
 */
package com.zenratra.sdk.datdaacqu.constant;

public enum EventNameConstant {
    /**
     * ***************游戏互动******************
     */
    LAUNCH("launch"),
    USERLOGIN("userlogin"),
    USEREXIT("userexit"),
    LOADSUCCESS("loadsuccess"),
    LOADFAILED("loadfailed"),
    /**
     * ***************成就任务******************
     */
    ACHIEVEMENTENTER("achievemententer"),
    ACHIEVEMENTRESULT("achievementresult"),

    /**
     * ***************社交系统******************
     */
    RATE("rate"),
    SHARE("share"),
    FOLLOW("follow"),

    /**
     * ***************关卡系统******************
     */
    LEVELENTER("levelenter"),
    LEVELRESULT("levelresult"),
    LEVELPAUSE("levelpause"),
    LEVELPAUSERESULT("levelpauseresult"),

    /**
     * ***************活动系统******************
     */
    ACTIVEENTER("activeenter"),
    ACTIVERESULT("activeresult"),

    /**
     * ***************资源系统******************
     */
    RESGET("resget"),
    RESUSE("resuse"),

    /**
     * ***************内购系统******************
     */
    SHOPENTER("shopenter"),
    SHOPPURCHASE("shoppurchase"),
    SHOPEXIT("shopexit"),

    /**
     * ***************广告系统******************
     */
    INCENTIVEAD("incentivead"),
    INTERSTITIALAD("interstitialad"),

    /**
     * ***************其他定义******************
     */
    /**
     * 路径
     */
    PATH("path");

    /**
     * The lowercase spelling, for example LEVELENTER holds "levelenter"; Enum.name() would instead
     * give "LEVELENTER".
     */
    private final String name;

    public String getName() {
        return name;
    }

    /**
     * Runs once per constant when the enum class is initialised, so each constant's string stays
     * fixed for the program's lifetime.
     */
    EventNameConstant(String eventName) {
        name = eventName;
    }

}
