/*
 * Keeps one process-wide set of goods pages indexed by page number, with each page loaded lazily
 * through a ParsedDataDownloader backed by BatchParseRequest. Callers register a page's goods list
 * with addPage, then look up a parsed record by page number and origin URL with get. The first
 * read of a page blocks while that page loads. One lock guards the page table, but loading and
 * waiting happen outside it.
 */
package com.miui.personalassistant.shopping.provider;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.interfaces.ILoader;
import com.miui.personalassistant.shopping.request.GoodsInfo;

import java.util.List;

/**
 * 按页保存商品数据, 每一页在首次读取时才批量请求解析结果.
 */
public class ParsedDataProvider {

    private static final String TAG = "DataProvider";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance under
     * double-checked locking.
     */
    private static volatile ParsedDataProvider sInstance;

    private Context mContext;

    private final Object mPageLock = new Object();

    private SparseArray<Page<List<GoodsInfo>, String, ShoppingRecord>> mPages;

    private ILoader<List<GoodsInfo>, String, ShoppingRecord> mLoader;

    private ParsedDataProvider(Context context) {
        mContext = context.getApplicationContext();
        mPages = new SparseArray<>();
        // One loader instance is shared by every page this provider creates.
        mLoader = new ParsedDataDownloader(context, new BatchParseRequest());
    }


    public static ParsedDataProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ParsedDataProvider.class) {
                if (sInstance == null) {
                    sInstance = new ParsedDataProvider(context);
                }
            }
        }
        return sInstance;
    }


    public void addPage(int pageNum, @NonNull List<GoodsInfo> request) {
        PALog.d(TAG, "addPage: pageNum " + pageNum + ", source size " + request.size());
        Page<List<GoodsInfo>, String, ShoppingRecord> page = new Page<>(mContext, pageNum, request, mLoader);
        // Adding a page number that already exists replaces the old page and drops any data it had
        // loaded.
        put(page.getPageNum(), page);
    }


    private void put(int pageNum, Page<List<GoodsInfo>, String, ShoppingRecord> page) {
        synchronized (mPageLock) {
            mPages.put(pageNum, page);
        }
    }


    public void clearPages() {
        synchronized (mPageLock) {
            mPages.clear();
        }
    }

    /**
     * @return null 表示数据未能在等待时间内加载到
     */
    public ShoppingRecord get(int pageNum, String key) {
        Page<List<GoodsInfo>, String, ShoppingRecord> page;
        synchronized (mPageLock) {
            page = mPages.get(pageNum);
        }
        // The page is fetched under the lock but queried outside it, so a slow first load does not
        // block addPage or clearPages. A missing page returns null at once, while an unloaded page
        // can block for up to ten seconds.
        return page == null ? null : page.get(key);
    }
}
