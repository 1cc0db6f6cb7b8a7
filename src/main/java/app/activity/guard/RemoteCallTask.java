/*
 * One class serves two unrelated jobs, and the meaning of its three untyped fields depends on
 * which entry point is called. get expects the channel, a method name and an argument Bundle, and
 * makes a blocking remote call. run expects a card view, a controller and another card view, and
 * moves a card within the view tree. Calling the wrong entry for how an instance was built fails
 * with a ClassCastException.
 */
package app.activity.guard;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.utils.DebugLog;

import app.overlay.OverlayWindowBase;
import ixnovan.stack.TaskUtils;
import widget.WidgetController2;

public final class RemoteCallTask implements Supplier, TaskUtils.ThrowingTask {
    public final Object owner;
    public final Object method;
    public final Object card;

    public RemoteCallTask(Object owner, Object method, Object card) {
        this.owner = owner;
        this.method = method;
        this.card = card;
    }

    @Override
    public Object get() {
        OverlayWindowBase channel = ((OverlayChannel) this.owner).window;
        String methodName = (String) this.method;
        Bundle args = (Bundle) this.card;
        Bundle bundle;
        try {
            // A RemoteException is swallowed and turned into a null result, which is logged and
            // returned, so callers must handle null.
            bundle = channel.launcherBinder.onRequest(args, methodName);
        } catch (RemoteException e) {
            e.printStackTrace();
            bundle = null;
        }
        String message = new StringBuilder("call ").append(methodName).append(" with result ")
                .append(bundle == null ? "null" : bundle.toString()).toString();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", message);
        return bundle;
    }

    @Override
    public void run() {
        View cardView = (WidgetCardView) this.owner;
        ViewParent parent = cardView.getParent();
        // The card is detached from any ViewGroup parent first, then handed to dragOverWidget
        // along with the card held in the third field.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(cardView);
        }
        ((WidgetController2) this.method).dragOverWidget((WidgetCardView) this.card, null, cardView, 3);
    }
}
