/*
 * Process-wide singleton that exchanges parcel data with the express backend over HTTP POST and
 * stores the results in Cache and ExpressPreferences. requestExpressAll builds an "info" payload
 * from hashed device identifiers, bound phones and the 30 latest cached entries, which are split
 * into manual, deleted and modified lists. It posts the payload on the io scheduler, saves the
 * parsed packages (skipping deleted order numbers) and the card title, then notifies Cache
 * listeners. The single-query and auto-matching calls post similar payloads and hand the raw
 * response string to a ResponseListener on the main thread. Every subscription is tracked in one
 * CompositeDisposable, which cancel disposes and addDisposable recreates when needed.
 */
package com.miui.personalassistant.express;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.express.db.Cache;
import com.miui.personalassistant.request.core.BaseJSONRequest;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import miui.util.CoderUtils;

public class ExpressRepository {
    private static final String TAG = "Express:Repository";

    /**
     * Evaluated once at class initialization from UrlManager's base host, so a later change to
     * that host does not reach this URL, while the other requests ask UrlManager for their URL on
     * every call.
     */
    public static final String URL_EXPRESS_ALL = UrlManager.getExpressAllUrl();

    private Context mContext;
    private CompositeDisposable mDisposables;

    private static volatile ExpressRepository sInstance;

    private ExpressRepository(Context context) {
        // The application context is kept so the long-lived singleton holds no reference to a
        // shorter-lived caller context.
        mContext = context.getApplicationContext();
        mDisposables = new CompositeDisposable();
    }

    /**
     * Double-checked locking on a volatile field, so only the first caller's context is used and
     * later context arguments are ignored.
     */
    public static ExpressRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExpressRepository.class) {
                if (sInstance == null) {
                    sInstance = new ExpressRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Disposing the composite also disposes every request still tracked in it; a later request
     * goes through addDisposable, which then starts a fresh container.
     */
    public void cancel() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    private void addDisposable(Disposable disposable) {
        // A disposed CompositeDisposable would dispose anything added to it right away, so it is
        // replaced first to keep requests made after cancel alive.
        if (mDisposables == null || mDisposables.isDisposed()) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }

    public void requestExpressAll() {
        Disposable disposable = Observable.create((ObservableEmitter<String> emitter) -> {
            long timestamp = System.currentTimeMillis();
            HttpPostRequest request = new HttpPostRequest(mContext, URL_EXPRESS_ALL);
            request.setRequiredLogin(true);

            JSONObject requestObj = new JSONObject();
            JSONObject paramObj = getExpressInfo();
            requestObj.put("info", paramObj);
            request.setCustomParams(requestObj);

            // Runs on the io thread, so a blocking network call is acceptable here.
            String result = request.request();
            if (result != null) {
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                // A null response becomes an error carrying the request's description, and
                // String.valueOf turns a null description into the text "null".
                emitter.onError(new Exception(String.valueOf(request.getDescription())));
            }
            // With no observeOn in this chain, onNext runs the subscriber synchronously on this io
            // thread, so saving and notifying finish before this log line runs.
            printLog("requestExpressAll", requestObj.toJSONString(), result, timestamp);
        }).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // An empty response returns early without notifying listeners, unlike the
                    // error path below.
                    if (TextUtils.isEmpty(result)) {
                        PALog.i(TAG, "requestAllExpressInfo: result is empty");
                        return;
                    }
                    QueryAllResponse response = JSON.parseObject(result, QueryAllResponse.class);
                    String title = response.getTitle();
                    // Packages are saved before the title, and only then are listeners notified,
                    // so observers see both.
                    // The response model is the newer one; its infos are read back as this package's ExpressInfo.
                    saveExpress(JSON.parseArray(JSON.toJSONString(response.getInfos()), ExpressInfo.class));
                    saveCardTitle(title);
                    Cache.notifyDataChanged(mContext);
                }, throwable -> {
                    PALog.i(TAG, "onError: " + throwable.getMessage());
                    // Listeners are notified even on failure, so observers refresh from whatever
                    // the cache already holds.
                    Cache.notifyDataChanged(mContext);
                });
        addDisposable(disposable);
    }

    public interface ResponseListener {
        void success(String result);

        void failed(Throwable throwable);
    }

    public void requestExpressSingle(ExpressEntry entry, @Nullable String phone, String channel, final ResponseListener listener) {
        // A one-element array lets the lambdas share the upstream Disposable; doOnSubscribe
        // records it so doFinally can remove it from the composite after success, error or
        // disposal.
        final Disposable[] upstream = new Disposable[1];
        Observable.create((ObservableEmitter<String> emitter) -> {
            long timestamp = System.currentTimeMillis();
            HttpPostRequest request = new HttpPostRequest(mContext, UrlManager.getExpressQueryUrl());

            JSONObject requestObj = new JSONObject();
            JSONObject paramObj = getExpressInfoSingle(entry, phone, channel);
            requestObj.put("info", paramObj);
            request.setCustomParams(requestObj);

            String result = request.request();
            if (result != null) {
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception(String.valueOf(request.getDescription())));
            }
            printLog("requestExpressSingle", requestObj.toJSONString(), result, timestamp);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    upstream[0] = d;
                    addDisposable(d);
                })
                .doFinally(() -> removeDisposable(upstream[0]))
                .subscribe(result -> {
                    if (listener != null) {
                        listener.success(result);
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.failed(throwable);
                    }
                });
    }

    /**
     * Sends only the mail number, wrapped under "info", and delivers the raw response string or
     * the failure to the listener on the main thread.
     */
    public void requestAutoMatching(String mailNo, final ResponseListener listener) {
        final Disposable[] upstream = new Disposable[1];
        Observable.create((ObservableEmitter<String> emitter) -> {
            long timestamp = System.currentTimeMillis();
            HttpPostRequest request = new HttpPostRequest(mContext, UrlManager.getExpressAutoMatchingUrl());

            JSONObject requestObj = new JSONObject();
            JSONObject paramObj = getExpressAutoMatching(mailNo);
            requestObj.put("info", paramObj);
            request.setCustomParams(requestObj);

            String result = request.request();
            if (result != null) {
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception(String.valueOf(request.getDescription())));
            }
            printLog("requestAutoMatching", requestObj.toJSONString(), result, timestamp);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    upstream[0] = d;
                    addDisposable(d);
                })
                .doFinally(() -> removeDisposable(upstream[0]))
                .subscribe(result -> {
                    if (listener != null) {
                        listener.success(result);
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.failed(throwable);
                    }
                });
    }

    /**
     * Called from doFinally; the null check covers a chain that ends before doOnSubscribe has
     * stored its Disposable.
     */
    private void removeDisposable(Disposable disposable) {
        if (mDisposables != null && disposable != null) {
            mDisposables.delete(disposable);
        }
    }

    /**
     * The info line reports the elapsed milliseconds and passes both strings through
     * BaseJSONRequest.encryptData, while the debug line logs them as they are.
     */
    private void printLog(String origin, String params, String result, long time) {
        PALog.i(TAG, origin + ": cost %d ms, request params = %s, response data = %s",
                System.currentTimeMillis() - time, BaseJSONRequest.encryptData(params),
                BaseJSONRequest.encryptData(result));
        PALog.d(TAG, origin + ": request params = %s, response data = %s", params, result);
    }

    /**
     * Carries the same device and phone fields as the bulk request, plus one Express built from
     * the entry; when phone is null, Express.phone keeps its default of null.
     */
    public JSONObject getExpressInfoSingle(ExpressEntry entry, @Nullable String phone, String channel) {
        JSONObject object = new JSONObject();
        object.put("imeiMd5", CoderUtils.encodeMD5(Util.getMiuiDeviceId()));
        object.put("sImeiMd5", Util.getMD5Imei(mContext));
        object.put("phones", ExpressPreferences.getBindedPhones(mContext));

        Express express = new Express(
                entry.getCompanyCode(),
                entry.getOrderNumber(),
                entry.getState(),
                entry.getLatestTime(),
                entry.getProvider());
        if (phone != null) {
            express.setPhone(phone);
        }
        object.put("inquiredExpress", express);

        object.put("channel", channel);
        return object;
    }

    public JSONObject getExpressAutoMatching(String mailNo) {
        JSONObject object = new JSONObject();
        object.put("mailNo", mailNo);
        return object;
    }

    private void saveCardTitle(String title) {
        ExpressPreferences.setCardTitle(mContext, title);
    }

    public String getCardTitle() {
        return ExpressPreferences.getCardTitle(mContext);
    }

    /**
     * Each order number that is a key in the deleted map is skipped, so a package the user removed
     * is not written back by a server refresh; every other entry is stored through
     * Cache.putExpressEntry.
     */
    private void saveExpress(List<ExpressInfo> infos) {
        if (infos == null) {
            return;
        }
        Map<String, Long> deletedMap = ExpressPreferences.getDeletedExpress(mContext);
        for (int i = 0; i < infos.size(); i++) {
            ExpressInfo expressInfo = infos.get(i);
            if (deletedMap.containsKey(expressInfo.getOrderNumber())) {
                PALog.i(TAG, "requestAllExpressInfo: is deleted express, continue");
                continue;
            }
            ExpressEntry entry = new ExpressEntry(expressInfo);
            Cache.putExpressEntry(mContext, entry);
        }
    }

    public void saveExpress(String expressInfo) {
        // When parsing yields null, nothing is stored.
        ExpressEntry entry = JSON.parseObject(expressInfo, ExpressEntry.class);
        if (entry != null) {
            Cache.putExpressEntry(mContext, entry);
        }
    }

    public boolean isExpressAuth() {
        return ExpressPreferences.hasPhoneBinded(mContext);
    }

    /**
     * On a cache miss the bundled asset is read and cached, so later calls return the cached copy.
     */
    public String getCompanyIcons() {
        String json = Cache.getCompanyIconUrls(mContext);
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readFileFromAssets("express_company_icons.json");
            Cache.putCompanyIconUrls(mContext, json);
        }
        return json;
    }

    private JSONObject getExpressInfo() {
        JSONObject object = new JSONObject();
        object.put("imeiMd5", CoderUtils.encodeMD5(Util.getMiuiDeviceId()));
        object.put("sImeiMd5", Util.getMD5Imei(mContext));
        object.put("phones", ExpressPreferences.getBindedPhones(mContext));

        // Only the 30 latest cached entries feed the manual and modified lists sent below.
        List<ExpressEntry> latestExpressList = Cache.getLatestExpressList(mContext, 30);
        object.put("mailNos", getManualExpressList(latestExpressList));
        object.put("deletedMailNos", getDeletedExpressList(latestExpressList));
        object.put("modifiedMailNos", getModifiedExpressList(latestExpressList));
        return object;
    }

    /**
     * Returns every stored deleted Express; the latest list only matters when it is null, which
     * gives an empty result.
     */
    private List<Express> getDeletedExpressList(List<ExpressEntry> latestExpressList) {
        List<Express> list = new ArrayList<>();
        if (latestExpressList == null) {
            return list;
        }
        Map<String, Express> deletedExpress = ExpressPreferences.getDeletedExpressInfo(mContext);
        list.addAll(deletedExpress.values());
        return list;
    }

    // 已修改且仍在最近列表中的包裹
    private List<Express> getModifiedExpressList(List<ExpressEntry> latestExpressList) {
        List<Express> list = new ArrayList<>();
        if (latestExpressList == null) {
            return list;
        }
        // For each modified mail number, the latest list is scanned and the first match becomes an
        // Express; numbers not found there are dropped. Example: modified keys {A, B} and latest
        // entries [A, C] give [A].
        for (String mailNo : ExpressPreferences.getModifiedExpress(mContext).keySet()) {
            for (ExpressEntry entry : latestExpressList) {
                if (TextUtils.equals(mailNo, entry.getOrderNumber())) {
                    Express express = new Express(
                            entry.getCompanyCode(),
                            entry.getOrderNumber(),
                            entry.getState(),
                            entry.getLatestTime(),
                            entry.getProvider());
                    list.add(express);
                    break;
                }
            }
        }
        return list;
    }

    //手动添加过包裹
    private List<Express> getManualExpressList(List<ExpressEntry> latestExpressList) {
        List<Express> list = new ArrayList<>();
        if (latestExpressList == null) {
            return list;
        }

        for (ExpressEntry entry : latestExpressList) {
            // Entries with a non-empty provider or source are skipped, so only entries where both
            // are empty can be sent.
            if (!TextUtils.isEmpty(entry.getProvider()) || !TextUtils.isEmpty(entry.getSource())) {
                continue;
            }
            // Example: a state other than 107 is kept; state 107 with a latest time on the current
            // day is kept; state 107 from an earlier day is dropped.
            if (isUnsigned(entry) || isTodaySigned(entry)) {
                Express express = new Express(
                        entry.getCompanyCode(),
                        entry.getOrderNumber(),
                        entry.getState(),
                        entry.getLatestTime(),
                        entry.getProvider());
                list.add(express);
            }
        }
        return list;
    }

    private boolean isUnsigned(@NonNull ExpressEntry expressEntry) {
        // Any state other than 107 counts here, including -1.
        return expressEntry.getState() != 107;
    }

    /**
     * A latest time that is null or not a number makes Long.parseLong throw; the exception is
     * logged and the entry counts as not signed today.
     */
    private boolean isTodaySigned(@NonNull ExpressEntry expressEntry) {
        try {
            if (expressEntry.getState() == 107
                    && TimeUtils.getDaysBetween(System.currentTimeMillis(), Long.parseLong(expressEntry.getLatestTime())) == 0) {
                return true;
            }
        } catch (Exception e) {
            PALog.e(TAG, "isTodaySigned: ", e);
        }
        return false;
    }

    /**
     * Request payload model that fastjson serializes through its getters when it is placed into a
     * JSONObject.
     */
    static class Express {

        /**
         * cpCode 	String 	1..1 	快递公司编码
         */
        String cpCode;

        /**
         * mailNo 	String 	1..1 	快递单号
         */
        String mailNo;

        /**
         * 手机号
         */
        String phone;

        /**
         * state	Integer	状态码
         */
        int state;

        /**
         * 快递单更新时间
         */
        String logisticsUpdateTime;

        String provider;


        Express() {
        }

        /**
         * Starts with state -1 and uses the current time in milliseconds, as a string, for the
         * update time.
         */
        Express(String cpCode, String mailNo) {
            this.cpCode = cpCode;
            this.mailNo = mailNo;
            this.state = -1;
            this.logisticsUpdateTime = String.valueOf(System.currentTimeMillis());
        }

        /**
         * Leaves phone null; callers set it separately when they have one.
         */
        Express(String cpCode, String mailNo, int state, String logisticsUpdateTime, String provider) {
            this.cpCode = cpCode;
            this.mailNo = mailNo;
            this.state = state;
            this.logisticsUpdateTime = logisticsUpdateTime;
            this.provider = provider;
        }

        public String getCpCode() {
            return cpCode;
        }

        public void setCpCode(String cpCode) {
            this.cpCode = cpCode;
        }

        public String getMailNo() {
            return mailNo;
        }

        public void setMailNo(String mailNo) {
            this.mailNo = mailNo;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getLogisticsUpdateTime() {
            return logisticsUpdateTime;
        }

        public void setLogisticsUpdateTime(String logisticsUpdateTime) {
            this.logisticsUpdateTime = logisticsUpdateTime;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
