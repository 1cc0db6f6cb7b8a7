package com.miui.personalassistant.shopping.provider;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.provider.interfaces.ILoader;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A page of data built from a source, loaded lazily by its loader on first access.
 * PageNum is the identifier of a page.
 */
public class Page<T, K, V> {

    private static final String TAG = "Page";

    /**
     * Makes sure that concurrent first calls to get start only one background load for this page.
     */
    private AtomicBoolean mLoadTriggered = new AtomicBoolean(false);

    /**
     * Opened once by putAll. After that, every get returns at once without waiting.
     */
    private final CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private final int mPageNum;

    private T mSource;

    private Map<K, V> mData;

    private ILoader<T, K, V> mLoader;


    public Page(Context context, int pageNum, T source, ILoader<T, K, V> loader) {
        mPageNum = pageNum;
        mSource = source;
        mLoader = loader;
    }


    /**
     * Starts the load on first call and waits up to 10 seconds for the data.
     */
    public V get(K secondKey) {
        if (mLoadTriggered.compareAndSet(false, true)) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    mLoader.load(Page.this);
                }
            });
        }
        try {
            // The result of await is ignored. On timeout this reads mData as it is, which is null
            // if the load has not finished, so the caller gets null.
            mCountDownLatch.await(10, TimeUnit.SECONDS);
            return mData != null ? mData.get(secondKey) : null;
        } catch (InterruptedException e) {
            PALog.e(TAG, "get: pageNum " + mPageNum + ", waiting has been interrupted");
        }
        return null;
    }


    public T getSource() {
        return mSource;
    }


    /**
     * The loader calls this from the background thread. It releases every caller blocked in get.
     */
    public void putAll(Map<K, V> data) {
        mData = data;
        mCountDownLatch.countDown();
    }


    public int getPageNum() {
        return mPageNum;
    }

}
