/*
 * Carries one intent request as a Lombok @Data bean, so its getters, setters, equals, hashCode and
 * toString come from these fields. Only requestId, timestamp and switchStatusMap carry @Required;
 * the others may stay unset.
 */
package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.api.intent.Intent;
import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class DorvovexIntentRequest implements DorvovexRequest {
    @Required
    private String requestId;
    @Required
    private long timestamp;
    /**
     * The values are boxed Boolean, so an entry can hold null as well as true or false.
     */
    @Required
    private Map<String, Boolean> switchStatusMap;
    private boolean personalizationDisabled;
    private LocationProperty locationProperty;
    private PermissionProperty permissionProperty;
    private List<Intent> intents;
    private Map<String, List<IntentExposeEvent>> intentExposeEvents;
    private EnvironmentInfo environmentInfo;
    private UserInfo userInfo;
    private UserEvent userEvent;
    private Map<String, String> privacySceneMap;
    private String lastAgreePrivacyVersion;

    /**
     * Lombok's equals checks this on the other object, so anything not a DorvovexIntentRequest
     * never compares equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof DorvovexIntentRequest;
    }
}
