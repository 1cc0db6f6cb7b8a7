/*
 * Stand-in for com.xiaomi.ai.api.common.Instruction of the AI engine's API library (not served by
 * any registry): a message from the engine. The payload is the class registered for the header's
 * full name (see APIUtils.readInstruction), or the raw JSON node when no class is known for it.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

public class Instruction extends Message<InstructionHeader, Object> {

    public Instruction() {
    }

    public Instruction(InstructionHeader header, Object payload) {
        super(header, payload);
    }

    public String getId() {
        return getHeader().getId();
    }

    public Optional<String> getDialogId() {
        return getHeader().getDialogId();
    }

    public Instruction setDialogId(String dialogId) {
        getHeader().setDialogId(dialogId);
        return this;
    }
}
