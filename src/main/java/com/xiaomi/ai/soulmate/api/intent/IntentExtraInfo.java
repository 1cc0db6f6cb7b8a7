package com.xiaomi.ai.soulmate.api.intent;

import lombok.Data;

/**
 * 意图额外信息元数据.
 */
@Data
public class IntentExtraInfo {

    /**
     * 意图的关联实验.
     */
    private String expId;

    /**
     * 意图的traceId.
     *
     */
    private String traceId;

    /**
     * 意图所属的主题.
     */
    private String topicName;

    /**
     * 意图所属的领域.
     */
    private String domain;


}
