package cardmenu;

import android.view.View;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;

/** Drop callback of a card dragged out of the RTK area: removes the card from the container. */
public final class RemoveCallback implements Runnable {
    public final RTKCardContainer container;
    public final View view;

    public RemoveCallback(RTKCardContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void run() {
        container.removeWidget(view);
    }
}
