// Stand-in for the AI voice engine SDK's ClientPingCapability (outside code no registry serves): the capability an app registers to answer the client's own pings.
package capability;

public abstract class ClientPingCapability extends Capability {
}
