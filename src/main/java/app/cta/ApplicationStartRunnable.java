/*
 * Runs the application singleton's post-grant initialization when executed.
 */
package app.cta;

import com.miui.personalassistant.PAApplication;

public final class ApplicationStartRunnable implements Runnable {

    @Override
    public final void run() {
        PAApplication.instance.initAfterGranted();
    }
}
