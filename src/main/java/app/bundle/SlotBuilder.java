/*
 * Files ObjectNodes into one parameter slot of its owning MultiSlotHolder, creating that slot's
 * list on first use so that nodes requested for the same index share one list.
 */
package app.bundle;

import app.stub.Client;
import com.norsabex.android.sdk.a.h_2;
import java.util.ArrayList;
import java.util.List;

public final class SlotBuilder implements Client {
    public final int index;
    public final MultiSlotHolder owner;

    public SlotBuilder(MultiSlotHolder multiSlotHolder, int i) {
        this.owner = multiSlotHolder;
        this.index = i;
    }

    @Override
    public final ObjectNode request(String name, h_2 retention) {
        // Reads owner.slots on each call, so the array must already exist, as slot() ensures
        // before it creates this builder.
        List[] listArr = this.owner.slots;
        int i = this.index;
        List list = listArr[i];
        if (list == null) {
            list = new ArrayList(5);
            this.owner.slots[i] = list;
        }
        ObjectNode node = new ObjectNode(name);
        list.add(node);
        return node;
    }
}
