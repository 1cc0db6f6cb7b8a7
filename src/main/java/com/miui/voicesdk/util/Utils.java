package com.miui.voicesdk.util;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.action.ActionInfo;

import app.voice.util.ExtraJsonUtils;
import app.voice.util.VoiceLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import miui.util.HardwareInfo;

public final class Utils {
    public static int totalMemoryGb;
    public static float maxCpuFreqGhz;

    public enum FindBy {
        TEXT,
        ID
    }

    /**
     * Closes a reader, ignoring null and any close failure.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Depth-first search from a copy of the given node for the first node whose class name
     * contains className, visiting at most 2000 nodes. The match is added unrecycled and belongs
     * to the caller. Every other visited node and the rest of the stack are recycled.
     */
    public static void findByClassName(ArrayList<AccessibilityNodeInfo> arrayList, AccessibilityNodeInfo accessibilityNodeInfo, String className) {
        if (accessibilityNodeInfo == null || className == null) {
            return;
        }
        VoiceLogger.getInstance().getClass();
        Stack stack = new Stack();
        try {
            AccessibilityNodeInfo obtain = AccessibilityNodeInfo.obtain(accessibilityNodeInfo);
            stack.push(obtain);
            for (int i = 0; !stack.isEmpty() && i < 2000; i++) {
                AccessibilityNodeInfo accessibilityNodeInfo2 = (AccessibilityNodeInfo) stack.pop();
                VoiceLogger.getInstance().dumpNodeInfo("findByClassName", accessibilityNodeInfo2);
                if (accessibilityNodeInfo2 != null) {
                    if (accessibilityNodeInfo2.getClassName() != null && accessibilityNodeInfo2.getClassName().toString().contains(className)) {
                        arrayList.add(accessibilityNodeInfo2);
                        while (!stack.isEmpty()) {
                            AccessibilityNodeInfo accessibilityNodeInfo3 = (AccessibilityNodeInfo) stack.pop();
                            if (accessibilityNodeInfo3 != null) {
                                accessibilityNodeInfo3.recycle();
                            }
                        }
                        return;
                    }
                    // Children are pushed in index order, so the last child is visited first.
                    for (int i2 = 0; i2 < accessibilityNodeInfo2.getChildCount(); i2++) {
                        stack.push(accessibilityNodeInfo2.getChild(i2));
                    }
                    accessibilityNodeInfo2.recycle();
                }
            }
        } catch (Exception e) {
            VoiceLogger.getInstance().getClass();
            VoiceLogger.logErrorWithException("Voicesdk:Util", "findByClassName: ", e);
        } finally {
            recycleStack(stack);
        }
    }

    private static void recycleStack(Stack stack) {
        while (!stack.isEmpty()) {
            AccessibilityNodeInfo node = (AccessibilityNodeInfo) stack.pop();
            if (node != null) {
                node.recycle();
            }
        }
    }

    /**
     * Collects every node whose text or view id contains keyword, visiting at most 2000 nodes in
     * pre-order. Adds nothing when keyword is empty or the root's package differs from
     * packageName. Matches belong to the caller and must be recycled; non-matches are recycled
     * here.
     */
    public static void findNodeByTextOrId(ArrayList<AccessibilityNodeInfo> arrayList, AccessibilityNodeInfo accessibilityNodeInfo, String packageName, FindBy findBy, String keyword) {
        String viewIdResourceName;
        VoiceLogger.getInstance().getClass();
        if (accessibilityNodeInfo == null || TextUtils.isEmpty(keyword) || !TextUtils.equals(accessibilityNodeInfo.getPackageName(), packageName)) {
            return;
        }
        Stack stack = new Stack();
        try {
            AccessibilityNodeInfo obtain = AccessibilityNodeInfo.obtain(accessibilityNodeInfo);
            stack.push(obtain);
            for (int i = 0; !stack.empty() && i < 2000; i++) {
                AccessibilityNodeInfo accessibilityNodeInfo2 = (AccessibilityNodeInfo) stack.pop();
                if (accessibilityNodeInfo2 != null) {
                    // Pushed in reverse so children pop in index order. Because they are pushed
                    // before the match test, descendants of a match are still searched.
                    for (int childCount = accessibilityNodeInfo2.getChildCount() - 1; childCount >= 0; childCount--) {
                        stack.push(accessibilityNodeInfo2.getChild(childCount));
                    }
                    VoiceLogger.getInstance().dumpNodeInfo("findNodeByTextOrId ", accessibilityNodeInfo2);
                    if (findBy == FindBy.TEXT) {
                        viewIdResourceName = accessibilityNodeInfo2.getText() != null ? accessibilityNodeInfo2.getText().toString() : "";
                    } else {
                        viewIdResourceName = accessibilityNodeInfo2.getViewIdResourceName();
                    }
                    if (TextUtils.isEmpty(viewIdResourceName) || !viewIdResourceName.contains(keyword)) {
                        accessibilityNodeInfo2.recycle();
                    } else {
                        arrayList.add(accessibilityNodeInfo2);
                    }
                } else {
                    VoiceLogger.getInstance().dumpNodeInfo("findNodeByTextOrId ", accessibilityNodeInfo2);
                }
            }
        } catch (Exception e) {
            VoiceLogger.getInstance().getClass();
            VoiceLogger.logErrorWithException("Voicesdk:Util", "findNodeByTextOrId ", e);
        } finally {
            recycleStack(stack);
        }
    }

    /**
     * CPU max frequency in GHz, cached. The file holds kHz, so 2841600 gives 2.8416. Read failures
     * and values below 1.0 become 1.0. The result is therefore at least 1.0, and the file is read
     * only once.
     */
    public static float getMaxCpuFreq() {
        if (maxCpuFreqGhz < 1.0f) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                bufferedReader = new BufferedReader(fileReader, 128);
                maxCpuFreqGhz = Float.parseFloat(bufferedReader.readLine()) / 1000000.0f;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedReader);
                closeQuietly(fileReader);
            }
            if (maxCpuFreqGhz < 1.0f) {
                maxCpuFreqGhz = 1.0f;
            }
        }
        return maxCpuFreqGhz;
    }

    /**
     * Total RAM in whole GiB, truncated and cached: 8,000,000,000 bytes gives 7. Failures and
     * sub-GiB results become 1, so it never returns 0 and is computed once.
     */
    public static int getTotalMemoryGb() {
        if (totalMemoryGb == 0) {
            try {
                totalMemoryGb = (int) (HardwareInfo.getTotalPhysicalMemory() / 1024L / 1024L / 1024L);
            } catch (Exception unused) {
            }
            if (totalMemoryGb <= 0) {
                totalMemoryGb = 1;
            }
        }
        return totalMemoryGb;
    }

    /**
     * Returns true only when the node is non-null and its package equals actionInfo.packageName.
     */
    public static boolean isTargetActivity(Context context, ActionInfo actionInfo, AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null) {
            String targetPackage = actionInfo.packageName;
            CharSequence packageName = accessibilityNodeInfo.getPackageName();
            VoiceLogger voiceLogger = VoiceLogger.getInstance();
            Objects.toString(packageName);
            voiceLogger.getClass();
            if (TextUtils.equals(targetPackage, packageName)) {
                if (TextUtils.isEmpty(null)) {
                    return true;
                }
                try {
                    ComponentName componentName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
                    VoiceLogger voiceLogger2 = VoiceLogger.getInstance();
                    Objects.toString(componentName);
                    voiceLogger2.getClass();
                    if (componentName != null && targetPackage.equals(componentName.getPackageName())) {
                        componentName.getClassName();
                        throw null;
                    }
                } catch (Exception e) {
                    VoiceLogger.getInstance().getClass();
                    VoiceLogger.logErrorWithException("Voicesdk:Util", "isTargetActivity ", e);
                }
            }
        }
        return false;
    }

    /**
     * Sends intent as a service, a broadcast, or, for any other targetType, an activity. Returns
     * true only after the intent resolves to at least one component and is sent; any exception
     * yields false.
     */
    public static boolean launchIntent(Context context, Intent intent, String targetType, String extras) {
        try {
            PendingIntent service;
            if ("service".equals(targetType)) {
                // API 31+ requires a mutability flag. 134217728 is FLAG_UPDATE_CURRENT, and
                // 167772160 adds FLAG_MUTABLE.
                service = PendingIntent.getService(context, 0, intent, Build.VERSION.SDK_INT < 31 ? 134217728 : 167772160);
            } else if ("broadcast".equals(targetType)) {
                service = PendingIntent.getBroadcastAsUser(context, 0, intent, Build.VERSION.SDK_INT < 31 ? 134217728 : 167772160, UserHandle.CURRENT);
            } else {
                VoiceLogger voiceLogger = VoiceLogger.getInstance();
                Objects.toString(intent);
                voiceLogger.getClass();
                // When extras mention appInXSpace, its value ORed with the intent's existing
                // auth_to_call_xspace extra decides, and the result is written back to the intent.
                // Otherwise the existing extra alone decides. When set, the activity is sent as
                // user 999.
                boolean z = extras != null && extras.contains("appInXSpace");
                boolean booleanExtra = intent.getBooleanExtra("android.intent.extra.auth_to_call_xspace", false);
                UserHandle userHandle;
                if (z) {
                    boolean toXSpace = ExtraJsonUtils.getBooleanExtra(extras, "appInXSpace") || booleanExtra;
                    intent.putExtra("android.intent.extra.auth_to_call_xspace", toXSpace);
                    userHandle = toXSpace ? new UserHandle(999) : UserHandle.CURRENT;
                } else {
                    userHandle = booleanExtra ? new UserHandle(999) : UserHandle.CURRENT;
                }
                // 1073741824 is FLAG_ONE_SHOT; on API 31+ FLAG_MUTABLE is added.
                service = PendingIntent.getActivityAsUser(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 1107296256 : 1073741824, null, userHandle);
            }
            PackageManager packageManager = context.getPackageManager();
            // 131072 is PackageManager.MATCH_ALL. The lookup uses the same targetType as the
            // PendingIntent.
            List<ResolveInfo> listQueryBroadcastReceivers = "broadcast".equals(targetType) ? packageManager.queryBroadcastReceivers(intent, 131072) : "service".equals(targetType) ? packageManager.queryIntentServices(intent, 131072) : packageManager.queryIntentActivities(intent, 131072);
            if (listQueryBroadcastReceivers != null && listQueryBroadcastReceivers.size() > 0) {
                service.send();
                return true;
            }
            VoiceLogger.getInstance().getClass();
            VoiceLogger.logError("Voicesdk:Util", "intent unavailable -> " + intent);
            return false;
        } catch (Exception e) {
            VoiceLogger.getInstance().getClass();
            VoiceLogger.logErrorWithException("Voicesdk:Util", "Exception", e);
            return false;
        }
    }
}
