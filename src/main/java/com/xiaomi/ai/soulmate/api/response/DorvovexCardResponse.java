/*
 * Lombok value object for a card reply, carrying status, timing, serving host and one message
 * string.
 */
package com.xiaomi.ai.soulmate.api.response;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class DorvovexCardResponse implements DorvovexResponse {

    private String requestId;

    /**
     * Primitive, so an unset code reads as zero.
     */
    private int code;

    private String msg;

    // 服务的RT
    private Integer cost;

    private String serverIp;

    private String serverEnv;

    private String dorvovexMessage;
}
