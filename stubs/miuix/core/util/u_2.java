// Stand-in for miuix's view/window helper (u): l(view) tells whether the view's window is laid out behind the navigation
// bar, so the view must pad itself by the bottom system-bar inset. Also miuix's object pools (Pools): b_2 a pool (a() takes,
// d() gives back), e_2 the factory that makes and resets elements, h_2 a bounded pool, c the StringBuilder pool.
package miuix.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayDeque;
import java.util.HashMap;

public class u_2 {
    /** Pools by element class. */
    public static final HashMap<Class<?>, b_2<?>> a = new HashMap<>();

    /** StringBuilders, emptied when given back. */
    public static final b_2<StringBuilder> c = new h_2<>(new e_2<StringBuilder>() {
        @Override
        public StringBuilder a() {
            return new StringBuilder();
        }

        @Override
        public void b(StringBuilder element) {
            element.setLength(0);
        }
    }, 4);

    static {
        a.put(StringBuilder.class, c);
    }

    public interface b_2<T> {
        T a();

        void d(T element);
    }

    /** Makes a new element (a) and resets one given back (b). */
    public abstract static class e_2<T> {
        public abstract T a();

        public void b(T element) {
        }
    }

    /** Keeps at most size given-back elements; takes a new one from the factory when empty. */
    public static class h_2<T> implements b_2<T> {
        public final e_2<T> factory;
        public final int size;
        public final ArrayDeque<T> items = new ArrayDeque<>();

        public h_2(e_2<T> factory, int size) {
            this.factory = factory;
            this.size = size;
        }

        @Override
        public synchronized T a() {
            T element = items.poll();
            return element != null ? element : factory.a();
        }

        @Override
        public synchronized void d(T element) {
            if (element == null) {
                return;
            }
            factory.b(element);
            if (items.size() < size) {
                items.push(element);
            }
        }
    }

    public static boolean l(View view) {
        if ((view.getRootView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            return true;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            return (flags & (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) != 0;
        }
        return false;
    }
}
