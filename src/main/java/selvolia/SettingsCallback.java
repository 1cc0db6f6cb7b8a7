/*
 * Receives the built settings list; DelegateRunnable invokes it on type 0.
 */
package selvolia;

import java.util.ArrayList;

public interface SettingsCallback {
    void onSettingsLoaded(ArrayList settings);
}
