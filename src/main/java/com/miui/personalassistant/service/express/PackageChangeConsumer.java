/*
 * Routes one input to one of two actions, chosen by a kind code fixed at construction. Kind 0
 * hands a CompanyMatchInfo and the captured listener to
 * ExpressRepository.deliverAutoMatchingResult. Any other kind treats the target as a
 * WidgetController2 and the input as an array whose first element maps stack ids to the ItemInfos
 * to remove. For each stack found, it either removes the whole stack or rebuilds its card list
 * without the removed items, logging card order before and after.
 */
package com.miui.personalassistant.service.express;

import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import app.widget.HomeWidget;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.service.express.bean.CompanyMatchInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.task2.TaskBase;

import miui.personalassistant.lib.dialog.InsetsCheckRunnable;

import widget.StackItemUpdateRunnable;
import widget.WidgetController2;

public final class PackageChangeConsumer implements Consumer {
    /**
     * Only 0 is a special value; every other kind takes the stack branch.
     */
    public final int kind;
    /**
     * Its expected type depends on kind: a ResponseListener for 0, a WidgetController2 otherwise,
     * else the casts below throw ClassCastException.
     */
    public final Object target;

    public PackageChangeConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        Object captured = this.target;
        switch (this.kind) {
            case 0:
                ExpressRepository.deliverAutoMatchingResult((ExpressRepository.ResponseListener) captured, (CompanyMatchInfo) obj);
                return;
            default:
                WidgetController2 controller = (WidgetController2) captured;
                // Only element 0 of the array is read.
                HashMap hashMap = (HashMap) ((Object[]) obj)[0];
                // An empty map changes nothing and logs nothing.
                if (hashMap.isEmpty()) {
                    return;
                }
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    Integer stackId = (Integer) entry.getKey();
                    List needRemovedItemInfos = (List) entry.getValue();
                    StackHostView stackHostView = controller.getStackDelegate().stackViews.get(stackId);
                    // A missing stack is logged and skipped; the remaining map entries are still
                    // handled.
                    if (stackHostView == null) {
                        Log.w("WidgetController", "updateOrRemoveStackWhenPackageChanged: stackHostView is null for stackId " + stackId);
                    } else {
                        List<ItemInfo> allItemInfos = stackHostView.getAllItemInfos();
                        // Only the counts are compared, not the contents: a stack holding 3 items
                        // with 3 to remove is dropped whole.
                        if (allItemInfos.size() == needRemovedItemInfos.size()) {
                            // This task is submitted through TaskBase before removeStack is
                            // called.
                            TaskBase.execute(new InsetsCheckRunnable(1, allItemInfos, stackHostView));
                            Log.i("WidgetController", "updateOrRemoveStackWhenPackageChanged: stackId " + stackId + " remove stack");
                            controller.removeStack(stackHostView);
                        } else {
                            ArrayList arrayList = new ArrayList();
                            List currentOrderAllCards = stackHostView.getCurrentOrderAllCards();
                            int i = 0;
                            // Logs each card's tag in its current order, before any are filtered
                            // out.
                            while (i < currentOrderAllCards.size()) {
                                StringBuilder sb = new StringBuilder("WidgetController.updateOrRemoveStackWhenPackageChanged: stackId ");
                                sb.append(stackId);
                                sb.append(" update stack old index ");
                                sb.append(i);
                                sb.append(" ");
                                View view = (View) currentOrderAllCards.get(i);
                                sb.append(view.getTag());
                                Log.i("WidgetController", sb.toString());
                                i++;
                            }
                            // Cards whose item is being removed are updated; the rest are kept in order
                            for (View card : (List<View>) currentOrderAllCards) {
                                // Each card must be a HomeWidget, or the cast throws.
                                ItemInfo itemInfo = ((HomeWidget) card).getItemInfo();
                                Iterator it = needRemovedItemInfos.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        arrayList.add(card);
                                        break;
                                    } else if (itemInfo.equals((ItemInfo) it.next())) {
                                        TaskBase.execute(new StackItemUpdateRunnable(stackHostView, itemInfo));
                                        break;
                                    }
                                }
                            }
                            // Logs the surviving cards with their new positions.
                            for (int newIndex = 0; newIndex < arrayList.size(); newIndex++) {
                                StringBuilder sb = new StringBuilder("WidgetController.updateOrRemoveStackWhenPackageChanged: stackId ");
                                sb.append(stackId);
                                sb.append(" update stack new index ");
                                sb.append(newIndex);
                                sb.append(" ");
                                View view = (View) arrayList.get(newIndex);
                                sb.append(view.getTag());
                                Log.i("WidgetController", sb.toString());
                            }
                            // Receives both the surviving cards, in their original relative order,
                            // and the full removal list.
                            controller.updateStack(stackHostView, arrayList, needRemovedItemInfos);
                        }
                    }
                }
                return;
        }
    }
}
