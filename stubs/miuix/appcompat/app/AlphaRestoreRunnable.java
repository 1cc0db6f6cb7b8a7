// Stand-in for the UI library's search-view step posted when material is turned off in night mode: on the next
// frame it shows the backgrounds again (alpha 1), unless the material state changed since it was posted.
package miuix.appcompat.app;

import java.util.ArrayList;

public final class AlphaRestoreRunnable implements Runnable {
    private final SearchViewMaterialImpl impl;
    private final int count;
    private final ArrayList<SearchViewMaterialImpl.BackgroundAlphaTarget> targets;

    public AlphaRestoreRunnable(SearchViewMaterialImpl impl, int count, ArrayList<SearchViewMaterialImpl.BackgroundAlphaTarget> targets) {
        this.impl = impl;
        this.count = count;
        this.targets = targets;
    }

    @Override
    public void run() {
        if (impl.changeCount != count) {
            return;
        }
        for (SearchViewMaterialImpl.BackgroundAlphaTarget target : targets) {
            target.setAlpha(1);
        }
    }
}
