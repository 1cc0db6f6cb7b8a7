/*
 * Launches the app function described by a FunctionLaunch. startAppByFunction builds the intent in
 * this order: first a private builder named in sMethodMap for the function's id, called by
 * reflection; otherwise the function's package and class; otherwise its URI. The intent then
 * carries an xspace extra and is started either as user 999 or in the current user. Every
 * exception is only logged, so a failed launch has no visible effect.
 */
package com.miui.personalassistant.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.services.quickstart.AccessibilityVideoService;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;

public class QuickStartUtil {
    private static final String TAG = "QuickStartUtil";
    // Function id -> name of the intent builder method below, looked up by reflection
    private static final HashMap<String, String> sMethodMap = new HashMap<>();
    private static final String MIREF = "PersonalAssistant_QuickStart";

    static {
        // The values are method names found by reflection, so renaming a builder without changing
        // its string here makes that launch fail, with only a log entry.
        sMethodMap.put("10", "getScannerIntent");
        sMethodMap.put("12", "getScannerIntent");
        sMethodMap.put("13", "getScannerIntent");
        sMethodMap.put("14", "getScannerIntent");
        sMethodMap.put("15", "getScannerIntent");
        sMethodMap.put("20", "getNoteIntent");
        sMethodMap.put("30", "getSoundRecorderIntent");
        sMethodMap.put("50", "getScitentificCalculatorIntent");
        sMethodMap.put("51", "getCalculatorIntent");
        sMethodMap.put("52", "getCalculatorIntent");
        sMethodMap.put("61", "getUriIntentZero");
        sMethodMap.put("63", "getUriIntentZero");
        sMethodMap.put("64", "getWXVideoIntent");
        sMethodMap.put("66", "getWXTimeLineIntent");
        sMethodMap.put("80", "getUriIntentOne");
        sMethodMap.put("90", "getUriIntentZero");
    }

    private QuickStartUtil() {
    }

    public static void startAppByFunction(Context context,
                                          FunctionLaunch function) {
        if (function == null || context == null) {
            return;
        }
        try {
            Intent intent = null;
            String strMethod = matchIconModel(function);
            if (!TextUtils.isEmpty(strMethod)) {
                // The builder's intent is then limited to the function's package, and a null
                // package clears that limit.
                intent = getIntentByMethodName(strMethod, function);
                if (intent != null) {
                    intent.setPackage(function.getPackageName());
                }
            } else if (!TextUtils.isEmpty(function.getPackageName()) && !TextUtils.isEmpty(function.getClassName())) {
                String packageName = function.getPackageName();
                String className = function.getClassName();
                // Starts from the package's launch intent when there is one, then overrides its
                // component. Otherwise it uses a bare intent with NEW_TASK.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setComponent(new ComponentName(packageName, className));
            } else if (!TextUtils.isEmpty(function.getUri())) {
                intent = Util.createIntentByUri(context, function.getUri(), function.isXspace());
                intent.setPackage(function.getPackageName());
            }
            if (intent != null) {
                if (function.isXspace()) {
                    // Sets the same extra key in both branches, true only for the second-space
                    // launch.
                    intent.putExtra("android.intent.extra.auth_to_call_xspace", true);
                    // 999 is the XSpace (second space) user id
                    context.startActivityAsUser(intent, new UserHandle(999));
                } else {
                    intent.putExtra("android.intent.extra.auth_to_call_xspace", false);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Reflection failures and failed activity starts end up here too.
            PALog.e(TAG, "Exception", e);
        }
    }

    private static String matchIconModel(FunctionLaunch function) {
        // Returns null for an unmapped id, which sends the launch to the class or URI paths.
        return sMethodMap.get(function.getId());
    }

    private static Intent getIntentFromIconModel(FunctionLaunch function) {
        ComponentName comp = new ComponentName(function.getPackageName(),
                function.getClassName());
        Intent intent = new Intent();
        intent.setComponent(comp);
        // Combined with NEW_TASK, CLEAR_TASK clears the target's existing task before the activity
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static Intent getNoteIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.setAction("android.intent.action.INSERT_OR_EDIT");
        return intent;
    }

    private static Intent getScannerIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.setAction("android.intent.action.scanner");
        intent.putExtra("fromApp", Application.getAppContext()
                .getApplicationInfo().packageName);
        intent.putExtra("miref", MIREF);
        // Uses the last digit of the id as the module index, so id "13" gives 3 and "10" gives 0.
        int length = function.getId().length();
        int value = Integer.valueOf(function.getId().substring(length - 1, length));
        intent.putExtra("extra_intent_module_index", value);
        return intent;
    }

    private static Intent getCalculatorIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.putExtra("miref", MIREF);
        return intent;
    }

    /**
     * Adds the scientific flag to the plain calculator intent. The map entry must match this
     * method name exactly as spelled.
     */
    private static Intent getScitentificCalculatorIntent(FunctionLaunch function) {
        Intent intent = getCalculatorIntent(function);
        intent.putExtra("extra_is_scientific", true);
        return intent;
    }

    private static Intent getSoundRecorderIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.putExtra("miref", MIREF);
        return intent;
    }

    private static Intent getUriIntentOne(FunctionLaunch function) {
        Intent mIntent = null;
        try {
            // Parses with URI_INTENT_SCHEME, and returns null when the syntax is invalid.
            mIntent = Intent.parseUri(function.getUri(), Intent.URI_INTENT_SCHEME);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            PALog.e(TAG, "URISyntaxException:", e);
        }
        return mIntent;
    }

    private static Intent getUriIntentZero(FunctionLaunch function) {
        Intent mIntent = null;
        try {
            // Parses with flags 0. Any exception, a null URI included, is logged and gives null.
            mIntent = Intent.parseUri(function.getUri(), 0);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            PALog.e(TAG, "Exception:", e);
        }
        return mIntent;
    }

    private static Intent getWXVideoIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        // These side effects happen while the intent is built, before the activity starts, and
        // remain even if the launch fails.
        Util.setHelpFunction(Application.getAppContext(), true);
        AccessibilityVideoService.step = 2;
        Application.getAppContext().startService(new Intent(
                Application.getAppContext(), AccessibilityVideoService.class));
        return intent;
    }

    private static Intent getWXTimeLineIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.putExtra("sns_timeline_NeedFirstLoadint", true);
        PackageManager manager = Application.getAppContext().getPackageManager();
        int versionCode;
        try {
            versionCode = manager.getPackageInfo(function.getPackageName(), 0).versionCode;
            // Older versions need the timeline activity set explicitly
            if (versionCode < 1020) {
                ComponentName comp = new ComponentName(function.getPackageName(),
                        "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI");
                intent.setComponent(comp);
            }
            PALog.i(TAG, "versioncode=" + versionCode + "\tclassName=" + intent.getComponent().getClassName());
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return intent;
    }

    private static Intent getIntentByMethodName(String methodName,
                                                FunctionLaunch function) {
        Intent intent = null;
        if (!TextUtils.isEmpty(methodName)) {
            Class<?> clazz = QuickStartUtil.class;
            try {
                Method method = clazz.getDeclaredMethod(methodName,
                        FunctionLaunch.class);
                // The builders are static, so the receiver passed to invoke is ignored.
                // getDeclaredMethod also finds the private ones.
                intent = (Intent) method.invoke(clazz, function);
            } catch (Exception e) {
                PALog.e(TAG, "Exception:", e);
            }
        }
        return intent;
    }
}
