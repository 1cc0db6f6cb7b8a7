/*
 * Pairs a row id with a sync value, both set through the constructor.
 */
package com.miui.personalassistant.setting.model;

public class ServiceSettingSync {

    public int id;

    public int sync;

    public ServiceSettingSync(int id, int sync) {
        this.id = id;
        this.sync = sync;
    }
}
