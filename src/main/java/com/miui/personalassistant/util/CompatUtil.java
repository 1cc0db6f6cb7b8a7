/*
 * Runs one-time migration steps between app versions and remembers which ones have run. The record
 * is the preference "pref_compat_string", holding one '0' or '1' per step and VERSION characters
 * long. compatAll loads it, builds it from the older integer preference when it is absent, and
 * returns at once when every step is '1'. Otherwise it pads the string, runs each step still at
 * '0', marks a step '1' when it reports success, and saves the result. The phone subscribe steps
 * can later set their own character back to '0' from a background task's callback, so the next
 * compatAll retries them.
 */
package com.miui.personalassistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.express.model.response.ExpressResultData;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.request.core.HttpPostRequest;

import java.lang.reflect.Field;
import java.util.List;

/*
 * 兼容类，针对各个版本之间需要做到兼容操作，应该统一放在这个类里，并在compatAll()里添加相关逻辑；
 */
public class CompatUtil {

    private static final String TAG = "CompatUtil";
    /**
     * Both the step count and the required string length. Adding a step means raising this value
     * and adding a branch in compatAll.
     */
    public static final int VERSION = 12;//兼容操作的数量，兼容字符串的长度

    /**
     * 兼容所有版本
     */
    public static void compatAll(@NonNull Context context) {
        String compatString = PAPreference.getString(context, "pref_compat_string", null);
        if (compatString == null) {//没有兼容记录，按旧的兼容版本生成兼容字符串
            // compatTransform also saves the string it builds, before any step runs.
            compatString = compatTransform(context);
        }
        // Only a string of exactly VERSION '1' characters counts as complete.
        if (isCompatAll(compatString)) {//已兼容所有操作，不必在执行下面代码
            PALog.i(TAG, "compatAll: compat completed! version = " + CompatUtil.VERSION);
            return;
        }
        char[] compatArray = compatComplement(compatString);

        for (int i = 0; i < compatArray.length; i++) {
            // Indices 2, 3 and 5 have no branch, so they are marked '1' without doing anything.
            if (compatArray[i] != '1') {//此兼容操作未执行过
                // Only steps 7 and 9 can report failure. They return false when there is no
                // network, which leaves their character at '0' for the next call.
                boolean can = true;//默认兼容操作一定可以成功
                if (i == 0) {
                    migrateExpressData(context);
                } else if (i == 1) {
                    alignContentCatcherSwitch(context);
                } else if (i == 4) {
                    alignExpressPhone(context);
                } else if (i == 6) {
                    alignContentCatcherCTA(context);
                } else if (i == 7) {
                    can = alignPhoneSubscribe(context, i);
                } else if (i == 8) {
                    closeExpressCatcher(context);
                } else if (i == 9) {
                    can = alignPhoneSubscribeV2(context, i);
                } else if (i == 10) {
                    openExpressCatcher(context);
                } else if (i == 11) {
                    closePaymentCatcher();
                }

                if (can) {//执行之后不能再执行了才标记为1；
                    compatArray[i] = '1';
                }
            }
        }

        String after = new String(compatArray);

        // Saved once, after all steps have run. The failure callback in alignPhoneSubscribe reads
        // this stored string, so its reset only lasts if it runs after this write.
        PAPreference.setString(context, "pref_compat_string", after);
        PALog.i(TAG, "compatAll: after compat, compat string = " + after);
    }

    /*
     * 从旧的方式往新的兼容方式转化：旧兼容版本之前的操作都标记为已执行，
     * 没有旧兼容版本记录时全部标记为已执行。
     */
    private static String compatTransform(@NonNull Context context) {
        // An old version N marks the first N steps as run; for example, 5 gives "11111", which is
        // later padded to "111110000000" so steps 5 to 11 run. A missing old version (0) counts as
        // all VERSION steps done.
        int version = PAPreference.getInt(context, "pref_compat_version", 0);
        if (version == 0) {
            version = VERSION;
        }
        StringBuilder after = new StringBuilder();
        for (int i = 0; i < version; i++) {
            after.append("1");
        }
        PAPreference.setString(context, "pref_compat_string", after.toString());
        return after.toString();
    }

    /**
     * 把兼容字符串补齐到VERSION位，缺少的位标记为未执行
     */
    private static char[] compatComplement(String before) {
        // Characters past VERSION are dropped and missing ones become '0'; for example, "1111"
        // becomes "111100000000".
        char[] chars = new char[VERSION];
        for (int i = 0; i < chars.length; i++) {
            if (i < before.length()) {
                chars[i] = before.charAt(i);
            } else {
                chars[i] = '0';
            }
        }
        return chars;
    }


    /*
     * 是否已兼容所有操作
     */
    private static boolean isCompatAll(String compatString) {
        // A string that is longer or shorter than VERSION is never complete, even if it holds only
        // '1' characters.
        if (compatString.length() != VERSION) {
            return false;
        }
        char[] compatArray = compatString.toCharArray();
        int count = 0;
        for (char c : compatArray) {
            if (c == '1') {
                ++count;
            }
        }
        return count == VERSION;
    }

    //对齐打卡开关
    public static void alignContentCatcherSwitch(@NonNull Context context) {
        // Its own flag makes the step run once even when it is called outside compatAll. It only
        // turns catchers on, never off.
        boolean compatSwitchFlag = PAPreference.getBoolean(context, "pref_align_catcher_switch", false);
        if (!compatSwitchFlag) {
            //先取出卡片数据，是开的执行开关，没开不执行
            //1.open express card
            boolean expressCardStatus = CardStatusUtil.getCardStatus(context, "key_express_support_other_app");
            if (expressCardStatus) {
                ContentCatcherUtil.switchExpressCatcher(true);
            }

            //2.open favorite card
            boolean favoriteCardStatus = FavoritePrefs.isFavoriteCardEnabled(context);
            if (favoriteCardStatus) {
                ContentCatcherUtil.switchFavoriteCatcher(true);
            }

            //3.write flag
            PAPreference.setBoolean(context, "pref_align_catcher_switch", true);
        }
    }

    //对齐快递手机号
    public static void alignExpressPhone(@NonNull Context context) {
        // Copies the number from the separate "pref_authorized_number" preferences file into the
        // bound phone list, skipping duplicates. The flag is set even when no number is stored.
        boolean compatPhoneFlag = PAPreference.getBoolean(context, "pref_align_express_phone", false);
        if (!compatPhoneFlag) {
            //1.读取授权手机号,若非空加入记录手机里
            SharedPreferences expressSharedPref = context.getSharedPreferences("pref_authorized_number", Context.MODE_PRIVATE);
            String authorizedPhoneNumber = expressSharedPref.getString("pref_authorized_number", null);
            if (!TextUtils.isEmpty(authorizedPhoneNumber)) {
                List<String> bindedPhones = ExpressPreferences.getBindedPhones(context);
                if (!bindedPhones.contains(authorizedPhoneNumber)) {
                    bindedPhones.add(authorizedPhoneNumber);
                    ExpressPreferences.setBindedPhones(context, bindedPhones);
                }
            }

            //2.write flag
            PAPreference.setBoolean(context, "pref_align_express_phone", true);
            PALog.d(TAG, "alignExpressPhone: success");
        }
    }

    //非CTA时打开云同步开关
    public static void alignContentCatcherCTA(@NonNull Context context) {
        // Only when the CTA card status is false, turns on the same cloud-sync setting that
        // ContentCatcherUtil.switchCloudSync writes.
        boolean compatCTAFlag = CardStatusUtil.getCTACardStatus(context);
        if (!compatCTAFlag) {
            ExtraSettings.System.putBoolean(context.getContentResolver(), "content_catcher_network_enabled_personal_assistant", true);
            PALog.d(TAG, "alignContentCatcherCTA: success");
        }
    }

    //注册手机号，失败时在回调里重置兼容位
    public static boolean alignPhoneSubscribe(@NonNull Context context, int currentIndex) {
        // Returns false only when offline. With no bound phones, or once the requests have
        // started, it returns true at once, before any result is known.
        if (!NetworkUtils.isNetWorkConnected(context)) {
            return false;
        }
        final List<String> bindedPhones = ExpressPreferences.getBindedPhones(context);
        if (bindedPhones.size() > 0) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean success = true;
                    // Every phone is requested even after a failure. A single nonzero status code,
                    // null response or unsuccessful response fails the whole run.
                    for (String phone : bindedPhones) {
                        HttpPostRequest subscribeRequest = RemoteRequestManager.getPhoneSubscribeRequest(context, phone, 1);
                        ExpressResultData response = subscribeRequest.request(ExpressResultData.class);
                        int statusCode = subscribeRequest.getStatusCode();
                        if (statusCode != 0 || response == null || !response.success) {
                            success = false;
                        }
                        PALog.i(TAG, "align phone subscribe, status = " + statusCode);
                    }
                    return success;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // Runs on the main thread after the requests and sets this step's character
                    // back to '0', so compatAll retries the step; for example, index 7 turns
                    // "111111111111" into "111111101111".
                    if (!success) {//failed and reset
                        String before = PAPreference.getString(context, "pref_compat_string", null);
                        if (before != null && before.length() > currentIndex) {
                            char[] compatArray = before.toCharArray();
                            compatArray[currentIndex] = '0';
                            String after = new String(compatArray);
                            PAPreference.setString(context, "pref_compat_string", after);
                            PALog.i(TAG, "align phone subscribe failed! try again later");
                        }
                    }
                }
            }.execute();
        }
        return true;
    }

    /**
     * Empty, so step 0 is simply marked done.
     */
    public static void migrateExpressData(@NonNull Context context) { //预留
    }

    //快递卡片开启时，记录快递卡片授权并关闭快递打卡
    public static void closeExpressCatcher(@NonNull Context context) {
        // Only when the express card is on: records the card authorization first, then turns the
        // express catcher off.
        boolean expressCardStatus = CardStatusUtil.getCardStatus(context, "key_express_support_other_app");
        if (expressCardStatus) {
            ExpressPreferences.setExpressCardAuth(context, true);
            ContentCatcherUtil.switchExpressCatcher(false);
        }
    }

    //再次注册手机号
    public static boolean alignPhoneSubscribeV2(@NonNull Context context, int currentIndex) {
        // Same subscribe logic under index 9, so a failure resets character 9 rather than
        // character 7.
        return alignPhoneSubscribe(context, currentIndex);
    }


    //快递卡片开启时打开快递打卡
    public static void openExpressCatcher(@NonNull Context context) {
        if (ExpressPreferences.isExpressCardEnabled(context)) {
            ContentCatcherUtil.switchExpressCatcher(true);
            PALog.i(TAG, "openExpressCatcher");
        }
    }

    /*
     * Android 8.0 上解除Activity的屏幕方向锁定
     */
    public static void compatActivityOrientationLocked(Activity activity) {
        // Applies only on API 26. Reflection reaches the private mActivityInfo field and sets its
        // orientation to unspecified; any failure is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//Android 8.0
            try {
                Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
                mActivityInfo.setAccessible(true);
                ActivityInfo info = (ActivityInfo) mActivityInfo.get(activity);
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } catch (Exception e) {
                PALog.e(TAG, "compatActivityOrientationLocked: " + e.getMessage());
            }
        }
    }


    //关闭支付打卡
    private static void closePaymentCatcher() {
        // Turns the payment catcher off unconditionally.
        ContentCatcherUtil.switchPaymentCatcher(false);
        PALog.i(TAG, "closePaymentCatcher");
    }
}
