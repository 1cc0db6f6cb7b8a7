// Stand-in for the sign-in SDK's script-bridge result (package jsb in this tree): the value a
// bridge method hands back to the page (a flag or a JSON object).
package jsb;

import org.json.JSONObject;

public class JsbResult {
    public final Object value;

    public JsbResult(boolean value) {
        this.value = value;
    }

    public JsbResult(JSONObject value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
