// Stand-in for the AI voice engine SDK's SettingsCapability (outside code no registry serves): the capability an app registers for the engine's settings changes.
package capability;

public abstract class SettingsCapability extends Capability {
}
