/*
 * Forwards each accepted value to OfflineWidgetFromLauncherReceiver.sendOfflineWidgetFromInfo; a
 * value that is not a LauncherOfflineWidgetInfo fails the cast with ClassCastException.
 */
package push.offline;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.LauncherOfflineWidgetInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetFromLauncherReceiver;

public final class OfflineWidgetConsumer implements Consumer {
    @Override
    public void accept(Object value) {
        OfflineWidgetFromLauncherReceiver.sendOfflineWidgetFromInfo((LauncherOfflineWidgetInfo) value);

    }
}
