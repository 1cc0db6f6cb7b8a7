/*
 * Builds the service settings list by merging the built-in defaults with the rows stored in the
 * settings database, and writes the user's on/off choices back. getServiceInfo reads every row on
 * a background thread and keys the rows by serviceKey. It maps them against
 * ServiceSettingConst.DEFAULT_SERVICE_SETTING and posts the result to the weakly held view. Status
 * 1 and 3 count as enabled, and a row with online 1 is hidden. Toggles store 3 or 4 and flag the
 * settings for a cloud sync.
 */
package com.miui.personalassistant.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTime;
import com.miui.home.launcher.assistant.transition.service.travel.TravelUtils;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.setting.database.ServiceSettingDao;
import com.miui.personalassistant.setting.database.SettingDBManager;
import com.miui.personalassistant.setting.model.DefaultServiceSetting;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSettingConst;
import com.miui.personalassistant.setting.view.IServiceSettingView;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceSettingPresenter {
    private static final String TAG = "ServiceSettingPresenter";
    private WeakReference<IServiceSettingView> mView;
    private Context mContext;
    private ServiceSettingDao mServiceSettingDao;

    public ServiceSettingPresenter(Context context, IServiceSettingView view) {
        mContext = context;
        mView = new WeakReference<>(view);
        mServiceSettingDao = SettingDBManager.getInstance(mContext.getApplicationContext()).getSettingDB().serviceSettingDao();
    }

    public void getServiceInfo() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ServiceSetting> resultSettingList = new ArrayList<>();
                final Map<String, EntityServiceSetting> localSettingMap = getLocalServiceSetting();
                //检查是否安装了智能行程模块，如果没有安装，直接将行程设置为已下线
                if (!TravelUtils.isSmartTravelInstalled(mContext)) {
                    // The trip row is marked offline only in this in-memory map. No DAO write
                    // happens, so the check repeats on each load.
                    EntityServiceSetting entityServiceSetting = localSettingMap.get("trip");
                    if (entityServiceSetting != null) {
                        entityServiceSetting.online = 1;
                    }
                }
                //映射默认服务设置
                resultSettingList.addAll(mapDefaultServiceSettings(ServiceSettingConst.DEFAULT_SERVICE_SETTING, localSettingMap));
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        IServiceSettingView view;
                        if((view = mView.get()) != null) {
                            view.refreshServiceList(resultSettingList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Walks the defaults in their map's order, so the list order follows DEFAULT_SERVICE_SETTING,
     * not the database.
     */
    private List<ServiceSetting> mapDefaultServiceSettings(Map<String, DefaultServiceSetting> defaultSettings,
                                                        Map<String, EntityServiceSetting> localSettings) {
        List<ServiceSetting> outList = new ArrayList<>();
        for (Map.Entry<String, DefaultServiceSetting> entry : defaultSettings.entrySet()) {
            String key = entry.getKey();
            DefaultServiceSetting defaultSetting = entry.getValue();
            EntityServiceSetting localSetting = localSettings.get(key);
            // Defaults with serviceCategory 2 never appear, even when a local row exists for them.
            if (defaultSetting.serviceCategory == 2) {
                continue;
            }
            // With no local row, the entry is built from resources only, with an empty icon URL.
            // Its switch follows the default status.
            if (localSetting == null) {
                ServiceSetting temp = new ServiceSetting(
                        key,
                        defaultSetting.viewType,
                        defaultSetting.iconRes,
                        "",
                        mContext.getString(defaultSetting.titleRes),
                        mContext.getString(defaultSetting.summaryRes),
                        defaultSetting.status == 1 || defaultSetting.status == 3);
                outList.add(temp);
                continue;
            }
            // A local row marked offline hides the service entirely, including the default
            // fallback.
            if (localSetting.online == 1) {
                continue;
            }
            // Cloud text wins when present. An empty or null title or desp falls back to the
            // default string resource.
            String title = TextUtils.isEmpty(localSetting.title) ? mContext.getString(defaultSetting.titleRes) : localSetting.title;
            String summary = TextUtils.isEmpty(localSetting.desp) ? mContext.getString(defaultSetting.summaryRes) : localSetting.desp;
            boolean isEnabled = localSetting.status == 1 || localSetting.status == 3;
            ServiceSetting temp = new ServiceSetting(
                    key,
                    defaultSetting.viewType,
                    defaultSetting.iconRes,
                    localSetting.iconUrl,
                    title,
                    summary,
                    isEnabled);
            outList.add(temp);
        }
        return outList;
    }

    /*
     * 映射本地列表中,除了默认服务之外的服务。
     */
    private List<ServiceSetting> mapRemoteServiceSettings(Map<String, DefaultServiceSetting> defaultServiceSettingMap,
                                                       Map<String, EntityServiceSetting> localSettingMap) {
        List<ServiceSetting> outList = new ArrayList<>();
        for (Map.Entry<String, EntityServiceSetting> temp : localSettingMap.entrySet()) {
            String key = temp.getKey();
            // Keys that have a default entry are handled by mapDefaultServiceSettings, so they are
            // skipped here.
            if (defaultServiceSettingMap.get(key) != null) {
                continue;
            }
            EntityServiceSetting localSetting = temp.getValue();
            // Offline rows are skipped. For the rest, the switch comes from bit 0 of serviceType,
            // not from status: serviceType 3 shows as enabled and 2 as disabled. Each entry gets
            // view type 2 and the generic icon resource alongside its own icon URL.
            if (localSetting.online == 1) {
                continue;
            }
            //判断serviceType 取值
            boolean isEnabled = (localSetting.serviceType & 0x01) == 0x01;
            String title = localSetting.title;
            String summary = localSetting.desp;
            ServiceSetting setting = new ServiceSetting(
                    key,
                    2,
                    R.drawable.app_pa_setting_ic_default,
                    localSetting.iconUrl,
                    title,
                    summary,
                    isEnabled);
            outList.add(setting);
        }
        PALog.d(TAG, "remote service setting info = ", new Gson().toJson(outList));
        return outList;
    }


    private Map<String, EntityServiceSetting> getLocalServiceSetting() {
        List<EntityServiceSetting> temp = mServiceSettingDao.getAll();
        // LinkedHashMap keeps the DAO's row order. If two rows share a serviceKey, the later one
        // replaces the earlier one.
        Map<String, EntityServiceSetting> outMap = new LinkedHashMap<>();
        int size = temp.size();
        for (int i = 0; i < size; i++) {
            outMap.put(temp.get(i).serviceKey, temp.get(i));
        }
        PALog.d(TAG, "local db service setting info = ", new Gson().toJson(temp));
        return outMap;
    }


    public void updateServiceSettingStatus(final String serviceKey, final boolean status) {
        ThreadDispatcher.runInBackground(() -> {
            // true is stored as 3 and false as 4. The list's 1-or-3 test reads 3 as enabled and 4
            // as disabled.
            PASettingManager.getInstance(mContext).updateServiceStatus(serviceKey, status ? 3 : 4);
            // favorite and shopping keep their own on/off state as well, so each is told of the
            // change.
            if (TextUtils.equals(serviceKey, "favorite")) {
                FavoriteUtil.setStatusFromSettings(mContext, status);
            } else if (TextUtils.equals(serviceKey, "shopping")) {
                ShoppingUtil.setStatusFromSettings(mContext, status);
            }
            // Enabling suggest also records the private-data grant; disabling it leaves that flag
            // as it is.
            if (status && TextUtils.equals("suggest", serviceKey)) {
                PrefUtil.setBoolean(mContext, "pref_key_grant_private", true);
            }
            // Every toggle, whatever the key, marks the settings as not synced to the cloud.
            CloudServiceUtil.setUnSync(mContext, "23");
        });
    }

    public void getScreenDurationSupport() {
        // The support check runs on the background side, and its Boolean is handed to the consumer
        // given to post. The view update is skipped if the view has already been collected.
        ThreadScheduler.runOnBackground(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return ScreenTime.isSupportScreenTime(mContext);
            }
        }).post(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSupport) {
                IServiceSettingView view;
                if((view = mView.get()) == null) {
                    return;
                }
                view.updatePersonalManageView(isSupport);
            }
        });
    }
}
