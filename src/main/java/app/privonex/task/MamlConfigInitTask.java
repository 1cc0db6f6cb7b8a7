/*
 * Runnable that performs the paid-widget support check on whichever thread executes it.
 */
package app.privonex.task;

import com.miui.personalassistant.maml.util.MamlConfigUtil;

public final class MamlConfigInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MamlConfigUtil.instance.checkIsSupportPaidWidget();
    }
}
