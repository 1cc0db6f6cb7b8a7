/*
 * Holds the state of one network request (parameters, headers, HTTP method, callback, and the
 * response or error) and drives its lifecycle, including retries. A subclass supplies getUrl,
 * getType and dealBusinessData. A caller fills parameters through addParams and starts the request
 * with doRequest, which notifies onStart and hands the request to an INetAbility, a
 * VolleyStringRequest by default. Outcomes enter through doReqSuccess, doReqFail or netError. A
 * failure resends the same request until the remaining retry count reaches zero, and only then
 * reaches onFail or onNetError. getDecoratedUrl adds account and device parameters to mParams and,
 * for any method but POST, folds them into the query string.
 */
package com.autonavi.v2.protocol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.sdk.util.DeviceInfo;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.ability.net.INetAbility;
import com.autonavi.v2.protocol.ability.net.VolleyStringRequest;
import com.autonavi.v2.protocol.model.Account;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本请求类
 */
public abstract class BaseRequest {

    /**
     * Held only when mIsStrongRef is true; unregisterListener clears it, after which getCallback
     * returns null in strong mode.
     */
    private ReqCallback mCallbackStrongRef;
    /**
     * Set for every non-null callback but read only when mIsStrongRef is false, so in that mode
     * the callback can be collected while the request is in flight.
     */
    private WeakReference<ReqCallback> mCallback;
    private String mTag;
    private String mUserKey;
    private Bitmap mBitmap;
    private int mHttpReturnCode;
    private Exception mException = null;
    private String mResponseContent = "";
    private byte[] mResponseData;
    private String mMsg = null;
    /**
     * Stays -1 until a subclass calls setCode.
     */
    private int mCode = -1;
    private Map<String, String> mHeader;// 请求头
    private boolean mIsBusinessSuccess = false;// 业务正确与否检查
    private Map<String, String> mParams = new HashMap<String, String>();
    /**
     * Set by the doRequest overloads that take a flag and kept for later retries, which reuse the
     * stored callback.
     */
    private boolean mIsStrongRef = true;// 回调对象是否为强引用
    private INetAbility mNetAbility;
    private boolean mIsZipParams = false; // 参数是否压缩
    private String mMethod;
    /**
     * Start value of the remaining-retry count: with 3, a request is sent up to four times (the
     * first attempt plus three retries) before onFail or onNetError fires.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;
    /** 剩余重试次数 */
    private int mRetryCount = DEFAULT_RETRY_COUNT;

    protected BaseRequest() {
        super();
        // Default transport; a subclass can replace it through setNetAbility before calling
        // doRequest.
        mNetAbility = new VolleyStringRequest();
        // POST by default; any other value makes getParamUrl move the parameters into the URL.
        mMethod = "POST";
        mHeader = new HashMap<String, String>();
    }

    protected INetAbility getNetAbility() {
        return mNetAbility;
    }

    protected void setNetAbility(INetAbility netAbility) {
        mNetAbility = netAbility;
    }

    public String getTag() {
        return mTag;
    }

    public BaseRequest setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public BaseRequest setException(Exception e) {
        this.mException = e;
        return this;
    }

    public Exception getException() {
        return mException;
    }

    public BaseRequest setResponseContent(String response) {
        this.mResponseContent = response;
        return this;
    }

    public String getResponseContent() {
        return mResponseContent;
    }

    public BaseRequest setResponseData(byte[] response) {
        this.mResponseData = response;
        return this;
    }

    public byte[] getResponseData() {
        return mResponseData;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public BaseRequest setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
        return this;
    }

    public String getUserKey() {
        return mUserKey;
    }

    protected void setUserKey(String secretKey) {
        this.mUserKey = secretKey;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * 添加参数
     */
    public BaseRequest addParams(String key, double value) {
        // String.valueOf gives, for example, 1.0 as "1.0" and 116.5 as "116.5".
        mParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 添加参数，值为空时忽略
     */
    public BaseRequest addParams(String key, String value) {
        // Null and "" are skipped, so an empty value never overwrites an existing one under the
        // same key.
        if (!TextUtils.isEmpty(value)) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * 添加参数
     * 
     * @param cutoff 为true时忽略空值
     */
    public BaseRequest addParams(String key, String value, boolean cutoff) {
        // With cutoff false, even null or "" is stored, replacing any earlier value for the key.
        if (!cutoff) {
            mParams.put(key, value);
        } else {
            if (!TextUtils.isEmpty(value)) {
                mParams.put(key, value);
            }
        }
        return this;
    }

    /**
     * 添加参数
     */
    public BaseRequest addParams(String key, int value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 添加参数
     */
    public BaseRequest addParams(String key, boolean value) {
        mParams.put(key, value ? "true" : "false");
        return this;
    }

    /**
     * 批量添加参数
     */
    public BaseRequest addParams(Map<String, String> params) {

        if (params == null) {
            return this;
        }

        if (params.size() <= 0) {
            return this;
        }

        // Entries are copied one by one, so later changes to the caller's map do not reach this
        // request; unlike addParams(key, value), empty values are copied too.
        Set<String> set = params.keySet();

        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            mParams.put(key, params.get(key));
        }

        return this;
    }

    /**
     * 替换全部参数，为空时保持不变
     */
    protected BaseRequest setParams(Map<String, String> params) {

        if (params == null) {
            return this;
        }

        // The caller's map itself becomes the parameter map, so later addParams calls write into
        // it; an empty map leaves the current parameters in place.
        if (params.size() > 0) {
            mParams = params;
        }
        return this;
    }

    /**
     * POST包装请求参数
     */
    public JSONObject wrapParams() {
        JSONObject object = new JSONObject();
        Map<String, String> params = getParams();

        try {
            Set<String> set = params.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                object.put(key, params.get(key));
            }
        } catch (JSONException e) {
            // If a put fails, the entries added so far are returned instead of an exception.
            return object;
        }

        return object;
    }

    /**
     * GET包装请求参数
     */
    private String wrapGetParams() {
        Map<String, String> params = getParams();
        StringBuffer buffer = new StringBuffer();

        Set<String> set = params.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            // The "&" goes before every pair except the first; values are appended as stored,
            // without encoding, which is why getDecoratedUrl encodes its values before adding
            // them.
            if (!TextUtils.isEmpty(buffer.toString())) {
                buffer.append("&");
            }
            String key = it.next();
            buffer.append(key);
            buffer.append("=");

            buffer.append(params.get(key));
        }

        return buffer.toString();
    }

    /**
     * 是否对参数进行压缩
     */
    public boolean isZipParams() {
        return mIsZipParams;
    }

    public void setIsZipParams(boolean mIsZipParams) {
        this.mIsZipParams = mIsZipParams;
    }

    /**
     * 取出参数值
     */
    public String lookUpParameter(String key) {
        return mParams.get(key);
    }

    /**
     * 子类实现此方法对返回数据进行解析和特殊处理
     */
    public abstract void dealBusinessData(String rstStr);

    /**
     * 设置请求结果
     */
    protected void setIsBusinessSuccess(boolean isSuccess) {
        this.mIsBusinessSuccess = isSuccess;
    }

    /**
     * 业务返回成功
     */
    public boolean isBusinessSuccess() {
        return mIsBusinessSuccess;
    }

    /**
     * 返回信息
     */
    public String getMsg() {
        return mMsg;
    }

    protected void setMsg(String errInfo) {
        this.mMsg = errInfo;
    }

    /**
     * 返回码
     */
    public int getCode() {
        return mCode;
    }

    protected void setCode(int retCode) {
        this.mCode = retCode;
    }

    /**
     * 获取http 受到的返回码
     */
    public int getHttpReturnCode() {
        return mHttpReturnCode;
    }

    public void setHttpReturnCode(int returnCode) {
        this.mHttpReturnCode = returnCode;
    }

    // 请求地址
    public abstract String getUrl();

    public abstract String getType();

    public ReqCallback getCallback() {
        // In strong mode this returns mCallbackStrongRef; otherwise it returns the referent of the
        // weak reference, which is null once collected.
        ReqCallback callback = null;
        if (mIsStrongRef) {
            if (mCallbackStrongRef != null) {
                callback = mCallbackStrongRef;
            }
        } else {
            if (mCallback != null) {
                callback = mCallback.get();
            }
        }
        return callback;
    }

    private void setCallback(ReqCallback callback) {
        // A null callback keeps whatever callback was stored before.
        if (callback != null) {
            this.mCallback = new WeakReference<ReqCallback>(callback);

            // The weak reference is refreshed on every call, so a later switch to weak mode still
            // finds this callback.
            if (mIsStrongRef) {
                this.mCallbackStrongRef = callback;
            }
        }
    }

    /**
     * 执行请求
     * 
     * @param callback 请求回调
     */
    public void doRequest(ReqCallback callback) {
        doRequest(getMethod(), callback, getTag());
    }

    /**
     * 执行请求
     * 
     * @param callback 请求回调
     * @param isStongRef 回调对象是否强引用
     */
    public void doRequest(ReqCallback callback, boolean isStongRef) {
        // The flag must be set before setCallback runs, because setCallback stores the strong
        // reference only when the flag is already true.
        this.mIsStrongRef = isStongRef;
        doRequest(getMethod(), callback, getTag());
    }

    /**
     * 执行请求
     * 
     * @param callback 请求回调
     * @param tag 请求标识
     */
    public void doRequest(ReqCallback callback, String tag) {
        doRequest(getMethod(), callback, tag);
    }

    /**
     * 执行请求
     * 
     * @param callback 请求回调
     * @param tag 请求标识
     * @param isStongRef 回调对象是否强引用
     */
    public void doRequest(ReqCallback callback, String tag, boolean isStongRef) {
        this.mIsStrongRef = isStongRef;
        doRequest(getMethod(), callback, tag);
    }

    /**
     * 执行请求
     * 
     * @param method 提交方法GET/POST
     * @param callback 请求回调
     * @param tag 请求标识
     */
    private void doRequest(String method, ReqCallback callback, String tag) {
        // Every attempt, including each retry from doRetry, passes through here and stores the tag
        // and callback again.
        setTag(tag);
        setCallback(callback);

        // 仅首次请求时通知开始，重试时不再通知
        if (getRetryCount() == DEFAULT_RETRY_COUNT) {

            if (getCallback() != null) {
                // An Activity callback gets onStart posted to its UI thread; any other callback is
                // called on the current thread.
                if (getCallback() instanceof Activity) {
                    ((Activity) getCallback()).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getCallback().onStart(BaseRequest.this);
                        }
                    });
                } else {
                    getCallback().onStart(this);
                }
            }
        }

        getNetAbility().doRequest(method, this, tag);
    }

    /**
     * 网络错误
     */
    public void netError(VolleyError error) {
        setException(error);
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The error body, if the server sent one, is kept as text decoded with the platform
            // default charset.
            String errContent = new String(error.networkResponse.data);
            setResponseContent(errContent);
        }
        // With the default of 3, failures move the count 3→2→1→0 with a resend each time; only the
        // fourth failure, seen at 0, reaches onNetError, and doRetry then does nothing.
        if (getRetryCount() == 0) {
            if (getCallback() != null) {
                getCallback().onNetError(this);
                // Drops the strong reference so the request no longer keeps the callback alive.
                unregisterListener();
            }
        }
        doRetry();
    }

    /**
     * 请求失败
     */
    public void doReqFail(Exception e) {
        setException(e);
        // Same countdown as in netError, ending in onFail instead.
        if (getRetryCount() == 0) {
            if (getCallback() != null) {
                getCallback().onFail(this);
                unregisterListener();
            }
        }
        doRetry();
    }

    /**
     * 请求重试
     */
    private void doRetry() {
        if (getRetryCount() > 0) {
            // The count is lowered before resending so the nested doRequest sees it below 3 and
            // skips onStart.
            setRetryCount(getRetryCount() - 1);
            doRequest(getMethod(), getCallback(), getTag());
        }
    }

    /**
     * 请求成功
     */
    public void doReqSuccess() {

        // Success is reported at once with no retry bookkeeping; the strong reference is dropped
        // even when no callback was set.
        if (getCallback() != null) {
            getCallback().onSuccess(this);
        }
        unregisterListener();
    }

    /**
     * 获取带账号和统计参数的url
     */
    public String getDecoratedUrl() {

        // 获取账号密码设置到request中
        if (null != RequestManager.getAccount()) {
            Account account = RequestManager.getAccount();
            String userId = account.getAccount();
            String userPwd = account.getPassword();
            if (!"POST".equals(getMethod())) {
                // A GET puts the values into the URL as they are, so these are encoded here, as
                // the other values that need it are before they are added.
                try {
                    userId = URLEncoder.encode(userId, "UTF-8");
                    userPwd = URLEncoder.encode(userPwd, "UTF-8");
                } catch (Exception e) {
                }
            }
            // An empty id or password is skipped by addParams rather than sent as an empty value.
            addParams("userid", userId);
            addParams("userpwd", userPwd);
        } else {
            // Without an account the URL is still built; only a toast is shown.
            missingAccountTip();
        }

        // These go into mParams, a map, so calling getDecoratedUrl again overwrites the same keys
        // instead of duplicating them.
        addStatisticsParams();

        // For POST the URL comes back unchanged and the parameters stay in mParams for wrapParams.
        String url = getParamUrl(getUrl());

        return url;
    }

    private void addStatisticsParams() {

        addParams("channel", "trafficard");

        // 设置设备号
        addParams("deviceId", Util.getIMEI(RequestManager.getAppContext()));

        try {
            // Encoded whatever the method, so these values are percent-encoded in a POST body as
            // well.
            addParams("model", URLEncoder.encode(Build.MODEL, "UTF-8"));
            addParams("device", URLEncoder.encode(Build.DEVICE, "UTF-8"));
            addParams("manufacture", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // The cifa value is added without URL encoding.
        addParams("cifa", getCifa());
    }

    protected static String getCifa() {
        // Relies on the context stored by RequestManager.init.
        DeviceInfo deviceInfo = DeviceInfo.getInstance(RequestManager.getAppContext());
        return deviceInfo.toString();
    }

    public String addStatisticsParams(String url) {
        StringBuffer tempBuff = new StringBuffer();

        tempBuff.append("deviceId=" + Util.getIMEI(RequestManager.getAppContext()));
        if (null != RequestManager.getAccount()) {
            Account account = RequestManager.getAccount();
            tempBuff.append("&");
            try {
                tempBuff.append("userid=" + URLEncoder.encode(account.getAccount(), "utf-8"));
                tempBuff.append("&");
                tempBuff.append("userpwd=" + URLEncoder.encode(account.getPassword(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            missingAccountTip();
        }

        // 设置各种厂商的硬件信息
        tempBuff.append("&");
        try {
            tempBuff.append("model=" + URLEncoder.encode(Build.MODEL, "utf-8"));
            tempBuff.append("&");
            tempBuff.append("device=" + URLEncoder.encode(Build.DEVICE, "utf-8"));
            tempBuff.append("&");
            tempBuff.append("manufacture=" + URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer buff = preprocessUrl(url);

        buff.append(tempBuff);

        return buff.toString();
    }

    private StringBuffer preprocessUrl(String url) {

        StringBuffer tempBuff = new StringBuffer(url);

        int index = url.indexOf('?');
        if (index < 0) {
            tempBuff.append('?');
        } else if ((index > 0) && (index < url.length() - 1)) { // 排除?在前面/后面
            tempBuff.append('&');
        }

        return tempBuff;
    }

    /**
     * 获取带参数的url
     */
    protected String getParamUrl(String url) {
        // Any method other than the exact string "POST", including "post", is treated like GET.
        if (!"POST".equals(getMethod())) {// get method,convert params
                                          // to
                                          // url
            String params = wrapGetParams();
            // An empty parameter map leaves the URL untouched, so no bare "?" is added.
            if (!TextUtils.isEmpty(params)) {
                url = preprocessUrl(url).append(wrapGetParams()).toString();
            }
        }
        return url;
    }

    /**
     * Joins the pairs with "&", writing only the name when a value is null; names and values are
     * used as given, with no encoding.
     */
    private String format(final Iterable<? extends NameValuePair> parameters, final Charset charset) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = parameter.getName();
            final String encodedValue = parameter.getValue();

            if (result.length() > 0) {
                result.append("&");
            }
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    public void unregisterListener() {
        // Only the strong reference is cleared; in weak mode getCallback can still return the
        // callback.
        this.mCallbackStrongRef = null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> mHeader) {
        this.mHeader = mHeader;
    }

    /**
     * 对特殊接口的特殊处理，例如有先组装参数
     */
    public void doSpecDeal() {
    }

    public static void missingAccountTip() {
        // Posting to the main looper lets this be called from any thread, since the toast is then
        // created on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(RequestManager.getAppContext(), "请在初始化智能交通SDK时设置账户！", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

}
