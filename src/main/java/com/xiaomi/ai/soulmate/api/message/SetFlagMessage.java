package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * 设置标志位消息
 */
@Data
@ApiDesc
public class SetFlagMessage extends DorvovexMessageImpl {

    /**
     * 标志位名称
     */
    private String flagName;

}
