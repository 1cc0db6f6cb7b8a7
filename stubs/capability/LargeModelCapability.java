// Stand-in for the AI voice engine SDK's LargeModelCapability (outside code no registry serves): the capability an app registers for the large-model answers.
package capability;

public abstract class LargeModelCapability extends Capability {
}
