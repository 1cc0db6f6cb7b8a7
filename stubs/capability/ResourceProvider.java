// Stand-in for the AI voice engine SDK's ResourceProvider (outside code no registry serves): the capability an app registers to hand the engine its resources by slot (four JSON slots).
package capability;

import org.json.JSONObject;

public abstract class ResourceProvider extends Capability {
    public abstract JSONObject getFirstResource();

    public abstract JSONObject getSecondResource();

    public abstract JSONObject getThirdResource();

    public abstract JSONObject getFourthResource();
}
