// Stand-in for mibridge.MiSpeedApi, the second entry to the phone's performance-boost system
// service (outside code no registry serves); like MiBridge it refuses every request off the phone.
package mibridge;

import java.lang.reflect.Method;

public final class MiSpeedApi {
    public static final Object service = MiBridge.bridgeInstance;
    public static final Method checkPermissionMethod = MiBridge.checkPermissionMethod;
    public static final Method requestCpuHighFreqMethod = MiBridge.cpuHighFreqMethod;
    public static final Method requestGpuHighFreqMethod = MiBridge.gpuHighFreqMethod;
    public static final Method setThreadPriorityMethod = MiBridge.threadPriorityMethod;

    private MiSpeedApi() {
    }
}
