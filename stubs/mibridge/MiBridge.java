// Stand-in for mibridge.MiBridge, the bridge to the phone's performance-boost system service
// (outside code no registry serves). The callers invoke its methods by reflection; off the phone
// there is no such service, so the bridge object here refuses: no permission, and -1 for every
// boost request.
package mibridge;

import java.lang.reflect.Method;

public final class MiBridge {
    /** The service object the methods below are invoked on. */
    public static final Object bridgeInstance = new NoBoostService();
    public static final Method checkPermissionMethod = method("checkPermission", String.class, int.class);
    public static final Method cpuHighFreqMethod = method("requestCpuHighFreq", int.class, int.class, int.class);
    public static final Method gpuHighFreqMethod = method("requestGpuHighFreq", int.class, int.class, int.class);
    public static final Method threadPriorityMethod = method("requestThreadPriority", int.class, int.class, int.class);

    private MiBridge() {
    }

    static Method method(String name, Class<?>... types) {
        try {
            return NoBoostService.class.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The boost service where none is present: every request is refused. */
    public static final class NoBoostService {
        public Boolean checkPermission(String packageName, int uid) {
            return Boolean.FALSE;
        }

        public Integer requestCpuHighFreq(int uid, int level, int timeoutMs) {
            return -1;
        }

        public Integer requestGpuHighFreq(int uid, int level, int timeoutMs) {
            return -1;
        }

        public Integer requestThreadPriority(int uid, int threadId, int timeoutMs) {
            return -1;
        }
    }
}
