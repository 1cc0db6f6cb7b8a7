// Stand-in for the miuix object pools (v): per-context creators, and a shared StringBuilder pool (c).
package miuix.core.util;

import android.content.Context;

import java.util.ArrayDeque;

public abstract class v_2<T> {
    /** A pool of reusable string builders: a() takes one, d() gives it back cleared. */
    public static final class Pool {
        private final ArrayDeque<StringBuilder> mFree = new ArrayDeque<>();

        public synchronized Object a() {
            StringBuilder sb = mFree.poll();
            return sb != null ? sb : new StringBuilder();
        }

        public synchronized void d(Object o) {
            if (o instanceof StringBuilder && mFree.size() < 8) {
                ((StringBuilder) o).setLength(0);
                mFree.push((StringBuilder) o);
            }
        }
    }

    public static final Pool c = new Pool();

    /** Creates an object for a context. */
    public abstract Object a(Context context);

    /** Points an existing object at a context. */
    public abstract void c(Context context, Object obj);

    private Object mInstance;

    /**
     * The creator's object for a context: built with a() on the first call, then kept and pointed
     * at each later call's context with c().
     */
    public synchronized Object b(Context context) {
        if (mInstance == null) {
            mInstance = a(context);
        } else {
            c(context, mInstance);
        }
        return mInstance;
    }
}
