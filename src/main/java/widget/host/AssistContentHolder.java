package widget.host;

import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.widget.WidgetContainer;

import java.lang.ref.WeakReference;

/**
 * Holds the home page's current content view (weakly, so a closed window is not kept) for code
 * that runs outside it: trackers, push handlers, the settings page. Every lookup is null while no
 * page is shown.
 */
public final class AssistContentHolder {
    private static final AssistContentHolder sInstance = new AssistContentHolder();

    public volatile WeakReference<AssistContentView> contentViewRef;
    public boolean broadcastRegistered;

    private AssistContentHolder() {
    }

    public static AssistContentHolder getInstance() {
        return sInstance;
    }

    public AssistContentView getAssistContentView() {
        WeakReference<AssistContentView> ref = contentViewRef;
        return ref != null ? ref.get() : null;
    }

    public AssistContentView getContentView() {
        return getAssistContentView();
    }

    public WidgetContainer getWidgetContainer() {
        AssistContentView view = getAssistContentView();
        return view != null ? view.getWidgetController() : null;
    }

    public WidgetContainer getContainer() {
        return getWidgetContainer();
    }

    public WidgetContainer getWidgetHost() {
        return getWidgetContainer();
    }
}
