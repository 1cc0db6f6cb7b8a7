/*
 * Loads a page by running its request on the page's goods list, then storing the returned records
 * in the page keyed by each record's origin URL. load runs on whatever thread calls it. Page calls
 * it from a background thread and blocks its readers until putAll releases them.
 */
package com.miui.personalassistant.shopping.provider;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.interfaces.ILoader;
import com.miui.personalassistant.shopping.provider.interfaces.IRequest;
import com.miui.personalassistant.shopping.request.GoodsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParsedDataDownloader implements ILoader<List<GoodsInfo>, String, ShoppingRecord> {

    private static final String TAG = "GoodsLoader";

    private Context mContext;

    private IRequest<List<GoodsInfo>, List<ShoppingRecord>> mRequest;


    public ParsedDataDownloader(Context context, IRequest<List<GoodsInfo>, List<ShoppingRecord>> request) {
        mContext = context.getApplicationContext();
        mRequest = request;
    }


    @Override
    public void load(Page<List<GoodsInfo>, String, ShoppingRecord> page) {
        // If the request throws, putAll is never reached, and readers of this page wait out their
        // full timeout before getting null.
        fillPage(page, mRequest.call(mContext, page.getSource()));

    }


    private void fillPage(Page<List<GoodsInfo>, String, ShoppingRecord> page, List<ShoppingRecord> records) {
        Map<String, ShoppingRecord> data = convert(records);
        page.putAll(data);
        PALog.d(TAG, "fillPage: " + data);
    }

    private Map<String, ShoppingRecord> convert(List<ShoppingRecord> source) {
        Map<String, ShoppingRecord> result = new HashMap<>();
        if (source != null && !source.isEmpty()) {
            for (ShoppingRecord record : source) {
                // Records that share an origin URL overwrite one another, so the last one in the
                // list wins. A null or empty list gives an empty map, which still releases the
                // waiting readers.
                result.put(record.getOriginUrl(), record);
            }
        }
        return result;
    }

}
