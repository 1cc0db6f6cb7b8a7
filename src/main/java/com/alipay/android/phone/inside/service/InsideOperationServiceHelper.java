/*
 * Routes caller operations either to this app's own interaction service or to an external wallet
 * app's service over Android binding, and turns each reply Bundle into an OperationResult. Each
 * operation method writes an "action" name into the caller's Bundle and calls doInsideInvoke;
 * scanCode first tries doAlipayInvoke and may fall back to the inside path. Both paths go through
 * doInvoke, which adds environment fields and checks the wallet app's signature when that package
 * is the target. On first use, doInvoke starts a bind on a background thread and waits on mLock
 * for up to six seconds. While mInsideIntercation or mAlipayCodeService is null the bind is
 * retried on each call; once set, calls go straight to the remote interface. parseInsideResult and
 * parseAlipayScanResult map reply codes onto ResultCodeEnum.
 */
package com.alipay.android.phone.inside.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alipay.android.phone.inside.ipc.AlipayCodeService;
import com.alipay.android.phone.inside.ipc.AlipayInsideService;
import com.alipay.android.phone.inside.ipc.AlipayRemoteCallback;
import com.alipay.android.phone.inside.ipc.InsideInteraction;
import com.alipay.android.phone.inside.ipc.InvokeCallback;
import com.alipay.android.phone.inside.commonbiz.check.SignChecker;
import com.alipay.android.phone.inside.commonbiz.model.ResultCodeEnum;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.ex.ExceptionEnum;
import com.alipay.android.phone.inside.model.ActionEnum;
import com.alipay.android.phone.inside.model.OperationResult;
import com.alipay.android.phone.inside.util.BundleUtil;
import com.alipay.android.phone.inside.util.EnvInfoUtil;

import java.lang.ref.WeakReference;

/**
 * @see InsideOperationService
 */
public class InsideOperationServiceHelper
{
    /**
     * Replaced on every doInvoke through buildCommonBundle; being weak, it does not keep the
     * caller's context alive.
     */
    WeakReference<Context>  mContextRef;

    /**
     * Monitor that doInvoke waits on after starting a bind; waiting releases mLock but not the
     * helper's own monitor held by the synchronized doInvoke.
     */
    Object                  mLock                      = new Object();

    @SuppressLint("NewApi")
    InvokeCallback          mCallback                  = new InvokeCallbackImpl(this);
    /**
     * Each callback and connection object receives this helper, so they share its fields and lock.
     */
    AlipayRemoteCallback    mAlipayRemoteCallback      = new AlipayRemoteCallbackImpl(this);
    private ServiceConnection mAlipayServiceConnection = new AlipayServiceConnection(this);
    private ServiceConnection  mInsideServiceConnection = new InsideServiceConnection(this);
    /**
     * A null value here or in mInsideIntercation means needInitService reports that the matching
     * service must still be bound.
     */
    AlipayInsideService     mAlipayInsideService;
    InsideInteraction       mInsideIntercation;

    AlipayCodeService         mAlipayCodeService;

    /**
     * 解锁监听listener
     */
    InsideOperationService.UnLockScreenListener          unLockScreenListener;

    /**
     * 远端
     */
    ResultCodeEnum remoteAlipayBindCode;
    /**
     * Read in doInvoke after remoteAlipayBindCode, so when both are set this code is the one
     * reported.
     */
    private ResultCodeEnum remoteInsideBindCode;

    /**
     * 解锁监听
     */
    void setUnLockScreenListener(InsideOperationService.UnLockScreenListener unLockScreenListener) {
        this.unLockScreenListener = unLockScreenListener;
    }

    /**
     * 授权
     */
    OperationResult auth(Context context, Bundle bundle) throws Throwable {
        // The caller's Bundle is modified in place: any existing "action" value is overwritten.
        // With isSwitch true, an already bound interaction service's reply replaces doInvoke's
        // status bundle.
        bundle.putString("action", ActionEnum.AUTH.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 切换渠道
     */
    OperationResult switchChannel(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.SWITCH_CHANNEL.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 支付接口
     */
    OperationResult pay(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.PAY.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 智能识别
     */
    OperationResult userIdentify(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.USER_IDENTIFY.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 钱包状态检测
     */
    OperationResult checkAlipayWalletStatus(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.CHECK_ALIPAY_WALLET_STATUS.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

	/**
	 * 请求支付码
	 */
	OperationResult reqPayCode(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.GENERATE_CODE.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
	}

    /**
     * 2.0扫码接口
     */
    OperationResult scanCodeV2(Context context, Bundle bundle) throws Throwable {
        // Unlike scanCode, this version never tries the wallet app and goes only through the
        // in-app service.
        bundle.putString("action", ActionEnum.SCAN_CODE_V2.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 扫码接口
     */
    OperationResult scanCode(Context context, Bundle bundle) throws Throwable {
        OperationResult opResult;
        bundle.putString("action", ActionEnum.SCAN_CODE.getActionName());
        // Only the string "true", in any case, enables fallback; a missing key gives false.
        boolean isSwitchInsideMode = Boolean.valueOf(bundle.getString("useInsideMode"));
        Bundle insideBundle;
        Bundle alipayBundle;

        //尝试拉起钱包，并检测结果
        alipayBundle = this.doAlipayInvoke(context, bundle, true);
        // doInvoke sets "checkSignResult" only when the wallet signature check failed on the
        // binding path, so its presence marks that failure.
        String checkAppResult = alipayBundle.getString("checkSignResult");
        // A bundle with "code" but no "statusCode" is doInvoke's own status bundle and is parsed
        // as an inside result; anything else is read as a scan reply, where a missing "statusCode"
        // reads as 0 and maps to success.
        opResult = (!alipayBundle.containsKey("statusCode") && alipayBundle.containsKey("code"))
                ? parseInsideResult(alipayBundle) : parseAlipayScanResult(alipayBundle);

        // No signature failure, either because the check passed or the service was already bound,
        // so the wallet result is returned as is.
        if (TextUtils.isEmpty(checkAppResult)) {
            return opResult;
        }

        // The in-app path is tried only when the caller opted in through "useInsideMode".
        if (isSwitchInsideMode) {
            insideBundle = this.doInsideInvoke(context, bundle, true);
            String checkSdkResult = insideBundle.getString("checkSignResult");
            OperationResult insideOpResult = parseInsideResult(insideBundle);

            // A signature failure reported by the in-app reply overrides that reply's code.
            if (!TextUtils.isEmpty(checkSdkResult)) {
                insideOpResult.setCode(ResultCodeEnum.convert(checkSdkResult));
                return insideOpResult;
            } else {
                // inside mode succeeded, report the app check result
                if (ResultCodeEnum.SUCCESS.equals(insideOpResult.getCode())) {
                    // When the in-app attempt succeeds, the caller still gets the wallet result,
                    // carrying the wallet signature failure code and its description. An
                    // unrecognised code converts to null and is replaced by
                    // INVOKE_ALIPAY_NOT_INSTALL.
                    ResultCodeEnum code = ResultCodeEnum.convert(checkAppResult);
                    if (code == null) {
                        code = ResultCodeEnum.INVOKE_ALIPAY_NOT_INSTALL;
                    }
                    opResult.setCode(code);
                    opResult.setResult(code.getDesc());
                    return opResult;
                } else {
                    return insideOpResult;
                }
            }
        }

        return opResult;
    }

    /**
     * 交易查询接口
     */
    OperationResult queryPayResult(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.QUERY_PAY_RESULT.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 推送
     */
    OperationResult doPush(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.PUSH.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 退登
     */
    OperationResult loginOut(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.LOGIN_OUT.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

	/**
	 * 下单前状态检测
	 */
	OperationResult preCheck(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.PRE_CHECK.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
	}

    /**
     * 切换用户
     */
    OperationResult switchUser(Context context, Bundle bundle) throws Throwable {
        bundle.putString("action", ActionEnum.SWITCH_USER.getActionName());
        Bundle rstBundle = this.doInsideInvoke(context, bundle, true);
        return parseInsideResult(rstBundle);
    }

    /**
     * 传递sdk版本，环境信息
     */
    private void buildCommonBundle(Context context, Bundle bundle) throws Throwable {
        // Every doInvoke records the latest context here before building the environment fields.
        mContextRef = new WeakReference<Context>(context);

        Context appContext = context.getApplicationContext();
        String pkgName = appContext.getPackageName();
        // ex. (com.alipay.yyy,1.0.0,4.1.1,V417)
        String env = "(" + pkgName + "," + appContext.getPackageManager().getPackageInfo(pkgName, 0).versionName + "," + Build.VERSION.RELEASE + "," + Build.MODEL + ")";
        bundle.putString("env", env);
        // The SDK version is fixed at "1.0.0", matching the extra set on the wallet service
        // intent.
        bundle.putString("sdk_version", "1.0.0");
        bundle.putString("sdk_env_info", EnvInfoUtil.getEnvInfo(appContext));
    }

    /**
     * 钱包内部调用
     *
     * @param isSwitch 服务已绑定时是否调用钱包码服务
     */
    public Bundle doAlipayInvoke(Context context, Bundle bundle, boolean isSwitch) throws Throwable {
        Intent insideServiceIntent = new Intent("com.alipay.android.phone.inside.IAlipayInsideService");
        // setPackage makes the intent explicit, so only the wallet package can answer the bind.
        insideServiceIntent.setPackage("com.eg.android.AlipayGphone");
        insideServiceIntent.putExtra("inside:sdk_version", "1.0.0");

        Intent preloadServiceIntent = new Intent();

        // This activity is launched before binding only on the first-binding path, and only if the
        // caller has not set "preLoadService".
        preloadServiceIntent.setClassName("com.eg.android.AlipayGphone", "com.alipay.android.app.TransProcessPayActivity");
        Bundle rstBundle = doInvoke(context, bundle, insideServiceIntent, preloadServiceIntent, "com.eg.android.AlipayGphone", mAlipayServiceConnection, false);
        // If the bind finished during doInvoke's wait, the field is already set, so even the first
        // call reaches the remote service. Otherwise the status bundle from doInvoke is returned.
        if (isSwitch && mAlipayCodeService != null) {
            LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "start Alipay code invoke");
            rstBundle = mAlipayCodeService.invoke(bundle);
            LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "end Alipay code invoke");
        }
        return rstBundle;
    }

    /**
     * 核心，跳转SDK内部Service
     *
     * @param isSwitch 服务已绑定时是否调用SDK内部交互服务
     */
    public Bundle doInsideInvoke(Context context, Bundle bundle, boolean isSwitch) throws Throwable {
        Intent insideServiceIntent = new Intent();
        insideServiceIntent.setClassName(context, "com.alipay.android.phone.inside.InteractionService");
        insideServiceIntent.setAction("com.alipay.phone.inside.INSIDE_INTERACTION");

        // With no preload intent and the app's own package as target, doInvoke skips both the
        // signature check and the activity launch.
        Bundle rstBundle = doInvoke(context, bundle, insideServiceIntent, null, context.getPackageName(), mInsideServiceConnection, true);
        if (isSwitch && mInsideIntercation != null) {
            Bundle request = new Bundle();
            // The whole request Bundle, including the action and the environment fields, is sent
            // as one encoded string under "content".
            request.putString("content", BundleUtil.encodeBundle(bundle));
            rstBundle = mInsideIntercation.interact(request);
        }
        LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), rstBundle.toString());
        return rstBundle;
    }

    //是否需要重新初始化
    private boolean needInitService(boolean isInsideService) {
        // isInsideService picks which remote field to test, so each target is bound independently
        // of the other.
        boolean needInitService = isInsideService ? (mInsideIntercation == null) : (mAlipayCodeService == null);
        LoggerFactory.getTraceLogger().b("inside", "InsideOperationServiceHelper::needInitService > isInsideService:" + isInsideService + ", needInitService:" + needInitService);
        return needInitService;
    }


    /**
     * 初始化service及数据解析
     *
     * @param insideServiceIntent   入口业务Intent
     * @param preloadServiceIntent  预加载页面需要的Intent
     * @param isInsideService       是否为SDK内部Service
     */
    private synchronized Bundle doInvoke(Context activity, Bundle bundle, Intent insideServiceIntent, Intent preloadServiceIntent, String packageName, ServiceConnection serviceConnection, boolean isInsideService) throws Throwable {
        // Being synchronized, a second caller blocks here while the first may sit up to six
        // seconds in the bind wait.
        LoggerFactory.getTraceLogger().b("inside", "InsideOperationServiceHelper::doInvoke start ");
        // The environment fields are added before the bound check, so they are present on every
        // request, bound or not.
        buildCommonBundle(activity, bundle);

        Bundle rstBundle = new Bundle();

        if (needInitService(isInsideService)) {
            LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "initialize binding " + packageName);

            //先校验签名
            ResultCodeEnum apkSignResult = ResultCodeEnum.SUCCESS;
            // Appending "" turns a null package name into the string "null", so the comparison
            // cannot throw.
            if ("com.eg.android.AlipayGphone".equals(packageName + "")) {
                apkSignResult = SignChecker.checkApkSign(activity);
            }
            LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "preCheck apk Sign:" + apkSignResult);
            // Both branches of the init path start with the signature check code as "code";
            // a bind code put below replaces it.
            rstBundle.putString("code", apkSignResult.getCode());

            if (apkSignResult == ResultCodeEnum.SUCCESS) {
                // The 150 ms pause after launching the activity delays the bind that follows.
                if (preloadServiceIntent != null && !bundle.getBoolean("preLoadService", false)) {
                    activity.startActivity(preloadServiceIntent);
                    Thread.sleep(150);
                }
                LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "start bindService");
                // Binding runs on its own thread while this thread blocks on mLock, so a notify
                // from that side can end the wait early.
                new Thread(new BindRunnable(this, activity, insideServiceIntent, serviceConnection)).start();
                LoggerFactory.getTraceLogger().b("inside", "before bindService to lock wait");
                synchronized (mLock) {
                    // The wait ends on a notify or after 6000 ms and is not looped, so execution
                    // continues even if neither bind code has been set.
                    mLock.wait(6 * 1000);
                    // Each bind code, when present, replaces the signature code put above, and the
                    // inside code is written last, so it wins.
                    if (remoteAlipayBindCode != null) {
                        rstBundle.putString("code", remoteAlipayBindCode.getCode());
                    }
                    if (remoteInsideBindCode != null) {
                        rstBundle.putString("code", remoteInsideBindCode.getCode());
                    }
                }
                LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), "end bindService,remoteAlipayBindCode is " + (remoteAlipayBindCode != null) + ",remoteInsideBindCode is " + (remoteInsideBindCode != null));
            } else {
                // On a failed signature the bind is not attempted, and this extra key is what
                // scanCode tests to detect the failure.
                rstBundle.putString("checkSignResult",apkSignResult.getCode());
                LoggerFactory.getExceptionLogger().a(ExceptionEnum.EXCEPTION, apkSignResult.getCode(), apkSignResult.getDesc());
            }
        } else {
            // Already bound: an empty bundle is returned, which callers passing isSwitch true
            // replace with the remote reply.
            LoggerFactory.getTraceLogger().e(InsideOperationServiceHelper.class.getName(), packageName + "bind sucess! ");
        }

        LoggerFactory.getTraceLogger().b("inside", "InsideOperationServiceHelper::doInvoke end");
        return rstBundle;
    }

    /**
     * 解析SDK内部返回结果
     */
    private static OperationResult parseInsideResult(Bundle rstBundle) {
        OperationResult result = new OperationResult();
        // A null bundle yields a default OperationResult with neither code nor result set here.
        if (rstBundle != null) {
            String code = rstBundle.getString("code");
            String insideResult = rstBundle.getString("result");

            // A missing "code" is passed to convert as null.
            result.setCode(ResultCodeEnum.convert(code));
            result.setResult(insideResult);
        }

        return result;
    }

    /**
     * 扫码数据解析
     */
    static OperationResult parseAlipayScanResult(Bundle rstBundle) {
        OperationResult result = new OperationResult();
        if (rstBundle == null) {
            return new OperationResult(ResultCodeEnum.INTERNAL_CODE_ERROR);
        }

        // getInt returns 0 when the key is absent, so a reply without a status counts as success.
        int resultStatusCode = rstBundle.getInt("statusCode");
        switch (resultStatusCode) {
        // Statuses 0 and 1 both mean success, 2 means the code cannot be handled, and any other
        // value, e.g. 3, maps to CODE_PARSE_ERROR.
        case 0:
        case 1: {
            result.setCode(ResultCodeEnum.SUCCESS);
            result.setResult("码值执行成功");
            break;
        }
        case 2: {
            result.setCode(ResultCodeEnum.CODE_UNKNOWN);
            result.setResult("码值无法处理");
            break;
        }
        default: {
            result.setCode(ResultCodeEnum.CODE_PARSE_ERROR);
            result.setResult("码值解析异常");
            break;
        }
        }

        return result;
    }

    /**
     * mark bind remote service death
     */
    final void linkToDeath(IBinder iBinder, boolean isSwitch) {
        // A null binder is ignored. If the remote process has already died, linkToDeath throws
        // RemoteException, which is logged and not rethrown.
        if (iBinder != null) {
            try {
                // isSwitch is handed to the death recipient so it knows which connection died;
                // flags are 0.
                iBinder.linkToDeath(new DeathRecipientImpl(this, isSwitch), 0);
            } catch (RemoteException e) {
                LoggerFactory.getTraceLogger().c(InsideOperationServiceHelper.class.getName(), e);
            }
        }
    }
}
