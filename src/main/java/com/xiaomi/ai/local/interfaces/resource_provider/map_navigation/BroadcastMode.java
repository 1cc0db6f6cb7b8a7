/*
 * Enumerates broadcast modes, each pairing a numeric code with a description, both read only
 * through getters.
 */
package com.xiaomi.ai.local.interfaces.resource_provider.map_navigation;

/**
 * 播报模式
 */
public enum BroadcastMode {
    /**
     * UNKNOWN uses -1, outside the 0 to 3 codes of the known modes.
     */
    UNKNOWN(-1,"未知"),
    DETAIL(0,"详细播报模式"),
    BRIEF(1,"简洁播报模式"),
    STANDARD(2,"标准播报模式"),
    SMART(3,"智能播报模式"),
    ;


    private int code;
    private String desc;

    BroadcastMode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
