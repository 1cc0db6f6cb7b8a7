// Stand-in for the sign-in SDK's HashedDeviceIdUtil (com.xiaomi.accountsdk.hasheddeviceidlib): a device id that reveals no hardware id, here the SHA-256 of the app's ANDROID_ID.
package com.xiaomi.accountsdk.hasheddeviceidlib;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashedDeviceIdUtil {
    private final Context context;

    public HashedDeviceIdUtil(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Lower-case hex SHA-256 of ANDROID_ID; null when the device has none. */
    public String getHashedDeviceId() {
        if (context == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
