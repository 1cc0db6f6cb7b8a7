package com.xiaomi.ai.soulmate.api.intent;

import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

/**
 * intent的来源
 */
@Data
public class Source {

    /**
     * intent的信息源.
     * 表示这个intent是从哪里产生的
     * 备注：非NULL
     */
    @Required
    private SourceType sourceType;

    /**
     * 来源的包名.
     */
    private String packageName;
}
