/*
 * Loads the list of products already shown, which is saved as a JSON string in preferences. It
 * returns an empty list when nothing is saved or when parsing yields null.
 */
package shopping;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShownProductsLoader {
    public static ArrayList loadShownProducts() {
        ArrayList arrayList = new ArrayList<>();
        String string = PreferenceUtils.preferences.getString("shownProducts", "");
        if (!TextUtils.isEmpty(string)) {
            // Malformed JSON makes Gson throw, and this method does not catch it.
            List list = (List) new Gson().fromJson(string, new ProductListTypeToken().getType());
            if (list != null) {
                arrayList.addAll(list);
            }
        }
        return arrayList;
    }
}
