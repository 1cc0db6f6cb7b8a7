package ef;

import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;

/**
 * Window-surface lookups for the blur and blend-colour helpers.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The surface of the window the view is attached to; null while it has no view root. */
    public static SurfaceControl getSurfaceControl(View view) {
        ViewRootImpl viewRoot = view.getViewRootImpl();
        return viewRoot != null ? viewRoot.getSurfaceControl() : null;
    }
}
