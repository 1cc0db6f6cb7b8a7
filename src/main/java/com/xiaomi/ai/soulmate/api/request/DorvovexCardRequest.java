package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.api.intent.Intent;
import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

import java.util.List;

@Data
public class DorvovexCardRequest implements DorvovexRequest {
    @Required
    private String requestId;
    @Required
    private long timestamp;
    private LocationProperty locationProperty;
    private List<Intent> intents;
    private EnvironmentInfo environmentInfo;
    private UserInfo userInfo;
    private UserEvent userEvent;

    /**
     * Lombok's generated equals calls canEqual on the other object, so equality holds only against
     * DorvovexCardRequest or its subclasses.
     */
    public boolean canEqual(Object o) {
        return o instanceof DorvovexCardRequest;
    }
}
