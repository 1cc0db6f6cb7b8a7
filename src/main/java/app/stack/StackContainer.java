package app.stack;

import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragInfo;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.cell.drag.DragSession;

import stack.widget.StackDelegate;

/**
 * What holds stacks on a page (the cell layout, the widget controller): it is told when a stack
 * changes or goes, and when a dragged card goes into a stack. The drag steps it does not handle do
 * nothing.
 */
public interface StackContainer extends StackDelegate {

    @Override
    default void addCardToStack(WidgetCardView widgetCardView, DragSession dragSession, View draggingView, int index) {
    }

    @Override
    default void changeCardToStack(WidgetCardView widgetCardView, DragSession dragSession, View draggingView, int index) {
    }

    /** A dragged card became part of a stack at {@code index}. */
    default void onCardEnterStack(WidgetCardView cardView, DragObject dragObject, View cellLayout, int index) {
    }

    /** A drag hovers over {@code cardView}, on the side {@code hoverDirection}. */
    default void dragOverWidget(WidgetCardView cardView, DragInfo dragInfo, View hoverCard, int hoverDirection) {
    }

    /** A drag was dropped on {@code cardView}. */
    default void dropOnWidget(WidgetCardView cardView, DragInfo dragInfo, View hoverCard, int hoverDirection) {
    }
}
