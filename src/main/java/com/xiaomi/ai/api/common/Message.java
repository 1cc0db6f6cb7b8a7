/*
 * Generic envelope pairing a header, a MessageHeader subtype, with a payload of any type. Name,
 * namespace and full name are read through the header, so they throw NullPointerException while no
 * header is set. Both toJsonString and toString serialize through APIUtils.toJsonString.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.JsonProcessingException;

/** 消息结构。 */
public abstract class Message<H extends MessageHeader<?>, P> {

    private H header;

    private P payload;

    public Message() {
    }

    /**
     * 获取完整的名称。
     *
     * @return 完整的名称
     */
    public String getFullName() {
        return getHeader().getFullName();
    }

    public H getHeader() {
        return header;
    }

    /**
     * 获取名字。
     *
     * @return 名字
     */
    public String getName() {
        return getHeader().getName();
    }

    /**
     * 获取命名空间。
     *
     * @return 命名空间
     */
    public String getNamespace() {
        return getHeader().getNamespace();
    }

    public P getPayload() {
        return payload;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public void setPayload(P payload) {
        this.payload = payload;
    }

    /**
     * 转化为JSON字符串。
     *
     * @return JSON字符串
     * @throws JsonProcessingException 序列化失败抛出
     */
    public String toJsonString() throws JsonProcessingException {
        return APIUtils.toJsonString(this);
    }

    /**
     * 转化为JSON字符串。
     *
     * @return JSON字符串
     */
    @Override
    public String toString() {
        // toString cannot throw the checked exception, so a failed serialization returns the
        // exception message in place of JSON.
        try {
            return APIUtils.toJsonString(this);
        } catch (JsonProcessingException e) {
            return e.getMessage();
        }
    }

    public Message(H header, P payload) {
        this.header = header;
        this.payload = payload;
    }
}
