// Stand-in for miui.external.Application: an Application that hands its lifecycle to a delegate it creates.
package miui.external;

public class Application extends android.app.Application {
    private ApplicationDelegate mDelegate;

    /** The delegate that runs this application's lifecycle; none by default. */
    public ApplicationDelegate onCreateApplicationDelegate() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate = onCreateApplicationDelegate();
        if (mDelegate != null) {
            mDelegate.attach(this);
            mDelegate.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mDelegate != null) {
            mDelegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mDelegate != null) {
            mDelegate.onLowMemory();
        }
    }
}
