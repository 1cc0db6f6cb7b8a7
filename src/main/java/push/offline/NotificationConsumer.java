/*
 * Posts a received list of notifications through NotificationUtil.postNotification, using the show
 * flag fixed at construction; the value must be a List.
 */
package push.offline;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.NotificationUtil;

import java.util.List;

public final class NotificationConsumer implements Consumer {
    public final boolean showFlag;

    public NotificationConsumer(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void accept(Object value) {
        NotificationUtil.postNotification((List) value, showFlag);
    }
}
