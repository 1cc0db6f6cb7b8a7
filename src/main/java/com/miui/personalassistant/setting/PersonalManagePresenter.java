/*
 * Switches between the two personal-manage services, memory and screen_duration, so that one is
 * chosen and the other is turned off, and reports which one is currently chosen. The write goes
 * through PASettingManager on the calling thread. The read runs in the background and posts its
 * answer to the weakly held view.
 */
package com.miui.personalassistant.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miui.personalassistant.setting.view.IPersonalManageView;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PersonalManagePresenter {
    private static final String TAG = "PersonalManagePresenter";
    private static final String[] PERSONAL_MANAGE_SERVICE_KEYS = new String[]{
            "memory", "screen_duration"
    };

    private WeakReference<IPersonalManageView> mView;
    private Context mContext;

    public PersonalManagePresenter(Context context, IPersonalManageView view) {
        mContext = context;
        mView = new WeakReference<>(view);
    }

    public void registerPersonalManage(String serviceKey) {
        Map<String, Integer> map = new ArrayMap<>();
        // 在该方法中，serviceKey可能是screen_duration/memory其中一个
        map.put(serviceKey, 3);
        // 其余的个人管理服务一并更新
        for (String key: PERSONAL_MANAGE_SERVICE_KEYS) {
            // 如果key是当前的，不用添加
            if (TextUtils.equals(key, serviceKey)) {
                continue;
            }
            // Example: registerPersonalManage("memory") sends {memory: 3, screen_duration: 4}. A
            // key outside the array still gets 3, and both listed keys get 4.
            map.put(key, 4);
        }
        PASettingManager.getInstance(mContext).batchUpdateServiceStatus(map);
    }

    public void getCurrentServiceKey() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                int screenStatus = PASettingManager.getInstance(mContext).getServiceSettingStatus("screen_duration");

                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        IPersonalManageView view;
                        if((view = mView.get()) == null) {
                            return;
                        }
                        // Only screen_duration is read. Status 1 or 3 selects it, and any other
                        // value falls back to memory.
                        if (screenStatus == 1 || screenStatus == 3) {
                            view.updatePrefView("screen_duration");
                        } else {
                            view.updatePrefView("memory");
                        }
                    }
                });
            }
        });
    }
}
