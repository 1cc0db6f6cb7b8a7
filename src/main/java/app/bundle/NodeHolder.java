/*
 * Holds a name, tags and lists; request creates a named ObjectNode, appends it to a lazily created
 * nodes list and returns it for filling.
 */
package app.bundle;

import app.stub.Client;
import com.norsabex.android.sdk.a.h_2;
import java.util.ArrayList;

public final class NodeHolder implements Client {
    public String name;
    public String[] names;
    public String tag;
    public ArrayList items;
    public ArrayList children;
    public ArrayList nodes;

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
