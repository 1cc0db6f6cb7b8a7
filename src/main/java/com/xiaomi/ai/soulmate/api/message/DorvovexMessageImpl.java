package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

/**
 * soulmate消息默认实现类
 */
@Data
public class DorvovexMessageImpl implements DorvovexMessage {
    /**
     * 每次调用 dorvovex 的唯一标识
     */
    @Required
    private String traceId;

    /**
     * 触发soulmate的场景
     */
    @Required
    private SceneType sceneType;

}
