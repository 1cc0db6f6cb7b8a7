/*
 * Stand-in for com.xiaomi.ai.api.intent.EntityType of the AI engine's API library (not served by
 * any registry): marks an entity's type variant (general, or a nested class of a domain entity
 * such as AlarmClock.ringtone), each with static read(JsonNode) and write(itself).
 */
package com.xiaomi.ai.api.intent;

public interface EntityType {
}
