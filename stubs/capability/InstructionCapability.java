// Stand-in for the AI voice engine SDK's InstructionCapability (outside code no registry serves): the capability an app registers to receive the engine's instructions.
package capability;

public abstract class InstructionCapability extends Capability {

    /** Handles one instruction; true when it was handled. The base handles none. */
    public boolean process(com.xiaomi.ai.api.common.Instruction instruction) {
        return false;
    }
}
