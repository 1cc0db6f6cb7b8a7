package com.xiaomi.ai.soulmate.api.intent;

import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

/**
 * intent核心信息.
 */
@Data
public class IntentProperty {

    /**
     * 意图id.
     */
    @Required
    private String intentId;

    /**
     * 意图分类.
     */
    @Required
    private String category;

    /**
     * 意图二级分类.
     */
    @Required
    private String subCategory;

    /**
     * 意图名字.
     */
    @Required
    private String name;
}
