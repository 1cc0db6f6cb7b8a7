/*
 * Keeps the List<Product> type past erasure so that Gson can parse stored JSON into products.
 */
package shopping;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.service.shopping.model.bean.Product;

import java.util.List;

class ProductListTypeToken extends TypeToken<List<Product>> {
    public ProductListTypeToken() {
    }
}
