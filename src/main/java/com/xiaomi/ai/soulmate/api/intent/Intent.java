package com.xiaomi.ai.soulmate.api.intent;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 表示一条意图. 包含了用户意图和部分统计信息
 */
@Data
public class Intent {

    /**
     * 意图及其属性信息.
     */
    @Required
    private IntentProperty intentProperty;

    /**
     * 意图的类型信息.
     */
    @Required
    private IntentType intentType;

    /**
     * 意图的主体信息.
     */
    @Required
    private IntentSource intentSource;

    /**
     * 意图实例ID.
     */
    @ApiDesc
    @Required
    private String instanceId;

    /**
     * 意图的唯一id.
     */
    @ApiDesc
    private String uniqueId;

    /**
     * 意图创建的时间.
     */
    private long createTime;

    /**
     * intent 的 event类型.
     */
    private EventType eventType;

    /**
     * 意图生效时间事实时间.
     */
    private long factTime;

    /**
     * 意图有效期.
     */
    private List<Period> validPeriod;

    /**
     * 结构化信息.
     */
    private Map<String, String> slots;

    /**
     * 意图来源.
     */
    private Source source;

    /**
     * 意图目标.
     */
    private List<Target> target;

    /**
     * 意图扩展信息.
     */
    private IntentExtraInfo extraInfo;

    /**
     * 排序信息.
     */
    private IntentRanking ranking;

}
