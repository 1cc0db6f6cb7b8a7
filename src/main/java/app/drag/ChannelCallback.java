/*
 * Request contract: onCall answers a named method with a Bundle, onInvoke with a boolean.
 */
package app.drag;

import android.os.Bundle;

public interface ChannelCallback {
    Bundle onCall(String method, String arg, Bundle extras);

    boolean onInvoke(String method, String arg, Bundle extras);
}
