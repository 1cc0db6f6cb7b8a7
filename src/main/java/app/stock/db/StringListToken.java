/*
 * Gives Gson the List<String> element type at runtime.
 */
package app.stock.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken extends TypeToken<List<String>> {
    public StringListToken() {}
}
