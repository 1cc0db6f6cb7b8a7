/*
 * Starts an external authorization flow. It serializes a ThirdJumpParam to JSON, Base64-encodes
 * its UTF-8 bytes and launches an ACTION_VIEW intent whose data URI carries that text in the
 * schemedata query parameter. Each of the three entry points first sets a one-shot flag on the
 * singleton, which isOpenAuthProcess reads and clears, so a later caller can tell whether a flow
 * was started since its last check. The callback variant also hands its callback to
 * AuthCallBackUtils before launching. Failures while building or starting the intent are logged
 * and swallowed, so callers get no error back.
 */
package com.norsabex.android.sdk.net;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.norsabex.android.sdk.net.entity.ThirdJumpParam;
import com.norsabex.android.sdk.net.utils.AuthCallBackUtils;
import com.norsabex.android.sdk.net.utils.AuthCodeCallBack;
import com.norsabex.android.sdk.net.utils.JsonUtil;
import com.norsabex.android.sdk.net.utils.UmeContentProvider;
import com.norsabex.android.sdk.net.utils.UmeLog;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;

class AuthUtils {

    /**
     * Lazy-holder singleton: the instance is created when Holder is first loaded, without any
     * locking here.
     */
    public static AuthUtils getInstance() {
        return AuthUtils.Holder.INSTANCE;
    }

    private AuthUtils() {
    }

    /**
     * Set by startUmeAuthProcess and consumed by isOpenAuthProcess, and both access it under the
     * instance lock.
     */
    private volatile boolean openAuthProcess;


    /**
     * Uses a fixed provider URI and method name, and the scope list always holds the same single
     * scope name.
     */
    public static void startUmeAuth(@NonNull Application application, @NonNull String appId){
        // The flag is set before the try, so it stays set even if encoding or startActivity fails.
        AuthUtils.getInstance().startUmeAuthProcess();
        try {
            ArrayList<String> list=new ArrayList<>();
            list.add("activity_honor_1");
            ThirdJumpParam thirdJumpParam=new ThirdJumpParam();
            thirdJumpParam.setAppId(appId);
            thirdJumpParam.setScopeNames(list);
            thirdJumpParam.setProviderUri("content://com.hihonor.assistant/flight");
            thirdJumpParam.setProviderMethod("Bind");
            thirdJumpParam.setJumpType("noAdvert");
            String json = JsonUtil.toJson(thirdJumpParam);
            byte[] buf = json.getBytes("UTF-8");
            String base64 = Base64.encodeToString(buf, Base64.DEFAULT);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required here because an Application context has no
            // activity task to start into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri data = Uri.parse("norsabex_authorize://account_authentication/param_path?schemedata="+base64);
            intent.setData(data);
            application.startActivity(intent);
        }catch (Exception e){
            UmeLog.e("umeAuth",e.getMessage());
        }
    }

    /**
     * Unlike the other entry points, this one serializes with Convert rather than JsonUtil and
     * sets no provider URI or method. It passes the caller's schemeParam through instead.
     */
    public static void startUmeAuthByScheme(@NonNull Context context,
                                            @NonNull String appId,
                                            @NonNull String schemeParam){
        try {
            AuthUtils.getInstance().startUmeAuthProcess();
            ArrayList<String> list=new ArrayList<>();
            list.add("activity_honor_1");
            ThirdJumpParam thirdJumpParam=new ThirdJumpParam();
            thirdJumpParam.setAppId(appId);
            thirdJumpParam.setScopeNames(list);
            thirdJumpParam.setJumpType("noAdvert");
            thirdJumpParam.setSchemeParam(schemeParam);
            String json = Convert.toJson(thirdJumpParam);
            byte[] buf = json.getBytes("UTF-8");
            String base64 = Base64.encodeToString(buf, Base64.DEFAULT);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("norsabex_authorize://account_authentication/param_path?schemedata="+base64);
            intent.setData(data);
            context.startActivity(intent);
        }catch (Exception e){
            UmeLog.e("umeAuth",e.getMessage());
        }
    }


    /**
     * The callback is injected before the try, so it is registered even if the launch later fails.
     * The provider URI comes from UmeContentProvider for this context, and flags is set to sdk.
     */
    public static void startUmeAuth(@NonNull Context context, @NonNull String appId, @NonNull AuthCodeCallBack callBack){
        AuthUtils.getInstance().startUmeAuthProcess();
        AuthCallBackUtils.getInstance().inject(callBack);
        try {
            ArrayList<String> list=new ArrayList<>();
            list.add("activity_honor_1");
            ThirdJumpParam thirdJumpParam=new ThirdJumpParam();
            thirdJumpParam.setAppId(appId);
            thirdJumpParam.setScopeNames(list);
            thirdJumpParam.setProviderUri(UmeContentProvider.getProviderUri(context));
            thirdJumpParam.setProviderMethod("Bind");
            thirdJumpParam.setJumpType("noAdvert");
            thirdJumpParam.setFlags("sdk");
            String json = JsonUtil.toJson(thirdJumpParam);
            byte[] buf = json.getBytes("UTF-8");
            String base64 = Base64.encodeToString(buf, Base64.DEFAULT);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("norsabex_authorize://account_authentication/param_path?schemedata="+base64);
            intent.setData(data);
            context.startActivity(intent);
        }catch (Exception e){
            UmeLog.e("umeAuth",e.getMessage());
        }
    }

    private synchronized void startUmeAuthProcess(){
        openAuthProcess = true;
    }

    /**
     * Test-and-clear returns true at most once per start call. For example, a start followed by
     * two checks gives true, then false.
     */
    public boolean isOpenAuthProcess() {
        synchronized (this) {
            if (!openAuthProcess) {
                return false;
            }
            openAuthProcess = false;
            return true;
        }
    }

    public static class Holder {
        static AuthUtils INSTANCE = new AuthUtils();

        private Holder() {
        }
    }
}
