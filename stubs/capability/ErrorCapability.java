// Stand-in for the AI voice engine SDK's ErrorCapability (outside code no registry serves): the capability an app registers to hear the client's errors (told when data cannot be sent).
package capability;

public abstract class ErrorCapability extends Capability {
    /** Called when the client hits an error it cannot recover from by itself. */
    public abstract void report();
}
