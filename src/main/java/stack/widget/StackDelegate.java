/*
 * Operations for building, changing and dissolving card stacks. StackWidgetDelegate implements
 * them and passes updateStack and removeStack on to an optional next delegate.
 */
package stack.widget;

import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 堆叠代理。
 */
public interface StackDelegate {

    void addCardToStack(WidgetCardView widgetCardView, DragSession dragSession, View draggingView, int index);

    /**
     * itemInfoList holds the stack's card views, not ItemInfo objects.
     */
    void updateStack(StackHostView stackHostView, ArrayList<View> itemInfoList, List<ItemInfo> displayItems);

    void changeCardToStack(WidgetCardView widgetCardView, DragSession dragSession, View draggingView, int index);

    void removeStack(StackHostView stackHostView);
}
