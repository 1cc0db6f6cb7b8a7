/*
 * Consumer adapter that passes the received list and the fixed enabled flag to
 * NotificationUtil.sendNotifyFromList.
 */
package push.offline;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.NotificationUtil;

import java.util.List;

public final class NotificationCallback implements Consumer {
    public final boolean enabled;

    public NotificationCallback(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object obj) {
        // The raw cast throws ClassCastException unless obj is a List.
        NotificationUtil.sendNotifyFromList((List) obj, this.enabled);
    }
}
