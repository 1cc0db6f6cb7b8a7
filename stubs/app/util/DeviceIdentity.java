// Stand-in for the AI voice engine SDK's device identity (outside code no registry serves): the device id
// the engine reports in its client info. It is made once (a random UUID, no hardware ids) and kept in the
// engine's preferences file, so later engines of this install report the same id.
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentity {
    private static final String PREFS = "aivs_user_data.xml";
    private static final String KEY = "device_id";

    private DeviceIdentity() {
    }

    /** The stored id, made and stored first if there is none. requester is who asks (not read here). */
    public static synchronized String fetch(Context context, Object requester) {
        String id = PrefsUtil.getString2(context, PREFS, KEY);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putString(context, PREFS, KEY, id);
        }
        return id;
    }
}
