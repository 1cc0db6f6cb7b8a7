/*
 * Gathers ObjectNodes for the method in meta: request appends named nodes to a lazily created
 * nodes list, while slot hands out SlotBuilders that file nodes into one list per parameter of
 * meta's signature.
 */
package app.bundle;

import app.stub.Client;
import com.norsabex.android.sdk.a.h_2;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import mapping.MethodRef;

public final class MultiSlotHolder implements Client {
    public MethodRef meta;
    public ArrayList nodes;
    public List[] slots;

    // 每个参数一个槽位，越界时返回 null
    public final SlotBuilder slot(int i) {
        // The array is sized on the first call from meta, so meta must be set before slot is used.
        if (this.slots == null) {
            this.slots = new List[this.meta.signature.parameterTypes.length];
        }
        if (i < this.slots.length) {
            return new SlotBuilder(this, i);
        }
        // Example: with two parameter types, slot(2) reaches here and prints a warning naming meta
        // to standard error.
        PrintStream printStream = System.err;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WARN: parameter out-of-range in ");
        stringBuilder.append(this.meta);
        printStream.println(stringBuilder.toString());
        return null;
    }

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
