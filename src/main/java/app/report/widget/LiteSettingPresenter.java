/*
 * State shared by lite-setting tasks: ServiceStatusUpdater locks on the presenter around DAO work,
 * and the listener is held weakly so this object does not keep it alive.
 */
package app.report.widget;

import android.content.Context;

import com.miui.personalassistant.database.oldsettings.ServiceSettingDao;
import com.miui.personalassistant.database.repository.WidgetRepository;

import java.lang.ref.WeakReference;

public final class LiteSettingPresenter {
    public Context context;
    public ServiceSettingDao serviceSettingDao;
    public WidgetRepository widgetRepository;
    public WeakReference<LiteSettingListener> listener;
}
