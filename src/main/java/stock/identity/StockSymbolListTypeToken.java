/*
 * Captures the generic type List<String> so Gson can deserialize a symbol array.
 */
package stock.identity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StockSymbolListTypeToken extends TypeToken<List<String>> {

    public StockSymbolListTypeToken() {}
}
