// Stand-in for the AI voice engine SDK's LargeModelCapability (outside code no registry serves): the capability an app registers for the large-model answers.
package capability;

public abstract class LargeModelCapability extends Capability {

    /** Handles one instruction of a large-model dialog; true when it was handled. The base handles none. */
    public boolean process(com.xiaomi.ai.api.common.Instruction instruction) {
        return false;
    }
}
