// Stand-in for miui.external.ApplicationDelegate: runs an Application's lifecycle in its stead (a context over it).
package miui.external;

import android.content.ContextWrapper;

public class ApplicationDelegate extends ContextWrapper {
    public ApplicationDelegate() {
        super(null);
    }

    void attach(android.app.Application application) {
        attachBaseContext(application);
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }
}
