/*
 * Keeps one process-wide holder with a weak reference to the assistant's content view, so other
 * code can reach that view and its widget container without keeping the view alive. getInstance
 * creates the holder lazily with double-checked locking. getView and getWidgetContainer return
 * null while the reference is unset or the view has been collected.
 */
package app.assist;

import androidx.annotation.Nullable;

import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.widget.WidgetContainer;

import java.lang.ref.WeakReference;

public final class AssistViewHolder {
    /**
     * Volatile so the unlocked first check in getInstance never sees a holder that is only partly
     * built.
     */
    public static volatile AssistViewHolder instance;
    public boolean initialized;

    /** The holder's lock; the assistant's handlers reach the page's widgets through its holder. */
    public final class Lock {
        public final AssistViewHolder holder = AssistViewHolder.this;
    }

    public final Lock lock = new Lock();

    public WeakReference<AssistContentView> weakView;

    public static AssistViewHolder getInstance() {
        if (instance == null) {
            synchronized (AssistViewHolder.class) {
                if (instance == null) {
                    instance = new AssistViewHolder();
                }
            }
        }
        return instance;
    }

    public final AssistContentView getView() {
        WeakReference<AssistContentView> weakReference = weakView;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public final @Nullable WidgetContainer getWidgetContainer() {
        AssistContentView view = getView();
        if (view != null) {
            return view.getWidgetController();
        }
        return null;
    }
}
