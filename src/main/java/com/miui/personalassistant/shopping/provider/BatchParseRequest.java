/*
 * Adapts the batch-parse network call to the IRequest interface, so that a loader can turn a list
 * of goods into parsed shopping records by calling call with a context and that list.
 */
package com.miui.personalassistant.shopping.provider;

import android.content.Context;

import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.interfaces.IRequest;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class BatchParseRequest implements IRequest<List<GoodsInfo>, List<ShoppingRecord>> {

    @Override
    public List<ShoppingRecord> call(Context context, List<GoodsInfo> request) {
        ShoppingRequest shoppingRequest = new ShoppingRequest(context.getApplicationContext());
        // The flag picks the source tag sent to the server: the home-page source when
        // Util.isInMinusProcess reports true for this context, otherwise the card source.
        return shoppingRequest.batchParse(request, Util.isInMinusProcess(context));
    }
}
