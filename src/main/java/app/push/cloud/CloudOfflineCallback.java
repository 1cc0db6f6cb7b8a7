/*
 * Passes the result of a widget offline attempt on to CloudOfflineWidgetHelper; a value that is
 * not a Unit fails the cast.
 */
package app.push.cloud;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.cloudOffline.CloudOfflineWidgetHelper;

import kotlin.Unit;

public final class CloudOfflineCallback implements Consumer {
    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        CloudOfflineWidgetHelper.onTryOfflineWidgetFinished((Unit) obj);
    }
}
