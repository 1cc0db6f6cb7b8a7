/*
 * Request body serialized with fastjson, with every field marked for JSON: a card id, a service
 * key, an event type and an info payload. The nested InfoEntity types give one shape for that
 * payload, a watch list of sports, each with the team ids it targets.
 */
package com.miui.home.launcher.assistant.transition.service.sports.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

@JSONType
public class SportsCardRequest {
    @JSONField
    public int cardId;
    @JSONField
    public String serviceKey;
    @JSONField
    public String eventType;
    /**
     * Typed as Object, so any value fastjson can serialize fits here; InfoEntity is the nested
     * shape declared for it.
     */
    @JSONField
    public Object info;

    @JSONType
    public static class InfoEntity {
        @JSONField
        public List<WatchEntity> watchList;

        @JSONType
        public static class WatchEntity {
            @JSONField
            public String sports;
            @JSONField
            public List<TargetsEntity> targets;

            @JSONType
            public static class TargetsEntity {
                @JSONField
                public String teamId;
            }
        }
    }
}
