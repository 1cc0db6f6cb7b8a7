/*
 * Bean that fastjson maps to and from JSON. The outer object holds a card id, service key,
 * version, CRUD type, event type and an Info with the device list and a status. Fields are
 * private, marked @JSONField, and each has a plain getter and setter. Int fields missing from the
 * JSON keep their default of 0.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

@JSONType
public class MiotDeviceDTO {

    /**
     * 卡片id
     */
    @JSONField
    private int cardId;

    /**
     * 服务key
     */
    @JSONField
    private String serviceKey;

    /**
     * 版本号
     */
    @JSONField
    private String version;

    /**
     * crud类型
     */
    @JSONField
    private String crudType;

    /**
     * 事件类型
     */
    @JSONField
    private String eventType;

    /**
     * 数据内容
     */
    @JSONField
    private Info info;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCrudType() {
        return crudType;
    }

    public void setCrudType(String crudType) {
        this.crudType = crudType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Static nested, so it is created without an outer MiotDeviceDTO instance.
     */
    public static class Info {

        /**
         * 设备数据
         */
        @JSONField
        private List devInfo;
        /**
         * 米家状态
         */
        @JSONField
        private int status;

        public List getDevInfo() {
            return devInfo;
        }

        public void setDevInfo(List devInfo) {
            this.devInfo = devInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
