/*
 * Pass-through error handler that offers nothing: no dialog, no native pages, and a URL open that
 * reports false. With a null page map, handleButtonClick skips page lookup and only reaches
 * openUrl, which does nothing.
 */
package passthrough;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.accountsdk.account.serverpassthrougherror.data.ButtonInfo;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.ErrorHandleInfo;
import nativepage.NativePageInfo;

import java.util.Map;

public final class NoOpPassThroughErrorHandler extends PassThroughErrorHandler {
    @Override
    public final Dialog createErrorDialog(Activity activity, ErrorHandleInfo errorHandleInfo) {
        return null;
    }

    @Override
    public final Map<String, NativePageInfo> getNativePageMap() {
        return null;
    }

    @Override
    public final boolean openUrl(Activity activity, ButtonInfo buttonInfo) {
        return false;
    }
}
