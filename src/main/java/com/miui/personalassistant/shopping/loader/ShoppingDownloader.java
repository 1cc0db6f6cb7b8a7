package com.miui.personalassistant.shopping.loader;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;

/**
 * Fetches a shopping record's current data: the shop's price for a Mi shop product, else the
 * parse server's record for the record's request url. The current price comes back as the
 * latest price; null when nothing was fetched.
 */
public class ShoppingDownloader {
    private final Context mContext;

    public ShoppingDownloader(Context context) {
        mContext = context;
    }

    public ShoppingRecord load(ShoppingRecord record) {
        ShoppingRequest request = new ShoppingRequest(mContext);
        if (ShoppingUtil2.isMiShopProduct(record.getComponentName())) {
            String productId = ShoppingUtil2.getMiShopProductIdFromUrl(record.getRequestUrl());
            String price = ShoppingUtil2.parseMiShopPrice(request.reqMiShopProductPrice(productId), productId);
            if (TextUtils.isEmpty(price)) {
                return null;
            }
            ShoppingRecord result = new ShoppingRecord();
            result.setLatestPrice(price);
            return result;
        }
        String response = request.reqShoppingParseServer(record.getRequestUrl(),
                record.getComponentName(), record.getTitle(), record.getCollectTime());
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ShoppingRecord result = JSON.parseObject(response, ShoppingRecord.class);
        if (result != null) {
            result.setLatestPrice(ShoppingUtil2.convertPrice(result.getPrice()));
        }
        return result;
    }
}
