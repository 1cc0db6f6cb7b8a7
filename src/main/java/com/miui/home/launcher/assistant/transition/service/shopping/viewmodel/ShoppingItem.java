/*
 * Loads the newest valid, undeleted shopping records from the record content provider and
 * registers them for parsing. queryItem reads up to three rows through getLocalValidData. When any
 * rows come back, requestParseInfo builds a GoodsInfo for each record, tags the record with its
 * request URL and page number, and replaces every page in ParsedDataProvider with that single
 * page. The same record list is then returned to the caller.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.viewmodel;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;

import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.provider.RecordContract;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ParsedDataProvider;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.shopping.util.ValueUtil;
import com.miui.personalassistant.util.IOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingItem implements BaseItem {

    private static final String TAG = "ShoppingItem";

    private Context mAppContext;

    /**
     * Columns requested for each row; ValueUtil.cursorToRecordForCard turns each row of this
     * projection into a ShoppingRecord.
     */
    private final String[] PROJECTS = new String[]{
                "appName",
                "component_name",
                "intent_action",
                "original_uri",
                "price",
                "thumbnail",
                "title",
                "url",
                "origin_url",
                "latest_price",
                "coupon",
                "commission_uri",
                "commission_url",
                "goods_id",
                "sales_volume",
                "collect_time_millis"
            };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ShoppingItem sInstance;

    private ShoppingItem(Context context) {
        // The application context is kept rather than the caller's, since the singleton outlives
        // any one screen.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; context arguments on later calls are ignored.
     */
    public static ShoppingItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShoppingItem.class) {
                if (sInstance == null) {
                    sInstance = new ShoppingItem(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Used both to tag each record and as the page key in ParsedDataProvider.
     */
    public static final int CARD_PAGE_NUM = 1;

    private static final int RECORD_COUNT = 3;

    @Override
    public List<ShoppingRecord> queryItem(String queryStr, int limit) {
        PALog.i(TAG, "queryItem");
        List<ShoppingRecord> records = getLocalValidData();
        if (!records.isEmpty()) {
            requestParseInfo(records);
        }
        return records;
    }

    private List<ShoppingRecord> getLocalValidData() {
        List<ShoppingRecord> records = null;

        // The first placeholder is bound to "0", keeping non-deleted rows. The ShoppingUtil2
        // clauses are appended exactly as returned.
        String selection = "cdelete = ? " + " AND " +
                ShoppingUtil2.getValidGoodsSelection() + ShoppingUtil2.PinDuoDuoOffline.getRejectPddSelection();
        // The LIMIT rides inside the sort order, giving the three rows with the highest _id,
        // newest first.
        String sortOrder = "_id DESC limit " + RECORD_COUNT;

        ContentProviderClient client = null;
        Cursor cursor = null;

        try {
            client = mAppContext.getContentResolver()
                    .acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            // A null client means the provider could not be reached, so an empty list is returned;
            // the finally block still runs.
            if (client == null) {
                return Collections.emptyList();
            }
            cursor = client.query(RecordContract.Shopping.CONTENT_URI,
                    PROJECTS, selection, new String[]{"0"}, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                records = new ArrayList<>();
                while (cursor.moveToNext()) {
                    records.add(ValueUtil.cursorToRecordForCard(cursor));
                }
            } else {
                // An empty or null cursor yields an immutable empty list; queryItem only checks
                // isEmpty on it.
                records = Collections.emptyList();
            }
        } catch (Exception e) {
            // Any failure is logged and turned into an empty list, so callers never see an
            // exception.
            PALog.e(TAG, "queryItem " + e.toString(), e);
            records = new ArrayList<>(0);
        } finally {
            // Closing in finally releases the cursor and client on every path, including the early
            // return.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }

        return records;
    }

    /**
     * Records without a GoodsInfo are skipped here but stay in the list queryItem returns, without
     * a request URL or page. The provider is cleared and page 1 is added even when goodsList ends
     * up empty.
     */
    private void requestParseInfo(List<ShoppingRecord> records) {
        List<GoodsInfo> goodsList = new ArrayList<>();
        GoodsInfo goodsInfo;
        for (ShoppingRecord record : records) {
            goodsInfo = ShoppingUtil2.createGoodsInfo(record);
            if (goodsInfo == null) {
                continue;
            }
            record.setRequestUrl(goodsInfo.getUrl());
            record.setPageNum(CARD_PAGE_NUM);
            goodsList.add(goodsInfo);
        }

        ParsedDataProvider provider = ParsedDataProvider.getInstance(mAppContext);
        provider.clearPages();
        provider.addPage(CARD_PAGE_NUM, goodsList);
    }
}
