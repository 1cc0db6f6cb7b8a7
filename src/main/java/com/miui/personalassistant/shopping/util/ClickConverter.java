/*
 * Turns a tap on a shopping record into opening its goods or coupon detail page, after first
 * trying a background second-parse request to refresh the record's link. Each open call starts a
 * ClickTask on the thread pool and posts a 500 ms timeout on the main looper. Whichever finishes
 * first opens the page: the task removes the timeout, and the timeout cancels the task. mTask,
 * mParam and mIsOpenGoods are shared by both paths, and a non-null mTask blocks new clicks until
 * one path clears it.
 */
package com.miui.personalassistant.shopping.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.Coupon;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.request.ShoppingRequest;

import java.lang.ref.WeakReference;

/**
 * @description: 点击事件转化器
 */
public class ClickConverter {
    private static final String TAG = "ClickAdapter";

    /**
     * How long to wait for the parse before opening the page with the record's current links.
     */
    private static final long DEFAULT_TIMEOUT = 500; // milliseconds
    private static final int MSG_TIMEOUT = 1;

    /**
     * Held weakly so that a pending task or timeout does not keep the context alive; openDetail
     * returns silently once it has been collected.
     */
    private WeakReference<Context> mContext;
    private String mStartFrom;
    private int mFrom;
    private boolean mSelfProcess;
    private ShoppingRequest mRequest;
    private ClickTask mTask;
    private Param mParam;
    private boolean mIsOpenGoods;

    /**
     * Runs on the main looper, the same thread as onPostExecute, so the timeout and the task
     * result never interleave.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                // Cancelling first makes AsyncTask skip onPostExecute, so the page is not opened
                // twice, and it clears mTask so a later click is accepted.
                cancelTask();
                openDetail();
                PALog.w(TAG, "handleTimeOut: from " + mStartFrom +
                        ", isGoodsDetail " + mIsOpenGoods);
            }
            return true;
        }
    });

    public ClickConverter(Context context, String startFrom, int from, boolean selfProcess,
                          ShoppingRequest request) {
        mContext = new WeakReference<Context>(context);
        mStartFrom = startFrom;
        mFrom = from;
        mSelfProcess = selfProcess;
        mRequest = request;
    }


    /**
     * 打开商品详情页
     */
    public void openLocalGoodsDetail(ShoppingRecord record, int position) {
        if (record == null) {
            return;
        }
        // A task in flight means a click is still pending, so repeated taps are ignored until the
        // task or the timeout finishes.
        if (mTask != null) {
            return;
        }
        mTask = new ClickTask();
        mParam = new Param(record, position);
        mIsOpenGoods = true;
        GoodsInfo info = ShoppingUtil2.createGoodsInfo(record);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /**
     * 打开优惠券页面
     *
     * @param record   商品记录
     * @param position 位置
     */
    public void openCouponDetail(ShoppingRecord record, int position) {
        if (record == null) {
            return;
        }
        if (mTask != null) {
            return;
        }
        Coupon coupon = record.getCoupon();
        // Because && binds tighter than ||, this returns when the coupon is missing or when both
        // its URL and its commission URI are empty; one non-empty link is enough to go on.
        if (coupon == null
                || TextUtils.isEmpty(coupon.getUrl())
                        && TextUtils.isEmpty(coupon.getCommissionUri())) {
            return;
        }
        mTask = new ClickTask();
        mParam = new Param(record, position);
        mIsOpenGoods = false;
        GoodsInfo info = ShoppingUtil2.createGoodsInfo(record);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /**
     * Chooses the page from mIsOpenGoods and reads the record and position from mParam.
     */
    private void openDetail() {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        if (mIsOpenGoods) {
            ShoppingUtil2.openLocalGoodsDetail(context, mParam.record,
                    mStartFrom, mParam.pos, mSelfProcess, true);
        } else {
            ShoppingUtil2.openCouponDetail(context, mParam.record,
                    mStartFrom, mParam.pos, mSelfProcess, true);
        }
    }

    public void cancelTask() {
        if (mTask != null) {
            // Passing false does not interrupt a running request; its result is simply dropped.
            mTask.cancel(false);
            mTask = null;
        }
    }

    /**
     * Mutates the caller's ShoppingRecord in place. For goods, a non-empty convertUrl becomes the
     * commission URL; for coupons, a non-empty couponUrl replaces the coupon URL. Empty values
     * leave the record unchanged. getCoupon is non-null here because openCouponDetail checked it.
     */
    private void updateRecord(ShoppingRequest.SecParseResponse secParse) {
        if (mParam == null) {
            return;
        }
        ShoppingRecord record = mParam.record;
        if (mIsOpenGoods && !TextUtils.isEmpty(secParse.convertUrl)) {
            record.setCommissionUrl(secParse.convertUrl);
            PALog.d(TAG, "updateRecord: goods url updated");
        } else if (!mIsOpenGoods && !TextUtils.isEmpty(secParse.couponUrl)) {
            record.getCoupon().setUrl(secParse.couponUrl);
            PALog.d(TAG, "updateRecord: coupon url updated");
        }
        PALog.d(TAG, "updateRecord: secParse=" + secParse);
    }

    private class Param {
        ShoppingRecord record;
        int pos;

        Param(ShoppingRecord record, int pos) {
            this.record = record;
            this.pos = pos;
        }
    }

    private class ClickTask extends AsyncTask<GoodsInfo, Void, ShoppingRequest.SecParseResponse> {
        @Override
        protected ShoppingRequest.SecParseResponse doInBackground(GoodsInfo... params) {
            // A null result makes onPostExecute open the page with the unchanged record.
            if (params == null || params.length == 0) {
                return null;
            }
            GoodsInfo goods = params[0];
            try {
                // Any exception is logged and swallowed, so a failed request still ends with the
                // detail page opening.
                return mRequest.secondParse(goods, mFrom);
            } catch (Exception e) {
                PALog.e(TAG, "ClickTask.doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ShoppingRequest.SecParseResponse secParse) {
            // Removing the pending timeout before opening keeps the handler from opening a second
            // page.
            mHandler.removeMessages(MSG_TIMEOUT);
            mTask = null;
            if (mParam != null && secParse != null) {
                updateRecord(secParse);
            }
            openDetail();
        }
    }
}
