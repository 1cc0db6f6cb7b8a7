/*
 * Consumer adapter that casts its argument to LauncherOfflineWidgetInfo and passes it to
 * OfflineWidgetFromLauncherReceiver.notifyFromInfo.
 */
package push.offline;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.LauncherOfflineWidgetInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetFromLauncherReceiver;

public final class OfflineWidgetCallback implements Consumer {
    @Override
    public final void accept(Object obj) {
        OfflineWidgetFromLauncherReceiver.notifyFromInfo((LauncherOfflineWidgetInfo) obj);
    }
}
