/*
 * Stand-in for com.xiaomi.ai.api.intent.IntentsWithRelation of the AI engine's API library (not
 * served by any registry): one or more intentions and how they relate (SelfRelation, OrRelation,
 * AndThenRelation). Jackson reads it through IntentUtils.readIntentsWithRelation.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@JsonDeserialize(using = IntentsWithRelationDeSerializer.class)
public abstract class IntentsWithRelation {
    public abstract List<Intention> intents();
}
