/*
 * Loads the shown-products list that BackgroundTask kind 0 saved as JSON under "shownProducts". A
 * missing or empty value, or JSON that parses to null, yields an empty list, so callers never get
 * null.
 */
package shopping;

import android.text.TextUtils;

import app.privacy.PreferenceStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class ShownProductsUtil {
    public static ArrayList load() {
        ArrayList products = new ArrayList();
        String shownProductsStr = PreferenceStore.prefs.getString("shownProducts", "");
        if (!TextUtils.isEmpty(shownProductsStr)) {
            List productList = (List) new Gson().fromJson(
                    shownProductsStr, new ProductListTypeToken().getType());
            if (productList != null) {
                products.addAll(productList);
            }
        }
        return products;
    }
}
