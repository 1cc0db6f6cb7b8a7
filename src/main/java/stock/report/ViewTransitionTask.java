/*
 * Runs one of two jobs chosen by type, which the constructor takes as its last argument. Type 0
 * reports an open event with target as the Context and value as the widget id. Any other type
 * treats target as a StackExpandLayer and turns the content container's vertical translation into
 * a real scroll of its scroller view.
 */
package stock.report;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;
import com.miui.personalassistant.utils.DebugLog;

import app.track2.TrackReporter;

import java.util.HashMap;

public final class ViewTransitionTask implements Runnable {
    public final int type;
    public final Object target;
    public final int value;

    public ViewTransitionTask(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int value = this.value;
        Object target = this.target;
        HashMap params;
        switch (this.type) {
            case 0:
                // Item count -1 keeps the quantity out, and the Integer.MIN_VALUE widget id
                // selects the first event id.
                params = StockReportHelper.createBaseParams((Context) target, value, -1);
                if (params != null) {
                    if (value == Integer.MIN_VALUE) {
                        TrackReporter.trackOpen("603.39.1.1.49222", params);
                        return;
                    } else {
                        TrackReporter.trackOpen("603.18.4.1.19553", params);
                        return;
                    }
                }
                return;
            default:
                StackExpandLayer stackExpandLayer = (StackExpandLayer) target;
                ViewGroup viewGroup = stackExpandLayer.contentContainer;
                // A container shifted by translation -120 gives scrollY 120. The translation is
                // cleared and the NestedScrollView scrolls to 120, so the content keeps its
                // on-screen position. With no translation nothing is moved.
                int scrollY = -((int) viewGroup.getTranslationY());
                if (scrollY != 0) {
                    NestedScrollView nestedScrollView = (NestedScrollView) stackExpandLayer.findViewById(R.id.scroller);
                    viewGroup.setTranslationY(0.0f);
                    nestedScrollView.scrollTo(0, scrollY);
                }
                boolean debug = DebugLog.DEBUG;
                Log.i("ViewTransitionManager", "reparentToOverlay: converted fake scroll to real scrollY=" + value);
                return;
        }
    }
}
