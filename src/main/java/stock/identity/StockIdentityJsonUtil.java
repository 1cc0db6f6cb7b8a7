/*
 * Turns a JSON array of stock symbols into a JSON array of StockIdentity objects, filling each
 * market from a list of known identities with this package's mapper, type token, predicate and
 * setter.
 */
package stock.identity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class StockIdentityJsonUtil {
    /**
     * 将股票代码json列表转换为StockIdentity列表，从identities中补全market后再序列化为json
     */
    public static String parseIdentities(String json, ArrayList<StockIdentity> identities) {
        // Null or empty input returns an empty JSON array without parsing.
        if (TextUtils.isEmpty(json)) {
            return "[]";
        }
        Gson gson = new Gson();
        List<StockIdentity> stockIdentities = (List<StockIdentity>)
                ((List<String>) gson.fromJson(json, new StockSymbolListTypeToken().getType()))
                .stream()
                .map(new StockIdentityMapper())
                .collect(Collectors.toList());
        // Example: json ["A","B"] with identities holding A in market M yields A with M and B with
        // an empty market; repeated symbols in identities resolve to the first one.
        stockIdentities.forEach(new MarketMatchConsumer(identities));
        return gson.toJson(stockIdentities);
    }
}
