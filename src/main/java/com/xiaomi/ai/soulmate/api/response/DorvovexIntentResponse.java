/*
 * Intent reply that shares the card reply's status, timing and host fields but carries a list of
 * intents instead of a message.
 */
package com.xiaomi.ai.soulmate.api.response;

import com.xiaomi.ai.soulmate.api.intent.Intent;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class DorvovexIntentResponse implements DorvovexResponse {

    private String requestId;

    private int code;

    private String msg;

    // 服务的RT
    private Integer cost;

    private String serverIp;

    private String serverEnv;

    private List<Intent> intents;

}
