/*
 * Contract through which bridge modules return results, error codes, exceptions and warnings, and
 * read the request's context and data.
 */
package app.jsbridge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface JsCallback {
    void callbackErrorCode(int errCode, String message);

    void callbackResult2(Object... results);

    void callbackException(Exception e);

    void callbackWarning2();

    @Nullable
    Context getContext();

    @NonNull
    JsChannelData getData();
}
