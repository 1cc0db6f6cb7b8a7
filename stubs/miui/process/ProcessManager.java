// Stand-in for miui.process.ProcessManager: running processes from ActivityManager; kills background processes not spared.
package miui.process;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;

import java.util.List;

public class ProcessManager {
    private static ActivityManager am() {
        Context context = ActivityThread.currentApplication();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static RunningProcessInfo getRunningProcessInfoByPid(int pid) {
        ActivityManager am = am();
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (p.pid == pid) {
                    RunningProcessInfo info = new RunningProcessInfo();
                    info.mPid = p.pid;
                    info.mUid = p.uid;
                    info.mProcessName = p.processName;
                    return info;
                }
            }
        }
        return null;
    }

    /** Kills the background processes of every package outside the config's white list. */
    public static boolean kill(ProcessConfig config) {
        ActivityManager am = am();
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : list) {
            if (p.pkgList == null) {
                continue;
            }
            for (String pkg : p.pkgList) {
                if (!config.getWhiteList().contains(pkg)) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
        return true;
    }
}
