/*
 * Shows a shopping record in a holder at once, then refreshes it in the background with at most
 * one task per url at a time. bindShopping binds the current record, stores in mCacheKey which url
 * the holder now shows, and starts a LoadAndBindEvviVo task kept in mTasks under that url. The
 * task downloads fresh data and keeps only the fields that differ from the record. It writes those
 * fields to DataBaseCache, then on the main thread merges them into the record and calls
 * bindHolderNew only if the holder still maps to the task's url. close cancels and drops pending
 * tasks, and onTaskDiscarded drops a rejected one.
 */
package com.miui.personalassistant.shopping.loader;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.loader.interfaces.IHolderBinder;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * 购物卡片的加载器（按 url 异步去重，并监听被拒绝的任务）
 */
public class ShoppingLoader<Holder> implements ShoppingBindAsyncTask.OnTaskRejectListener {
    private static final String TAG = "ShoppingLoader";

    private Context mPaContext;
    /** make sure we don't set wrong image to holder */
    private WeakHashMap<Object, String> mCacheKey;
    private DataBaseCache mDateBaseCache;
    /**
     * In-flight tasks keyed by url. A url present here blocks a second task for it until
     * onPostExecute, a rejected start, close or onTaskDiscarded removes it.
     */
    private final LinkedHashMap<String, ShoppingBindAsyncTask> mTasks;
    private IHolderBinder<Holder, ShoppingRecord> mHolderBinder;
    /**
     * Picks how tasks are started, decides whether this loader listens for rejected tasks, and is
     * passed through to DataBaseCache.setCache.
     */
    private boolean mIsSelfProcess;

    public ShoppingLoader(Context context, IHolderBinder<Holder, ShoppingRecord> holderBinder, boolean isSelfProcess) {
        mPaContext = context;
        mCacheKey = new WeakHashMap<>();
        mDateBaseCache = new DataBaseCache(mPaContext);
        mTasks = new LinkedHashMap<>();
        mHolderBinder = holderBinder;
        mIsSelfProcess = isSelfProcess;
        if (mIsSelfProcess) {
            // Only in the self process does the loader register for rejected-task callbacks, which
            // clear the url from mTasks.
            ShoppingBindAsyncTask.setOnTaskRejectListener(this);
        }
    }

    /**
     * 加载数据并绑定到{@link Holder}
     */
    @UiThread
    public void bindShopping(final @NonNull Holder holder, ShoppingRecord sp) {
        // A null record binds nothing and starts no task.
        if (sp == null) {
            return;
        }

        // The holder gets the record's current data right away; a refresh, if any, arrives later
        // through bindHolderNew.
        mHolderBinder.bindHolderFull(mPaContext, holder, sp);

        // Clearing the old key first means a task still running for this holder's previous record
        // fails isBindObjectReused and does not bind. A key for the same url is kept, so a task
        // still running for that url binds its result.
        if (!TextUtils.equals(mCacheKey.get(holder), sp.getUrl())) {
            mCacheKey.remove(holder);
        }

        final String requestUrl = sp.getRequestUrl();
        final String url = sp.getUrl();
        // A refresh needs a request url, a record not yet marked updated by an earlier merge, and
        // no task already running for this url. Example: a record bound again after a merge that
        // filled its title has isUpdated true and is not fetched again.
        if (!TextUtils.isEmpty(requestUrl)
                && !sp.isUpdated()
                && !mTasks.containsKey(url)) {
            // Setting the key before the task starts is what lets onPostExecute tell whether the
            // holder still shows this url.
            mCacheKey.put(holder, url);

            LoadAndBindEvviVo task = new LoadAndBindEvviVo(url);
            mTasks.put(url, task);
            // Held weakly so a pending task does not keep a holder alive; a collected holder
            // simply gets no bind.
            task.refHolder = new WeakReference<>(holder);
            task.requestUrl = requestUrl;
            task.url = url;
            task.sourceRecord = sp;

            try {
                // Outside the self process tasks run on the shared AsyncTask thread pool; inside
                // it they go through execute().
                if (mIsSelfProcess) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                // task was rejected and not actually executed
                PALog.w(TAG, "task is rejected!");
                // Dropping the url lets a later bindShopping start a new task for it.
                mTasks.remove(url);
            }
        }

    }

    @UiThread
    public void close() {
        if (mTasks == null) {
            return;
        }

        // Each task is cancelled without interrupting it, so the isCancelled checks in
        // doInBackground can stop it before the cache write. Emptying mTasks lets the same urls be
        // fetched again.
        Iterator<ShoppingBindAsyncTask> iterator = mTasks.values().iterator();
        while (iterator.hasNext()) {
            ShoppingBindAsyncTask task = iterator.next();
            task.cancel(false);
            iterator.remove();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadAndBindEvviVo
            extends ShoppingBindAsyncTask<Void, Void, ShoppingRecord> {
        /**
         * Filled by bindShopping before the task starts; sourceRecord is the in-memory record that
         * onPostExecute later updates in place.
         */
        WeakReference<Holder> refHolder;
        String requestUrl;
        String url;
        ShoppingRecord sourceRecord;

        LoadAndBindEvviVo(String url) {
            super(url);
        }

        @Override
        protected ShoppingRecord doInBackground(Void... params) {
            // Cancellation is checked before and after the download so that a task cancelled by
            // then does not write the cache.
            if (isCancelled()) {
                return null;
            }
            try {
                ShoppingDownloader downloader = new ShoppingDownloader(mPaContext);
                ShoppingRecord temp = downloader.load(sourceRecord);
                if (isCancelled()) {
                    return null;
                }
                // This call also nulls the fields of temp that did not change, so the temp
                // returned below carries only new data.
                ContentValues cv = getNewValidDataAndSwipeInvalid(temp, sourceRecord);
                // A null or empty result means nothing changed, and the task returns null so no
                // merge happens.
                if (cv != null && cv.size() != 0) {
                    mDateBaseCache.setCache(url, cv, mIsSelfProcess);
                } else {
                    return null;
                }
                return temp;
            } catch (Exception e) {
                // Any failure in the download or the cache write also yields null.
                PALog.e(TAG, "LoadAndBindEvviVo doInBackground", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ShoppingRecord results) {
            /**
             * save NOT NULL data to the in-memory source record
             */
            updateMemoryRecord(results, sourceRecord);
            // The url is freed before the holder checks, so a collected or reused holder still
            // lets a later bind fetch again.
            mTasks.remove(url);
            Holder holder = refHolder.get();
            if (holder == null) {
                return;
            }
            /** make sure we don't set wrong image to holder */
            if (isBindObjectReused(holder, url)) {
                return;
            } else  {
                // Removing the matching key means each key feeds at most one bindHolderNew.
                mCacheKey.remove(holder);
            }

            // sourceRecord already holds the merged values; results is the trimmed download, or
            // null when nothing changed or loading failed.
            mHolderBinder.bindHolderNew(mPaContext, holder, sourceRecord, results);
        }

        /**
         * find not null data to update whole database and clear the old data which is invalid
         */
        private ContentValues getNewValidDataAndSwipeInvalid(ShoppingRecord newRecord,
                ShoppingRecord oldRecord) {
            // A failed download returns null so doInBackground skips the cache write.
            if (newRecord == null) {
                return null;
            }
            ContentValues cv = new ContentValues();

            /**
             * price difference, null as invalid data
             */
            String oldPrice = oldRecord.getLatestPrice();
            // The baseline is the last seen latest price, or the original price when none was
            // seen.
            if (TextUtils.isEmpty(oldPrice)) {
                oldPrice = oldRecord.getPrice();
            }
            String newPrice = newRecord.getLatestPrice();
            if (TextUtils.isEmpty(newPrice)
                    || newPrice.equals(oldPrice)) {
                newRecord.setLatestPrice(null);
            } else {
                // With no baseline at all, any non-empty new price is written.
                if (TextUtils.isEmpty(oldPrice)) {
                    putPriceInContentValue(newRecord, oldRecord, cv);
                } else {
                    // Example: baseline "69.9" and new "69.90" differ as strings, but compareTo
                    // gives 0, so latestPrice is cleared and no price column is written. A price
                    // that BigDecimal cannot parse counts as changed.
                    try {
                        boolean priceChanged =
                                new BigDecimal(newPrice).compareTo(new BigDecimal(oldPrice)) != 0;
                        if (priceChanged) {
                            putPriceInContentValue(newRecord, oldRecord, cv);
                        } else {
                            newRecord.setLatestPrice(null);
                        }
                    } catch (Exception e) {
                        // BigDecimal transform failed
                        putPriceInContentValue(newRecord, oldRecord, cv);
                    }
                }
            }

            // For products that isMiShopProduct matches, only the price columns are written.
            // updateMemoryRecord stops at the same point, so the unfiltered other fields of
            // newRecord are never merged.
            boolean isMiShopProduct = ShoppingUtil2.isMiShopProduct(oldRecord.getComponentName());
            if (isMiShopProduct) {
                // only the price is updated for mishop products
                return cv;
            }

            /**
             * title only fills an empty old title
             */
            if (TextUtils.isEmpty(oldRecord.getTitle())) {
                String title = newRecord.getTitle();
                if (TextUtils.isEmpty(title)) {
                    newRecord.setTitle(null);
                } else {
                    cv.put("title", title);
                }
            } else {
                // A title already set is never overwritten, so the new title is cleared to keep
                // updateMemoryRecord from copying it.
                newRecord.setTitle(null);
            }

            // Thumbnails count only if the first entry is non-empty; they are stored as one
            // comma-joined string.
            if (newRecord.getThumbnails() != null && newRecord.getThumbnails().length > 0
                    && !TextUtils.isEmpty(newRecord.getThumbnails()[0])) {
                cv.put("thumbnail", StringUtils
                        .stringArrayToString(newRecord.getThumbnails(), ","));
            } else {
                newRecord.setThumbnails(null);
            }

            /**
             * coupon compare & merge
             */
            if (ShoppingUtil2.isCouponNotExpired(newRecord.getCoupon()) &&
                    ShoppingUtil2.isCouponChanged(newRecord.getCoupon(), oldRecord.getCoupon())) {
                // couponValid, not a null coupon, tells updateMemoryRecord whether to copy the
                // coupon; a failed JSON conversion marks it invalid.
                try {
                    cv.put("coupon", JSON.toJSONString(newRecord.getCoupon()));
                    newRecord.setCouponValid(true);
                } catch (Exception e) {
                    PALog.e(TAG, "getNewValidDataAndSwipeInvalid", e);
                    newRecord.setCouponValid(false);
                }
            } else {
                newRecord.setCouponValid(false);
            }

            //compare and set commissionUrl
            compareAndSetCommissionUrl(newRecord, oldRecord, cv);

            /**
             * sales volume
             */
            if (newRecord.getSalesVolume() > 0
                    && newRecord.getSalesVolume() != oldRecord.getSalesVolume()) {
                // Only a positive count that differs from the old one is written.
                cv.put("sales_volume", newRecord.getSalesVolume());
            } else {
                // Zero is the unchanged mark that updateMemoryRecord skips.
                newRecord.setSalesVolume(0);
            }

            /**
             * goods id
             */
            if (!TextUtils.isEmpty(newRecord.getGoodsId())
                    && !TextUtils.equals(newRecord.getGoodsId(), oldRecord.getGoodsId())) {
                cv.put("goods_id", newRecord.getGoodsId());
            } else {
                // A null goods id is skipped by updateMemoryRecord, like the other cleared fields.
                newRecord.setGoodsId(null);
            }

            return cv;
        }

        private void putPriceInContentValue(ShoppingRecord newRecord, ShoppingRecord oldRecord, ContentValues cv) {
            // A record without an original price gets the new value as its price; otherwise the
            // original stays and the new value goes to latest_price. Example: old price "69.9" and
            // new latest "59.9" write latest_price 59.9.
            if (TextUtils.isEmpty(oldRecord.getPrice())) {
                cv.put("price", newRecord.getLatestPrice());
            } else {
                cv.put("latest_price", newRecord.getLatestPrice());
            }
        }

        private void compareAndSetCommissionUrl(ShoppingRecord newRecord, ShoppingRecord oldRecord, ContentValues cv) {
            // Products matched by isJDProduct compare the commission uri; all others compare the
            // new url with the commission url that ShoppingUtil2 derives from the old record.
            if (ShoppingUtil2.isJDProduct(oldRecord.getComponentName(), oldRecord.getAppName())) {
                if (!TextUtils.isEmpty(newRecord.getCommissionUri())
                        && !TextUtils.equals(newRecord.getCommissionUri(), oldRecord.getCommissionUri())) {
                    cv.put("commission_uri", newRecord.getCommissionUri());
                } else {
                    newRecord.setCommissionUri(null);
                }
            } else { //非京东商品
                if (!TextUtils.isEmpty(newRecord.getUrl())
                        && !TextUtils.equals(newRecord.getUrl(), ShoppingUtil2.getCommissionUrl(oldRecord))) {
                    /**
                     * use the new url as the commission url
                     */
                    newRecord.setCommissionUrl(newRecord.getUrl());
                    // The new url becomes the commission url, both in the record and in the
                    // commission_url column.
                    cv.put("commission_url", newRecord.getUrl());
                } else {
                    newRecord.setCommissionUrl(null);
                }
            }
        }


        private void updateMemoryRecord(ShoppingRecord newRecord, ShoppingRecord oldRecord) {
            // Null means nothing changed or loading failed; sourceRecord is left as it was.
            if (newRecord == null) {
                return;
            }

            /**
             * price update
             */
            if (!TextUtils.isEmpty(newRecord.getLatestPrice())) {
                // Mirrors putPriceInContentValue: a missing original price is filled, otherwise
                // the latest price is replaced.
                if (TextUtils.isEmpty(oldRecord.getPrice())) {
                    oldRecord.setPrice(newRecord.getLatestPrice());
                } else if (!TextUtils.isEmpty(newRecord.getLatestPrice())) {
                    oldRecord.setLatestPrice(newRecord.getLatestPrice());
                }
                // isUpdated, set here and for title, thumbnails and coupon, stops bindShopping
                // from fetching this record again; changes to commission, sales volume and goods
                // id do not set it.
                oldRecord.setUpdated(true);
            }

            boolean isMiShopProduct = ShoppingUtil2.isMiShopProduct(oldRecord.getComponentName());
            if (isMiShopProduct) {
                // only the price is updated for mishop products
                return;
            }

            /**
             *  title update， image update
             */
            if (!TextUtils.isEmpty(newRecord.getTitle())) {
                oldRecord.setTitle(newRecord.getTitle());
                oldRecord.setUpdated(true);
            }

            if (newRecord.getThumbnails() != null && newRecord.getThumbnails().length > 0
                    && !TextUtils.isEmpty(newRecord.getThumbnails()[0])) {
                oldRecord.setThumbnails(newRecord.getThumbnails());
                oldRecord.setUpdated(true);
            }

            /**
             * coupon update
             */
            if (newRecord.isCouponValid()) {
                oldRecord.setCoupon(newRecord.getCoupon());
                oldRecord.setUpdated(true);
            }

            /**
             * commission url update
             */
            if (ShoppingUtil2.isJDProduct(oldRecord.getComponentName(), oldRecord.getAppName())) {
                if (!TextUtils.isEmpty(newRecord.getCommissionUri())){
                    oldRecord.setCommissionUri(newRecord.getCommissionUri());
                }
            } else {
                if (!TextUtils.isEmpty(newRecord.getCommissionUrl())) {
                    oldRecord.setCommissionUrl(newRecord.getCommissionUrl());
                }
            }

            /**
             * sales volume update
             */
            if (newRecord.getSalesVolume() > 0) {
                oldRecord.setSalesVolume(newRecord.getSalesVolume());
            }

            /**
             * goods id update
             */
            if (!TextUtils.isEmpty(newRecord.getGoodsId())) {
                oldRecord.setGoodsId(newRecord.getGoodsId());
            }
        }

        /** make sure we don't set wrong image to holder */
        @UiThread
        private boolean isBindObjectReused(Object holder, String url) {
            // Returns true when the holder should not be bound: its key is gone or names another
            // url.
            String urlInHolder = mCacheKey.get(holder);
            return urlInHolder == null || !urlInHolder.equals(url);
        }
    }

    /**
     *
     * key 为被丢弃任务对应的 url
     */

    @Override
    public void onTaskDiscarded(String key) {
        if (mTasks == null) {
            return;
        }

        // Removing the url lets a later bindShopping start a new task for it; mCacheKey is left as
        // it is.
        mTasks.remove(key);

    }
}
