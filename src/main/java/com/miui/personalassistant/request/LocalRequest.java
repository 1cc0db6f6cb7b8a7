package com.miui.personalassistant.request;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.personalassistant.request.core.BaseRequest;

/**
 * A request answered on the device: a query of a content provider's uri, whose cursor the caller's
 * parser reads and closes.
 */
public class LocalRequest extends BaseRequest<Cursor> {
    private Uri mUri;

    public LocalRequest(Context context, int requestCode) {
        super(context, requestCode);
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /** Null when no uri was set or the provider is absent. */
    @Override
    public Cursor request() {
        if (mUri == null) {
            return null;
        }
        return mContext.getContentResolver().query(mUri, null, null, null, null);
    }
}
