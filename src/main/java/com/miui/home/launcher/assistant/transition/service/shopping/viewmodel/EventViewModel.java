package com.miui.home.launcher.assistant.transition.service.shopping.viewmodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.service.shopping.request.ShoppingRequest2;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;

/**
 * Uploads a bit-mask summary of the shopping records and skips a status that is already in flight
 * or was last uploaded. The last successful status is kept in remote prefs, so it survives
 * restarts.
 */
public class EventViewModel {

    private static final String TAG = "EventViewModel";

    private Context mContext;

    private ShoppingRequest2 mRequest;

    /**
     * -1 means the stored value has not been loaded yet.
     */
    private int mLastUploaded = -1;

    /**
     * -1 means no upload is in flight.
     */
    private int mUploading = -1;

    static class Event {

        int status;

        static Event of(int status) {
            Event event = new Event();
            event.setStatus(status);
            return event;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "status=" + status +
                    '}';
        }
    }

    public EventViewModel(Context context, ShoppingRequest2 request) {
        mContext = context.getApplicationContext();
        mRequest = request;
    }

    public void uploadEvent(List<ShoppingRecord> data) {
        // Bits: 1 for any records, 2 for a reduced record, 4 for a recent collect (-2), 8 for a
        // coupon. For example, records with only a coupon give 1 | 8 = 9. A null or empty list
        // gives 0.
        int status = 0;
        if (data != null && !data.isEmpty()) {
            status |= 1;
            for (ShoppingRecord record : data) {
                if (record == null) {
                    continue;
                }
                if (ShoppingUtil2.isRecordReduced(record)) {
                    status |= 1 << 1;
                }
                if (ShoppingUtil2.isCollectRecent(record.getCollectTime(), -2)) {
                    status |= 1 << 2;
                }
                if (ShoppingUtil2.isRecordCoupon(record)) {
                    status |= 1 << 3;
                }
            }
        }
        synchronized (this) {
            // A different status replaces mUploading and starts another upload, even while one is
            // running.
            if (mUploading >= 0 && mUploading == status) {
                // is still uploading
                PALog.d(TAG, "uploadEvent: uploading or uploaded");
                return;
            }
            // This only matches after a background run has loaded mLastUploaded. Before that it is
            // still -1.
            if (mLastUploaded >= 0 && mLastUploaded == status) {
                PALog.d(TAG, "uploadEvent: uploading or uploaded");
                return;
            }
            mUploading = status;
        }
        PALog.i(TAG, "uploadEvent: status " + status);
        final int finalStatus = status;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadEventInternal(finalStatus);
            }
        });
    }

    private void uploadEventInternal(int status) {
        synchronized (this) {
            // If nothing is stored or the parse fails, MAX_VALUE is used. No mask (0..15) equals
            // it, so the first upload goes ahead.
            if (mLastUploaded < 0) {
                doInitLocked();
            }
            if (mLastUploaded == status) {
                // has uploaded success
                return;
            }
        }
        boolean succ = mRequest.uploadEvent(mContext, status);
        // On failure nothing is reset, so mUploading still holds this status.
        if (succ) {
            synchronized (this) {
                mLastUploaded = status;
                mUploading = -1;
                updateCache(status);
            }
        }
        PALog.i(TAG, "uploadEventInternal: succ " + succ + ", status " + status);
    }

    private void updateCache(int status) {
        Event event = Event.of(status);
        String json = null;
        try {
            json = JSON.toJSONString(event);
        } catch (Exception e) {
            PALog.e(TAG, "updateCache: json convert failed, " + e.getMessage());
        }
        // If serialization fails, the stored value keeps the previous status.
        if (json != null) {
            RemotePrefUtil.setString(mContext, "key_last_uploaded_event", json);
        }
    }

    private void doInitLocked() {
        String json = RemotePrefUtil.getString(mContext, "key_last_uploaded_event", "");
        Event event = null;
        try {
            event = JSON.parseObject(json, Event.class);
        } catch (Exception e) {
            PALog.e(TAG, "doInitLocked: json parse failed, " + e.getMessage());
        }
        // A missing entry, a failed parse or a null result all map to MAX_VALUE.
        mLastUploaded = event != null ? event.status : Integer.MAX_VALUE;
    }
}
