/*
 * Single-method callback that receives the application instance when notified.
 */
package app.listener;

import com.miui.personalassistant.PAApplication;

public interface ApplicationReadyCallback {
    void onApplicationReady(PAApplication application);
}
