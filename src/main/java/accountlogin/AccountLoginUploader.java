/*
 * Starts, deduplicates and retries login uploads. uploadAccountLogin cancels any pending retry for
 * the userId|sid key and hashes userId, sid, device id and SDK version. It runs an
 * AccountLoginUploadTask on a three-thread pool only if that hash is neither stored as uploaded
 * nor already in uploadingHashes. The task reports back by writing the status preference and
 * removing its hash, and on failure it calls scheduleRetry, which posts a delayed
 * uploadAccountLogin on the main looper. clearUploadData cancels all of this and empties both
 * preference files.
 */
package accountlogin;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appfunctions.internal.m_2;

import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.utils.b_2;
import com.xiaomi.accountsdk.utils.s_2;
import com.xiaomi.passport.uicontroller.h_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import encoding.HexChars;

public final class AccountLoginUploader {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService uploadExecutor = Executors.newFixedThreadPool(3); // nThreads=3
    /**
     * add returns false for a hash already present, which is how a second call with identical
     * parameters is turned away while the first is running.
     */
    public static final Set<String> uploadingHashes = Collections.synchronizedSet(new HashSet<>()); // paramHash
    public static final CopyOnWriteArrayList<h_2> uploadTasks = new CopyOnWriteArrayList<>();
    public static final ConcurrentHashMap<String, Runnable> retryRunnables = new ConcurrentHashMap<>(); // key = userId|sid, value = retry runnable

    public static void clearUploadData() {
        b_2.e("AccountLoginUploader", "clearAccountLoginUploadData>>>");
        for (h_2 task : uploadTasks) {
            task.cancel(true);
        }
        for (Runnable runnable : retryRunnables.values()) {
            mainHandler.removeCallbacks(runnable);
        }
        uploadingHashes.clear();
        uploadTasks.clear();
        retryRunnables.clear();
        // With the status file emptied, every hash counts as not uploaded, so the next call for
        // any user uploads again.
        getUploadPrefs("sp_name_login_success_upload_status").edit().clear().apply();
        getUploadPrefs("sp_name_login_success_upload_retry").edit().clear().apply();
    }

    public static SharedPreferences getUploadPrefs(String name) {
        return XMPassportSettings.b().getSharedPreferences(name, 0);
    }

    public static void scheduleRetry(long delayMillis, final String userId, final String sid) {
        // Same "userId|sid" key format as uploadAccountLogin builds, so that method can find and
        // cancel this retry.
        final String key = m_2.a(userId, "|", sid);
        b_2.e("AccountLoginUploader", "retryAccountLoginUpload>>>key=" + key);
        // Stores the time the retry was scheduled, in epoch milliseconds; uploadAccountLogin
        // removes it when it runs.
        getUploadPrefs("sp_name_login_success_upload_retry").edit().putLong(key, System.currentTimeMillis()).apply();
        Runnable retry = new Runnable() {
            @Override
            public final void run() {
                uploadAccountLogin(userId, sid);
            }
        };
        // Fires on the main thread after delayMillis, but the upload itself still runs on
        // uploadExecutor.
        mainHandler.postDelayed(retry, delayMillis);
        retryRunnables.put(key, retry);
    }

    public static void uploadAccountLogin(String userId, String sid) {
        b_2.e("AccountLoginUploader", "uploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  notify=false  force=false");
        String key = userId + "|" + sid;
        b_2.e("AccountLoginUploader", "removeRetryInfo>>>key=" + key);
        // Every call, including one fired by a retry, first drops the stored retry time and
        // cancels the pending runnable for this key, so a direct call replaces a scheduled retry.
        getUploadPrefs("sp_name_login_success_upload_retry").edit().remove(key).apply();
        mainHandler.removeCallbacks(retryRunnables.remove(key));
        // Empty ids return only after the retry cleanup above, so such a call still cancels a
        // retry.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sid)) {
            return;
        }
        String deviceId = BubbleClickListener.getDeviceId();
        s_2.a();
        // SHA-256 over userId, sid, deviceId and SDK version, hex encoded
        String hashInput = userId + sid + deviceId + "5.3.0.release.78";
        byte[] digest = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(hashInput.getBytes());
            digest = instance.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        // Each byte becomes two hex digits, high nibble first, so the 32-byte digest gives a
        // 64-character paramHash; for example, byte 0x3A appends DIGITS[3] then DIGITS[10].
        int length = digest.length;
        StringBuilder builder = new StringBuilder(length << 1);
        for (int i = 0; i < length; i++) {
            char[] digits = HexChars.DIGITS;
            builder.append(digits[(digest[i] & 0xf0) >>> 4]);
            builder.append(digits[digest[i] & 0xf]);
        }
        String paramHash = builder.toString();
        b_2.e("AccountLoginUploader", androidx.appfunctions.internal.h_2.b("getAccountLoginUploadParamHash>>>userId:", userId, ",sid:", sid,
                ",deviceId:").append(deviceId).append(",spaceId:,sdkVersion:5.3.0.release.78,paramHash:").append(paramHash)
                .toString());
        // Only a stored true skips the upload; a missing key reads as false.
        if (getUploadPrefs("sp_name_login_success_upload_status").getBoolean(paramHash, false)) {
            b_2.e("AccountLoginUploader", androidx.appfunctions.internal.h_2.b("uploadAccountLogin>>>has uploaded, userId=", userId, "  sid=", sid, "  paramHash=").append(paramHash).toString());
        } else if (!uploadingHashes.add(paramHash)) {
            b_2.e("AccountLoginUploader", androidx.appfunctions.internal.h_2.b("uploadAccountLogin>>>is uploading, userId=", userId, "  sid=", sid, "  paramHash=").append(paramHash).toString());
        } else {
            uploadingHashes.add(paramHash);
            // Also kept in uploadTasks so clearUploadData can cancel it.
            h_2 task = new h_2(new AccountLoginUploadTask(userId, sid, deviceId, paramHash), null);
            uploadExecutor.execute(task);
            uploadTasks.add(task);
        }
    }
}
