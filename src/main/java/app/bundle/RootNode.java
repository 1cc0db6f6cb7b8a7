/*
 * Holds a value and a MappingEntry beside a lazily created nodes list; request appends a new
 * ObjectNode with the given name and returns it.
 */
package app.bundle;

import app.stub.Client;
import com.norsabex.android.sdk.a.h_2;
import java.util.ArrayList;
import mapping.MappingEntry;

public final class RootNode implements Client {
    public ArrayList nodes;
    public Object value;
    public MappingEntry entry;

    @Override
    public final ObjectNode request(String name, h_2 retention) {
        if (this.nodes == null) {
            this.nodes = new ArrayList(5);
        }
        ObjectNode node = new ObjectNode(name);
        this.nodes.add(node);
        return node;
    }
}
