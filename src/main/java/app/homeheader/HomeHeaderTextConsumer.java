/*
 * Applies a header text result to the time header's title and subtitle views, setting both the
 * shown text and the accessibility description; a null result leaves the views unchanged.
 */
package app.homeheader;

import androidx.core.util.Consumer;

public final class HomeHeaderTextConsumer implements Consumer {
    public final HomeHeaderTimeManager header;

    public HomeHeaderTextConsumer(HomeHeaderTimeManager header) {
        this.header = header;
    }

    @Override
    public final void accept(Object object) {
        // Input must be a HomeHeaderTextInfo or the cast throws.
        HomeHeaderTimeManager.HomeHeaderTextInfo arg = (HomeHeaderTimeManager.HomeHeaderTextInfo) object;
        HomeHeaderTimeManager timeManager = this.header;
        if (arg == null) {
            return;
        }
        timeManager.titleView.setText(arg.title);
        timeManager.titleView.setContentDescription(arg.titleDescription);
        timeManager.subtitleView.setText(arg.subtitle);
        timeManager.subtitleView.setContentDescription(arg.subtitleDescription);
    }
}
