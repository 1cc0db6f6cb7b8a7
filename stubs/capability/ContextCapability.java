// Stand-in for the AI voice engine SDK's ContextCapability (outside code no registry serves): the capability an app registers to give the engine its context with each request.
package capability;

public abstract class ContextCapability extends Capability {
}
