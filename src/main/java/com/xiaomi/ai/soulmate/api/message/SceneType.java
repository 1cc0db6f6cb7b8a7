/*
 * Lists the scenes that can trigger a message, pairing each with a numeric id and a string name
 * matching its constant.
 */
package com.xiaomi.ai.soulmate.api.message;

public enum SceneType {
    FLAG_EDUCATION(0, "FLAG_EDUCATION"),                                   //产品教育(娜美教育、用药老化后)
    MEDICINE_EDUCATION(1, "MEDICINE_EDUCATION"),                           //用药教育
    VIEW_WEATHER(2, "VIEW_WEATHER"),                                       //查看明日天气
    CHECK_RESTRICTIONS_INFORMATION(3, "CHECK_RESTRICTIONS_INFORMATION"),   //查看今日尾号限行
    VIEW_FESTIVAL_SOLAR_TERMS(4, "VIEW_FESTIVAL_SOLAR_TERMS"),             //播报节日/节气后
    DEVICE_CONTROL(5, "DEVICE_CONTROL"),                                   //设备控制后
    COMMUTE_FORECAST(6, "COMMUTE_FORECAST"),                               //查询通勤天气路况后
    /**
     * Ids skip from 6 to 20, so getId differs from ordinal(): this constant has ordinal 7 but id
     * 20.
     */
    MEDICINE_REMINDER(20, "MEDICINE_REMINDER"),
    COUNTDOWN_REMINDER(21, "COUNTDOWN_REMINDER"),;

    private int id;
    private String name;

    SceneType (int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored string, identical to name() for every constant.
     */
    public String getName() {
        return name;
    }
}
