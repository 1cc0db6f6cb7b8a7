/*
 * Refreshes stored shopping records that are judged invalid. It queries up to mCount of them,
 * sends them to a batch parse request, merges each parsed result into its matching stored record,
 * and writes the merged records back through the DAO. run does these steps in order on the calling
 * thread and stops early if there are no invalid rows or no parsed results. Each task owns its own
 * InfoMergerFactory, so the merger cache lasts only for that task.
 */
package com.miui.personalassistant.shopping.util;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.request.ShoppingRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更新无效数据，再次拉取说明
 */
public class InvalidRecordUpdateTask implements Runnable {
    private static final String TAG = "InvalidRecordUpdateTask";

    private boolean mIsSelfProcess;
    private int mCount;
    private InfoMergerFactory mFactory;
    private ShoppingDao mDao;
    private ShoppingRequest mRequest;

    /**
     * count caps how many rows are queried; selfProcess is passed through unchanged to batchParse.
     */
    public InvalidRecordUpdateTask(boolean selfProcess, int count, ShoppingDao dao, ShoppingRequest request) {
        mCount = count;
        mDao = dao;
        mRequest = request;
        mIsSelfProcess = selfProcess;
        mFactory = new InfoMergerFactory();
    }

    @Override
    public void run() {
        List<ShoppingRecord> invalidData = acquireInvalidData();
        PALog.d(TAG, "run: invalid count " + invalidData.size());
        if (invalidData.isEmpty()) {
            return;
        }
        List<ShoppingRecord> parsedData = batchParse(invalidData);
        PALog.d(TAG, "run: parsed count " + parsedData.size());
        // If the request returns nothing, the database is left untouched.
        if (parsedData.isEmpty()) {
            return;
        }
        List<ShoppingRecord> result = mergeData(invalidData, parsedData);
        PALog.d(TAG, "run: final count " + result.size());
        updateDB(result);
    }

    private List<ShoppingRecord> acquireInvalidData() {
        // Uses the selection from ShoppingUtil2, with no arguments or ordering, and mCount as the
        // row limit.
        return mDao.query(ShoppingUtil2.getInvalidGoodsSelection(), null, null, mCount);
    }

    private List<ShoppingRecord> batchParse(List<ShoppingRecord> invalids) {
        if (invalids.isEmpty()) {
            // nothing to process
            return Collections.emptyList();
        }
        List<GoodsInfo> goods = createRequestGoods(invalids);
        return mRequest.batchParse(goods, mIsSelfProcess);
    }

    private List<GoodsInfo> createRequestGoods(List<ShoppingRecord> invalidRecords) {
        ArrayList<GoodsInfo> list = new ArrayList<>();
        for (ShoppingRecord record : invalidRecords) {
            // Records for which createGoodsInfo returns null are dropped, so the request may cover
            // fewer goods than were queried.
            GoodsInfo info = ShoppingUtil2.createGoodsInfo(record);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Iterates over the parsed results, not the stored ones. A parsed entry that matches no stored
     * record is skipped, and a merger that returns null or throws leaves that record out. For
     * example, with 3 invalid records and 2 parsed results, where one matches a JD record and one
     * matches a Mi Shop record, the result holds 1 record.
     */
    private List<ShoppingRecord> mergeData(List<ShoppingRecord> invalidData, List<ShoppingRecord> parsedData) {
        List<ShoppingRecord> result = new ArrayList<>();
        for (ShoppingRecord parsed : parsedData) {
            ShoppingRecord record = findSameGoods(invalidData, parsed);
            if (record == null) {
                continue;
            }
            InfoMergerFactory.InfoMerger merger = getMerger(record);
            ShoppingRecord merged = null;
            try {
                merged = merger.merge(record, parsed);
            } catch (Exception e) {
                PALog.e(TAG, "mergeData: failed, record " + record.getAppName() + ", " + e.getMessage());
            }
            if (merged != null) {
                result.add(merged);
            }
        }
        return result;
    }

    private InfoMergerFactory.InfoMerger getMerger(ShoppingRecord record) {
        // The source is taken from the stored record, not from the parsed one.
        int goodsSource = ShoppingUtil2.getGoodsSource(record);
        return mFactory.get(goodsSource);
    }

    /**
     * A linear scan that returns the first match. Two parsed entries matching the same stored
     * record add that same object to the result twice, because DefaultMerger returns its from
     * argument.
     */
    private ShoppingRecord findSameGoods(List<ShoppingRecord> invalidData, @NonNull ShoppingRecord parsed) {
        for (ShoppingRecord record : invalidData) {
            if (ShoppingUtil2.isSameGoods(record , parsed)) {
                return record;
            }
        }
        return null;
    }

    private void updateDB(List<ShoppingRecord> records) {
        // Only merged records are written; invalid records that were not matched stay as they
        // were.
        mDao.batchUpdate(records);
    }
}
