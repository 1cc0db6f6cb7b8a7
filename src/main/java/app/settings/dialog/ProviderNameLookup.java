/*
 * Reverse lookup over a shared map of default widgets. Given a provider name, it scans the map
 * under the class lock and returns the key of the first entry whose effective provider name
 * matches, or null when none does.
 */
package app.settings.dialog;

import android.text.TextUtils;

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;

import java.util.HashMap;
import java.util.Iterator;

public final class ProviderNameLookup {
    public static final HashMap<String, DefaultConfig.DefaultWidget> providerWidgets = new HashMap<>();

    /**
     * HashMap iteration order is unspecified, so when several entries match, the key returned is
     * whichever entry is reached first.
     */
    public static String findKeyByProviderName(String name) {
        synchronized (ProviderNameLookup.class) {
            Iterator<String> it = providerWidgets.keySet().iterator();
            while (it.hasNext()) {
                String next = it.next();
                DefaultConfig.DefaultWidget defaultWidget = providerWidgets.get(next);
                // Fall back to the product id when no provider name is set
                String providerName = defaultWidget.providerName;
                if (TextUtils.isEmpty(providerName)) {
                    providerName = defaultWidget.productId;
                }
                // TextUtils.equals accepts nulls, so a null name matches an entry whose provider
                // name is empty and whose product id is null.
                if (TextUtils.equals(name, providerName)) {
                    return next;
                }
            }
            return null;
        }
    }
}
