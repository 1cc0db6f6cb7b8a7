/*
 * Reorders the cards of a stack host so that cards named in an id list come first, in list order,
 * with the rest after them in their current order, then hands the reversed list to updateStack.
 */
package ixnovan.stack;

import android.view.View;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class StackReorderTask implements IxnoVanStackHandler.ThrowingTask {
    public final IxnoVanStackHandler owner;
    public final StackHostView stackHost;
    public final ArrayList orderedIds;

    public StackReorderTask(IxnoVanStackHandler ixnoVanStackHandler, StackHostView stackHostView, ArrayList ids) {
        this.owner = ixnoVanStackHandler;
        this.stackHost = stackHostView;
        this.orderedIds = ids;
    }

    @Override // ixnovan.stack.IxnoVanStackHandler.ThrowingTask
    public final void run() {
        IxnoVanStackHandler ixnoVanStackHandler = this.owner;
        ixnoVanStackHandler.getClass();
        StackHostView stackHostView = this.stackHost;
        List<View> currentOrderAllCards = stackHostView.getCurrentOrderAllCards();
        ArrayList reordered = new ArrayList();
        Iterator it = this.orderedIds.iterator();
        while (it.hasNext()) {
            long longValue = ((Long) it.next()).longValue();
            // Finds the first card whose tag is an ItemInfo with this id; ids with no such card
            // add nothing.
            Iterator<View> it2 = currentOrderAllCards.iterator();
            Object obj;
            while (true) {
                if (it2.hasNext()) {
                    View next = it2.next();
                    Object tag = next.getTag();
                    if ((tag instanceof ItemInfo) && ((ItemInfo) tag).id == longValue) {
                        obj = next;
                        break;
                    }
                } else {
                    obj = null;
                    break;
                }
            }
            View view = (View) obj;
            if (view != null) {
                reordered.add(view);
            }
        }
        // Cards matched by no id follow in their current relative order.
        for (View card : currentOrderAllCards) {
            if (!reordered.contains(card)) {
                reordered.add(card);
            }
        }
        // The list is reversed as a whole before the update: for cards 1, 2, 3 and ids 3, 1, the
        // order 3, 1, 2 reaches updateStack as 2, 1, 3.
        Collections.reverse(reordered);
        stackHostView.updateStack(reordered);
    }
}
