// Stand-in for the phone's refresh-rate (TelriTro) mode service client (a system service no registry serves):
// supported only where the "TelritroModeService" system service exists; a requested refresh rate is kept
// as the last one asked for.
package motionservice;

import android.os.ServiceManager;

public final class TelriTroManager {
    private static volatile TelriTroManager instance;

    /** The rate (Hz) last asked for, 0 for none (the system default). */
    public static volatile int requestedRefreshRate;
    /** Who asked for it. */
    public static volatile Object requester;

    private TelriTroManager() {
    }

    public static TelriTroManager getInstance() {
        if (instance == null) {
            synchronized (TelriTroManager.class) {
                if (instance == null) {
                    instance = new TelriTroManager();
                }
            }
        }
        return instance;
    }

    public static boolean isSupported() {
        try {
            return ServiceManager.getService("TelritroModeService") != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void updateRefreshRate(int refreshRate, Object requester) {
        TelriTroManager.requester = requester;
        TelriTroManager.requestedRefreshRate = refreshRate;
    }
}
