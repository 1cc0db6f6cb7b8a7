// Stand-in for the network-location SDK's listener (com.xiaomi.location.nlp): receives the fixes a request asked for.
package com.xiaomi.location.nlp;

import android.location.Location;

public interface XiaomiLocationListener {
    void onLocationChanged(Location location);

    /** False when the request can't be served (no provider, no permission). */
    void onStatusChange(boolean status);
}
