package screen;

import android.content.res.Configuration;
import android.content.res.Resources;

/** The screen class of the device: a large screen (tablet, unfolded) has a smallest width of 600 dp or more. */
public enum ScreenSizeType {
    NORMAL,
    LARGE_SCREEN;

    public static ScreenSizeType getCurrent() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? LARGE_SCREEN : NORMAL;
    }
}
