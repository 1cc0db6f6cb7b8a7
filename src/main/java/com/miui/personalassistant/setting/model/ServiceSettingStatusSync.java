/*
 * Pairs a row id with status and sync values, all set through the constructor.
 */
package com.miui.personalassistant.setting.model;

public class ServiceSettingStatusSync {

    public int id;

    public int status;

    public int sync;

    public ServiceSettingStatusSync(int id, int status, int sync) {
        this.id = id;
        this.status = status;
        this.sync = sync;
    }
}
