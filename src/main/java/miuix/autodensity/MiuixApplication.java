/*
 * Application subclass whose final onCreate runs base startup, then initializes AutoDensityConfig
 * with itself.
 */
package miuix.autodensity;

import miuix.app.Application;

@Deprecated
public class MiuixApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AutoDensityConfig.init(this);
    }
}
