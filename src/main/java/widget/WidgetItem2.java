package widget;

import app.widget.HomeWidget;

/**
 * The name the cell views, trackers and stacks use for a home-page widget. It is the same type as
 * {@link HomeWidget}: every WidgetItem2 is a HomeWidget, so code holding either sees all members.
 */
public interface WidgetItem2 extends HomeWidget {
    /**
     * A container a placeholder card hands its real view to (BaseWidgetCardView.replaceChild
     * looks up the matching card in it).
     */
    interface ReplaceCallback {
    }
}
