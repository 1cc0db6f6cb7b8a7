/*
 * Stand-in for com.xiaomi.ai.api.common.EventPayload of the AI engine's API library (not served by
 * any registry): marks the payload classes of events (client to engine).
 */
package com.xiaomi.ai.api.common;

public interface EventPayload {
}
