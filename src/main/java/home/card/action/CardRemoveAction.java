/*
 * A drag-session callback that holds a container and a view. When the session completes, it
 * removes that view from the container, passing true as the second argument to removeWidget.
 */
package home.card.action;

import android.view.View;

import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;

public final class CardRemoveAction implements DragSession.Callback {

    public final RTKCardContainer cardContainer;
    public final View view;

    public CardRemoveAction(RTKCardContainer cardContainer, View view) {
        this.cardContainer = cardContainer;
        this.view = view;
    }

    @Override
    public final void onComplete() {
        cardContainer.removeWidget(view, true);
    }
}
