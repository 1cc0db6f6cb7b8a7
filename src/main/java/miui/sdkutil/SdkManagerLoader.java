/*
 * Loads the SDK manager class by trying the current class name first, then falling back to the
 * legacy name with a warning; if both are absent it logs an error and rethrows.
 */
package miui.sdkutil;

import android.util.Log;

public final class SdkManagerLoader {
  private static final String TAG = "miuisdk";

  public static Class<?> loadSdkClass() throws ClassNotFoundException {
    try {
      return Class.forName("miui.core.SdkManager");
    } catch (ClassNotFoundException e) {
      try {
        Class<?> sdkMgrClz = Class.forName("com.miui.internal.core.SdkManager");
        Log.w(TAG, "using legacy sdk");
        return sdkMgrClz;
      } catch (ClassNotFoundException e2) {
        Log.e(TAG, "no sdk found");
        throw e2;
      }
    }
  }
}
