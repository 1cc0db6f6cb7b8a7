// Stand-in for miuix.core.util.MaterialSupport: whether material (glass) styling can and should be used.
package miuix.core.util;

import android.content.Context;

public class MaterialSupport {
    public static boolean isMaterialSupported(Context context) {
        return BlurSupport.isSupported();
    }

    public static boolean isMaterialPreferred(Context context) {
        return BlurSupport.isBlurEnabled(context);
    }
}
