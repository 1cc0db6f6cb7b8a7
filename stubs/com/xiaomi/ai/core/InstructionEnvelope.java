// Stand-in for the AI voice engine SDK (outside code no registry serves): an instruction as it came
// in, parsed and as its JSON text.
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.common.Instruction;

public final class InstructionEnvelope {
    public final Instruction instruction;
    public final String json;

    public InstructionEnvelope(Instruction instruction, String json) {
        this.instruction = instruction;
        this.json = json;
    }
}
