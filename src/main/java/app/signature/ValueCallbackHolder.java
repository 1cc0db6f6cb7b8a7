/*
 * Mutable box holding one pending ValueCallback; FileChooser answers the old callback and replaces
 * it.
 */
package app.signature;

import android.webkit.ValueCallback;

public final class ValueCallbackHolder {
    public ValueCallback filePathCallback;
}
