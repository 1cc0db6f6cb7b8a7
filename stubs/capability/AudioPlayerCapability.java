// Stand-in for the AI voice engine SDK's AudioPlayerCapability (outside code no registry serves): the capability an app registers to play the audio the engine streams after a speak instruction.
package capability;

public abstract class AudioPlayerCapability extends Capability {
    /** Called for each binary audio message that arrives after speak. */
    public abstract void onBinaryMessage();

    /** Called when the dialog whose audio is playing has finished: stop playing it. */
    public abstract void finishPlayer();
}
