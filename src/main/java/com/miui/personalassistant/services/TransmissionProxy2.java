/*
 * A lazily created singleton that turns string-named method calls with string arguments into
 * actions elsewhere in the app, such as card config updates, shopping record refresh, tracking,
 * commute handling, post-consent initialization and location requests. query rejects an empty
 * method name, initializes the CTA SDK on the calling thread, then dispatches on a background
 * thread. An IllegalStateException triggers one retry after MiStatUtil is initialized; other
 * exceptions are logged and dropped. Unrecognized method names do nothing.
 */
package com.miui.personalassistant.services;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.commute.CommuteProcessor;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.shopping.util.InvalidRecordUpdateTask;
import com.miui.personalassistant.surround.request.SurroundRequestHelper;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.transition.cardsort.CardConfigHelper;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;

class TransmissionProxy2 {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile TransmissionProxy2 sInstance = null;
    public static final String TAG = "TransmissionProxy2";

    private Context mContext;

    private TransmissionProxy2(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static TransmissionProxy2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TransmissionProxy2.class) {
                if (sInstance == null) {
                    sInstance = new TransmissionProxy2(context);
                }
            }
        }

        return sInstance;
    }

    private void onQuery(String method, String[] args) {
        switch (method) {
            case Constants.Method.GET_NEW_CARD_CONFIG:
                CardConfigHelper.getInstance().updateCardConfigWithExtras(args);
                break;
            case "updateShoppingInvalidRecords":
                InvalidRecordUpdateTask invalidRecordUpdateTask = new InvalidRecordUpdateTask(false,5,new ShoppingDao(mContext)
                        ,new ShoppingRequest(mContext));
                // The task is handed to the background dispatcher, so this case returns before the
                // shopping records are updated.
                ThreadDispatcher.runInBackground(invalidRecordUpdateTask);
                break;
            case "track_v2":
                // args[0] is passed to track and args[1] must hold a JSON object string. A null or
                // short array throws here, and query's handler logs it.
                HashMap<String, Object> params = JSON.parseObject(args[1], new TypeReference<HashMap<String, Object>>(){});
                TrackUtil.track(mContext,args[0],params);
                break;
            case "commute_action":
                // Only this case checks args; commute actions need at least one element.
                if (args == null || args.length < 1) {
                    PALog.w(TAG, "onQuery: commute action, invalid args");
                    return;
                }
                CommuteProcessor.getInstance(mContext).handleCardAction(args);
                break;
            case "get_new_commute_status":
                CommuteProcessor.getInstance(mContext).start();
                break;
            case "after_cta":
                PAApplication.Companion.get().initAfterGranted();
                break;
            case "get_location":
                SurroundRequestHelper.onGetLocation(mContext);
                break;
            default:
        }
    }

    /**
     * Returns at once; the work and any failure happen later on a background thread, and the
     * caller gets no result.
     */
    public void query(final String method, final String[] args) {
        if (TextUtils.isEmpty(method)) {
            PALog.e(TAG, "Method is null");
            return;
        }
        Util.initCtaSdk(Application.getAppContext(), false);
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    onQuery(method, args);
                } catch (IllegalStateException e) {
                    PALog.e(TAG, "method Exception: " + e.getMessage());
                    // A retry happens once; if it fails again, initQuery logs the exception.
                    initQuery(method, args);
                } catch (Exception e) {
                    PALog.e(TAG, "method Exception" + e.getMessage());
                }
            }
        });
    }

    private void initQuery(String method, String[] extra) {
        try {
            MiStatUtil.init(mContext, "Home");
            onQuery(method, extra);
        } catch (Exception e) {
            PALog.e(TAG, "initQuery method Exception" + e.getMessage());
        }
    }

}
