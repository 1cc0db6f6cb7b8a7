/*
 * Answers fold questions by asking the platform device-state manager for its current state through
 * reflection, and passes share responses on to a registered handler. isUnfolded is the base check;
 * the three lhasa checks combine it with the device name and orientation. Any failure in
 * isUnfolded counts as unfolded.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.passport.share.weixin.WeixinShareHandler;
import com.xiaomi.passport.share.weixin.WeixinShareHolder;

/**
 * 折叠状态判断，并将微信回调转发给已注册的处理者。
 */
public final class FoldDeviceCompat implements IWXAPIEventHandler {


    /**
     * @return 判断手机 是否展开状态
     */
    public static boolean isUnfolded() {
        int foldStatus;
        try {
            Class<?> deviceStateManagerClazz =
                Class.forName("android.hardware.devicestate.DeviceStateManager");
            Object deviceStateManager =
                ReflectUtil.createInstance(deviceStateManagerClazz, null);
            // A missing manager or any exception counts as unfolded. The lhasa checks below that
            // need !isUnfolded() then return false.
            if (deviceStateManager == null) {
                return true;
            }
            foldStatus = (Integer) ReflectUtil.invokeCachedMethod(deviceStateManagerClazz,
                deviceStateManager, "getCurrentState", Integer.class, null);
        } catch (Exception e) {
            Log.e("DeviceCompat", "isFolded", e);
            return true;
        }
        // Only states 0, 1 and 4 count as unfolded; any other value, such as 2 or 3, counts as
        // folded.
        return foldStatus == 0 || (foldStatus == 1) || (foldStatus == 4);
    }

    public static boolean isLhasaUnfolded() {
        return "lhasa".equals(Build.DEVICE) && isUnfolded();
    }

    public static boolean isLhasaLandscapeUnfolded(Context context) {
        return "lhasa".equals(Build.DEVICE) && !isUnfolded() &&
            context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLhasaPortraitUnfolded(Context context) {
        return "lhasa".equals(Build.DEVICE) && !isUnfolded() &&
            context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // 分享完成后，消息由微信传回
    @Override
    public void onResp(BaseResp resp) {
        WeixinShareHandler wXAPI = WeixinShareHolder.api;
        // A response that arrives before a handler is stored in WeixinShareHolder.api is dropped.
        if (wXAPI != null) {
            wXAPI.onResp(resp);
        }
    }

    @Override
    public void onReq(BaseReq req) {}
}
