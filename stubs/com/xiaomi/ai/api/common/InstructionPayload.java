/*
 * Stand-in for com.xiaomi.ai.api.common.InstructionPayload of the AI engine's API library (not
 * served by any registry): marks the payload classes of instructions (engine to client).
 */
package com.xiaomi.ai.api.common;

public interface InstructionPayload {
}
