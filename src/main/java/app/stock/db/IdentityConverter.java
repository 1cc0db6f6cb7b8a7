/*
 * Turns a JSON array of stock symbols into a JSON array of StockIdentity objects, filling in each
 * market from a known identity list.
 */
package app.stock.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class IdentityConverter {
    public static String convertIdentities(String symbolArray, ArrayList<StockIdentity> allIdentity) {
        // Null or empty input returns "[]" without parsing.
        if (TextUtils.isEmpty(symbolArray)) {
            return "[]";
        }
        Gson gson = new Gson();
        List<String> symbols = gson.fromJson(symbolArray, new StringListToken().getType());
        List<StockIdentity> identities = symbols.stream()
                .map(new SymbolToIdentity())
                .collect(Collectors.toList());
        // Symbols with no match in allIdentity keep the empty market set by SymbolToIdentity.
        identities.forEach(new IdentityMatcher(allIdentity));
        return gson.toJson(identities);
    }
}
