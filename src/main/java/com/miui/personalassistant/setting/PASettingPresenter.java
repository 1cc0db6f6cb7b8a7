/*
 * Pulls service settings from the cloud into the local settings database, and works out which
 * optional entries the main settings list should show. Both public methods do their work on a
 * background thread through ThreadDispatcher. Where the view needs an answer, it is posted back
 * with postToMainThread. The cloud sync sends the stored version and saves the version it gets
 * back. It then inserts or updates a row for each online service and marks each offline key with
 * online = 1. Rows are matched by serviceKey, and only the first row found for a key is used.
 */
package com.miui.personalassistant.setting;

import android.content.Context;

import com.google.gson.Gson;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.payment.utils.PaymentUtil;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.setting.database.ServiceSettingDao;
import com.miui.personalassistant.setting.database.SettingDBManager;
import com.miui.personalassistant.setting.model.DefaultServiceSetting;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSettingConst;
import com.miui.personalassistant.setting.model.ServiceSettingDesc;
import com.miui.personalassistant.setting.model.ServiceSettingDto;
import com.miui.personalassistant.setting.view.IPASettingView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PASettingPresenter {
    private static final String TAG = "PASettingPresenter";
    /**
     * Held weakly so that a pending background task does not keep a closed view alive. Callbacks
     * check get() for null and drop the result in that case.
     */
    private WeakReference<IPASettingView> mView;
    private Context mContext;
    private ServiceSettingDao mServiceSettingDao;

    public PASettingPresenter(Context context, IPASettingView view) {
        mView = new WeakReference<>(view);
        mContext = context;
        mServiceSettingDao = SettingDBManager.getInstance(mContext.getApplicationContext()).getSettingDB().serviceSettingDao();
    }

    public void getFavoriteAndPaymentStatus() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final int status = PASettingManager.getInstance(mContext).getServiceSettingStatus("favorite");
                // Status 1 or 3 counts as enabled, the same test the other presenters use. Any
                // other value hides the favorite entry.
                final boolean showFavorite = status == 1 || status == 3;
                boolean isNewUser = CardStatusUtil.isNewUser(mContext);
                boolean paymentDataExist = PaymentUtil.isDataExistSync();
                PALog.d(TAG, "is new user = " + isNewUser + "; dataExist = " + paymentDataExist);
                // Payment is shown only when the user is not new and payment data exists.
                // isDataExistSync is a blocking call, so it stays inside the background runnable.
                final boolean showPayment = !isNewUser && paymentDataExist;
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        IPASettingView view;
                        if((view = mView.get()) == null) {
                            return;
                        }
                        view.refreshSettingList(showFavorite, showPayment);
                    }
                });
            }
        });
    }

    public void getServiceSettingFromCloud() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpPostRequest request = new HttpPostRequest(mContext, HostManager2.getApiHost(mContext) + "/service/getServiceInfoList");
                Map<String, Object> params = new HashMap<>();
                params.put("version", PrefUtil.getLong(mContext, "pref_key_service_setting_version", 0L));
                EntityServiceSetting personalManage = PASettingManager.getInstance(mContext).getServiceSetting("personal_manage");
                long personalManageServiceId = personalManage == null ? 0 : personalManage.serviceId;
                // If there is no personal_manage row, or its serviceId is 0, the stored version is
                // replaced by 0. Example: with a stored version of 17 and a personal_manage row
                // whose serviceId is 0, the request sends version 0, not 17.
                if (personalManageServiceId == 0) {
                    params.put("version", 0);
                }
                request.setCustomParams(params);
                ServiceSettingDto dto = request.request(ServiceSettingDto.class);
                // A null result returns before anything is written, so the stored version stays as
                // it was and the next call resends it.
                if (dto == null) {
                    PALog.d(TAG, "getServiceSettingFromCloud: failed");
                    return;
                } else {
                    PALog.d(TAG, "getServiceSettingFromCloud: data = " + new Gson().toJson(dto));
                }
                // The new version is saved before either list is applied.
                PrefUtil.setLong(mContext, "pref_key_service_setting_version", dto.version);
                if (dto.onlineServiceList != null && dto.onlineServiceList.size() != 0) {
                    int size = dto.onlineServiceList.size();
                    for (int i = 0; i < size; i++) {
                        ServiceSettingDto.ServiceSettingInfoDto infoDto = dto.onlineServiceList.get(i);
                        storeServiceSettingDto(infoDto);
                    }
                }
                if (dto.offlineServiceKeyList != null && dto.offlineServiceKeyList.size() != 0) {
                    for (int i = 0; i < dto.offlineServiceKeyList.size(); i++) {
                        offlineServiceSetting(dto.offlineServiceKeyList.get(i));
                    }
                }
            }
        });
    }

    private void storeServiceSettingDto(ServiceSettingDto.ServiceSettingInfoDto infoDto) {
        List<EntityServiceSetting> oldList = mServiceSettingDao.selectByKey(infoDto.serviceKey);
        // A first row with serviceId 0 marks a setting created locally. With no row, a fresh row
        // is inserted. A local-only row is stored again with the cloud fields but keeps its own
        // sync and status. A row with a cloud serviceId only has its descriptive fields updated by
        // id.
        boolean hasLocalDb = oldList != null && oldList.size() != 0 &&
                oldList.get(0).serviceId == 0;
        //更新desc 服务信息
        if (oldList != null && oldList.size() != 0 && !hasLocalDb) {
            // Only the descriptive columns and online are written, so the row's sync and status
            // stay as they were.
            ServiceSettingDesc desc = new ServiceSettingDesc();
            desc.id = oldList.get(0).id;
            desc.title = infoDto.title;
            desc.desp = infoDto.desp;
            desc.detail = infoDto.detail;
            desc.iconUrl = infoDto.iconUrl;
            desc.detailIconUrl = infoDto.detailIconUrl;
            desc.previewUrl = infoDto.previewUrl;
            desc.online = 2;
            mServiceSettingDao.updateDesc(desc);
        } else {//插入表数据
            EntityServiceSetting entitySetting = new EntityServiceSetting();
            entitySetting.serviceId = infoDto.serviceId;
            entitySetting.serviceKey = infoDto.serviceKey;
            entitySetting.serviceType = infoDto.serviceType;
            entitySetting.title = infoDto.title;
            entitySetting.desp = infoDto.desp;
            entitySetting.detail = infoDto.detail;
            entitySetting.iconUrl = infoDto.iconUrl;
            entitySetting.detailIconUrl = infoDto.detailIconUrl;
            entitySetting.previewUrl = infoDto.previewUrl;
            // online 2 marks services from the online list; offlineServiceSetting writes 1 for the
            // opposite case.
            entitySetting.online = 2;
            entitySetting.sync = 2;
            // A service seen for the first time starts with status 1, which the list treats as
            // enabled.
            entitySetting.status = 1;
            if (hasLocalDb) {
                //如果之前本地创建的，则需要保存sync 和 status字段
                entitySetting.sync = oldList.get(0).sync;
                entitySetting.status = oldList.get(0).status;
            }
            mServiceSettingDao.storeOne(entitySetting);
        }
    }

    private void offlineServiceSetting(String serviceKey) {
        List<EntityServiceSetting> oldList = mServiceSettingDao.selectByKey(serviceKey);
        // An offline key with no local row gets a row only when it is a built-in default, so that
        // the list can hide it. Its status comes from the default, and sync and online are both 1.
        if (oldList == null || oldList.size() == 0) {
            Map<String, DefaultServiceSetting> defaultServiceSettingMap = ServiceSettingConst.DEFAULT_SERVICE_SETTING;
            if(defaultServiceSettingMap.containsKey(serviceKey)) {
                DefaultServiceSetting defaultSetting = defaultServiceSettingMap.get(serviceKey);
                EntityServiceSetting entitySetting = new EntityServiceSetting();
                entitySetting.serviceKey = serviceKey;
                entitySetting.status = defaultSetting.status;
                entitySetting.sync = 1;
                entitySetting.online = 1;
                SettingDBManager.getInstance(mContext.getApplicationContext()).getSettingDB().serviceSettingDao().storeOne(entitySetting);
            } else {
                PALog.w(TAG, "offline service setting is not exist");
            }
        } else {
            // An existing row only has online changed to 1; its status and other fields are left
            // untouched.
            EntityServiceSetting entitySetting = oldList.get(0);
            entitySetting.online = 1;
            mServiceSettingDao.updateOne(entitySetting);
        }
    }
}
