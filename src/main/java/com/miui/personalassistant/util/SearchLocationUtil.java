/*
 * Turns a longitude and latitude into a place description with a reverse-geocoding request
 * library. getGeo runs one request at a time under the isRunning flag. Each request starts its own
 * HandlerThread, and every result callback quits that thread and clears the flag. Results go to
 * CallBack as a status code and a string: JSON on success, and the raw response content on failure
 * or network error.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.ReqCallback;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.ReverseGeo;
import com.autonavi.v2.protocol.restapi.ReqReverseGeoCode;
import com.miui.personalassistant.config.PALog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationUtil {
    private static final int REQ_STATUS_SUCCESS = 0;
    private static final int REQ_STATUS_FAIL = 1;
    private static final int REQ_STATUS_NETERROR = 2;

    private String userKey;
    private Context mContext;
    private static SearchLocationUtil sInstance;
    public static final String TAG = "SearchLocationUtil";
    private HandlerThread mHandlerThread;
    private volatile boolean isRunning = false;
    private Handler mHandler;
    private String HANDER_THREAD_NAME = "location";

    public SearchLocationUtil(Context context) {
        // The user key is fetched once, when the instance is built.
        mContext = context;
        userKey = RequestManager.getUserKey("lbs.amap.com.normal");
    }

    /**
     * The singleton keeps the first context it receives, and later contexts are ignored.
     */
    public synchronized static SearchLocationUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SearchLocationUtil.class) {
                if (sInstance == null) {
                    sInstance = new SearchLocationUtil(context);
                }
            }
        }
        return sInstance;
    }

    public void getGeo(final String longitude, final String latitude, final CallBack callBack) {
        boolean isParamMissing = com.autonavi.v2.common.Util.isRequiredParamMissing(longitude, latitude);
        synchronized (this) {
            // A call made while a request is running, or with parameters missing, returns without
            // calling its callback.
            if (isParamMissing || isRunning) {
                return;
            }
            isRunning = true;
        }
        // A new thread is created for each request, and the callbacks below quit it.
        mHandlerThread = new HandlerThread(HANDER_THREAD_NAME);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new ReqReverseGeoCode(userKey, Double.parseDouble(longitude), Double.parseDouble(latitude)).doRequest(new ReqCallback() {
                    @Override
                    public void onStart(BaseRequest req) {
                    }

                    @Override
                    public void onSuccess(BaseRequest req) {
                        if ("ReqReverseGeoCode".equals(req.getType())) {
                            ReverseGeo reverseGeo = ((ReqReverseGeoCode) req).getReverseGeo();
                            String city;
                            JSONObject data = new JSONObject();
                            String province = reverseGeo.getProvince();
                            city = reverseGeo.getCity();
                            try {
                                data.put("country", reverseGeo.getCountry());
                                // The key is spelled "provice", and readers of this JSON must use
                                // the same spelling.
                                data.put("provice", province);
                                // An empty city falls back to the province, so city "" with
                                // province "P" stores "P".
                                data.put("city", TextUtils.isEmpty(city) ? province : city);
                                data.put("district", reverseGeo.getDistrict());
                                data.put("detail", reverseGeo.getDesc());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The callback runs on the request's worker thread, not the main
                            // thread.
                            callBack.reqGeoEnd(REQ_STATUS_SUCCESS, data.toString());
                            PALog.d(TAG, reverseGeo.toString());
                        }
                        mHandlerThread.quit();
                        // Clearing the flag after quit lets the next getGeo call start a fresh
                        // thread.
                        isRunning = false;
                    }

                    @Override
                    public void onFail(BaseRequest req) {
                        callBack.reqGeoEnd(REQ_STATUS_FAIL, req.getResponseContent());
                        mHandlerThread.quit();
                        isRunning = false;
                    }

                    @Override
                    public void onNetError(BaseRequest req) {
                        callBack.reqGeoEnd(REQ_STATUS_NETERROR, req.getResponseContent());
                        mHandlerThread.quit();
                        isRunning = false;
                    }
                });
            }
        });
    }

    public interface CallBack {
        /**
         * state is 0 on success, with msg holding the JSON; 1 on failure; and 2 on a network
         * error, where msg holds the response content.
         */
        public void reqGeoEnd(int state, String msg);
    }

}
