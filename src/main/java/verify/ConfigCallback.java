/*
 * Applies a downloaded verification config to VerifyManager: it copies frequency and maxDuration
 * onto the manager and saves them, with the download time, in the manager's preferences.
 */
package verify;

import com.xiaomi.passport.uicontroller.h_2;

import config.VerifyConfig;
import config.VerifyPreferences;

import java.util.concurrent.ExecutionException;

public final class ConfigCallback extends h_2.b_2<VerifyConfig> {
    public final VerifyManager owner;

    public ConfigCallback(VerifyManager manager) {
        this.owner = manager;
    }

    @Override // com.xiaomi.passport.uicontroller.h_2.b_2
    public final void a(h_2<VerifyConfig> task) {
        VerifyManager manager = this.owner;
        try {
            VerifyConfig config = task.get();
            // A null config leaves both the manager's values and the stored lastDownloadTime
            // unchanged, so the previous settings stay in effect.
            if (config != null) {
                manager.frequency = config.frequency;
                manager.maxDuration = config.maxDuration;
                VerifyPreferences preferences = manager.preferences;
                long currentTimeMillis = System.currentTimeMillis();
                // Each value is written through its own editor and apply call, which saves
                // asynchronously; the keys are lastDownloadTime, frequency and maxduration.
                preferences.prefs.edit().putLong("lastDownloadTime", currentTimeMillis).apply();
                VerifyPreferences preferences2 = manager.preferences;
                int frequency = manager.frequency;
                preferences2.prefs.edit().putInt("frequency", frequency).apply();
                VerifyPreferences preferences3 = manager.preferences;
                int maxDuration = manager.maxDuration;
                preferences3.prefs.edit().putInt("maxduration", maxDuration).apply();
            }
        } catch (InterruptedException e) {
            // An interrupted or failed task only prints its stack trace and leaves the manager
            // unchanged.
            e.printStackTrace();
        } catch (ExecutionException e2) {
            e2.printStackTrace();
        }
    }
}
