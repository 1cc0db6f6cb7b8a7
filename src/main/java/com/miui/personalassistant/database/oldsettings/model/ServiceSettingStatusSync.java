/*
 * Mutable holder that pairs a numeric id with a status value and a sync value; the annotations
 * only guide lint checks.
 */
package com.miui.personalassistant.database.oldsettings.model;

/**
 * 服务状态和同步状态的组合
 */
public class ServiceSettingStatusSync {
    public int id;
    @ServiceStatus
    public int status;
    @ServiceSync
    public int sync;

    public ServiceSettingStatusSync(int id, int status, int sync) {
        this.id = id;
        this.status = status;
        this.sync = sync;
    }
}
