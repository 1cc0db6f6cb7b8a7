/*
 * Holds one target: three @Required fields plus optional WidgetInfo or MamlInfo details, with
 * accessors and equality generated by Lombok @Data.
 */
package com.xiaomi.ai.soulmate.api.intent;

import com.xiaomi.ai.soulmate.common.Required;

import lombok.Data;

@Data
public class Target {

    @Required
    private String implUniqueCode;

    @Required
    private TargetExposeType targetExposeType;

    @Required
    private ImplType implType;

    private WidgetInfo widgetImplInfo;

    private MamlInfo mamlImplInfo;

    public boolean canEqual(Object o) {
        return o instanceof Target;
    }

}
