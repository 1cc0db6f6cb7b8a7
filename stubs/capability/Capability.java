// Stand-in for the AI voice engine SDK (outside code no registry serves): the base of the capabilities an app
// registers on the speech client (SpeechClient.registerCapability keys them by their capability class).
package capability;

public abstract class Capability {
}
