// Stand-in for miui.cloud.CloudManager: the cloud client's user agent and a hashed device id.
package miui.cloud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class CloudManager {
    public static String getUserAgent() {
        return Build.MODEL + "; Android/" + Build.VERSION.RELEASE + "; " + Build.VERSION.INCREMENTAL;
    }

    /** SHA-1 (hex) of the device's ANDROID_ID. */
    public static String getHashedDeviceId(Context context) throws Exception {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            return null;
        }
        byte[] d = MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
