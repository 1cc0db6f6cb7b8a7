/*
 * Uploads a record that a user has signed in on this device, then stores the outcome. call()
 * checks that the signed-in account matches userId and gets a "deviceinfo" service token. It
 * builds the request parameters and a serviceToken cookie and sends them signed through
 * ParamSigner. It then stores the boolean result under paramHash and removes the hash from
 * AccountLoginUploader.uploadingHashes so a later call may start again. A failed upload also
 * schedules a retry through AccountLoginUploader.
 */
package accountlogin;

import android.accounts.Account;
import android.app.Application;
import android.text.TextUtils;

import androidx.appfunctions.internal.h_2;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.c_2;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.accountsdk.utils.FidSigningUtil$FidSignException;
import com.xiaomi.accountsdk.utils.b_2;
import com.xiaomi.passport.accountmanager.q_2;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import devid.UDevIdHelper;
import request.ParamSigner;

public final class AccountLoginUploadTask implements Callable {

    /**
     * Fixed at construction; paramHash is the preference key for the outcome and the entry removed
     * from the in-progress set when call finishes.
     */
    public final String userId;
    public final String sid;
    public final String deviceId;
    public final String paramHash;


    public AccountLoginUploadTask(String userId, String sid, String deviceId, String paramHash) {
        this.userId = userId;
        this.sid = sid;
        this.deviceId = deviceId;
        this.paramHash = paramHash;
    }

    @Override
    public final Object call() throws Exception {
        q_2 passportAm = q_2.o(XMPassportSettings.b());
        Account account = passportAm.a.d();
        // Proceeds only when an account is signed in and its name equals userId; otherwise it
        // returns false without touching the status preferences, uploadingHashes or the retry
        // schedule.
        if (account != null && account.name.equals(userId)) {
            ServiceTokenResult cachedToken = passportAm.g(account, "deviceinfo");
            String uDevId = null;
            if (cachedToken != null) {
                passportAm.a(cachedToken).d(null, null);
            }
            String serviceToken = passportAm.e(account, "deviceinfo").d(null, null).b;
            boolean passportFlag = XMPassport.a;
            boolean result = false;
            // An empty token skips the request, so result stays false and the retry path below
            // runs.
            if (TextUtils.isEmpty(serviceToken)) {
                b_2.e("XMPassport", "uploadLoginSucceed>>>bad serviceToken");
            } else {
                String url = c_2.r;
                Application application = XMPassportSettings.b();
                String cachedValue = BubbleClickListener.cachedValue;
                // uDevId stays null if signing fails, and the request is still sent with that
                // value.
                try {
                    uDevId = UDevIdHelper.getUDevId(application, userId);
                } catch (FidSigningUtil$FidSignException e) {
                    b_2.e("AccountHelper", " getUDevId   FidSignException ");
                }
                EasyMap params = new EasyMap<>().easyPut("userId", userId).easyPut("deviceId", deviceId).easyPut("sid", sid)
                        .easyPut("userSpaceId", "").easyPut("notifyNow", String.valueOf(false)).easyPut("uDevId", uDevId);
                EasyMap cookies = new EasyMap<>();
                cookies.easyPut("serviceToken", serviceToken);
                try {
                    String response = XMPassport.m(ParamSigner.request(url, params, cookies));
                    // Success means the response's integer "code" equals XMPassport.c; any other
                    // code, unparsable JSON or a caught error leaves result false.
                    if (new JSONObject(response).getInt("code") == XMPassport.c.intValue()) {
                        result = true;
                    }
                } catch (JSONException | IOException | AccessDeniedException | AuthenticationFailureException e) {
                    b_2.f("XMPassport", "uploadLoginSucceed>>>error", e);
                }
            }
            b_2.e("AccountLoginUploader", h_2.b("asyncUploadAccountLogin>>>userId=", userId, "  sid=", sid, "  success=").append(result).toString());
            // Written for both outcomes, so a stored false does not block a later upload; only a
            // stored true makes uploadAccountLogin skip this hash.
            AccountLoginUploader.getUploadPrefs("sp_name_login_success_upload_status").edit().putBoolean(paramHash, result).apply();
            AccountLoginUploader.uploadingHashes.remove(paramHash);
            if (!result) {
                // Retries after 600000 ms, which is ten minutes.
                AccountLoginUploader.scheduleRetry(600000L, userId, sid);
            }
            return result;
        }
        b_2.e("AccountLoginUploader", "asyncUploadAccountLogin>>>bad userId, userId=" + userId + "  sid=" + sid);
        return Boolean.FALSE;
    }
}
