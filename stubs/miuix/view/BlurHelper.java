// Stand-in for miuix.view.BlurHelper: drives a view's background blur from its callback; without platform blur the view keeps its
// own background color.
package miuix.view;

import android.content.Context;
import android.view.View;

public class BlurHelper {
    private final Context mContext;
    private final View mView;
    private final BlurDelegate.Callback mCallback;
    public boolean supportBlur;
    public boolean prepared;
    private boolean mEnabled;

    public BlurHelper(Context context, View view, boolean supportBlur, boolean enabled, BlurDelegate.Callback callback) {
        mContext = context;
        mView = view;
        this.supportBlur = supportBlur;
        mEnabled = enabled;
        mCallback = callback;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Turns the blur on or off; the callback updates the view either way. */
    public void applyBlur(boolean enable) {
        boolean on = enable && supportBlur && mEnabled && miuix.core.util.BlurSupport.isBlurEnabled(mContext);
        prepared = on;
        if (mCallback != null) {
            mCallback.update(on);
            if (!on) {
                mView.setBackgroundColor(mCallback.getBackgroundColor());
            }
        }
    }

    public void reset() {
        prepared = false;
    }

    public void refresh() {
        applyBlur(supportBlur);
    }
}
