/*
 * Runnable that clears the cached paid-widget support value and logs it while holding the
 * MamlConfigUtil class lock, so the reset cannot interleave with other code locking that class.
 */
package app.privonex.task;

import com.miui.personalassistant.maml.util.MamlConfigUtil;
import com.miui.personalassistant.utils.AppLog2;

public final class ClearPaidStateTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MamlConfigUtil.instance.getClass();
        synchronized (MamlConfigUtil.class) {
            MamlConfigUtil.supportPaidWidget = null;
            AppLog2.debugLog("MamlConfigUtil", "clearSupportPaidState");
        }
    }
}
