// Stand-in for the AI voice engine SDK's SpeechCapability (outside code no registry serves): the capability an app registers for speech recognition and synthesis events.
package capability;

public abstract class SpeechCapability extends Capability {
}
