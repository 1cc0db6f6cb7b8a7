/*
 * Base for requests that produce a value of type T through request(), carrying a caller-chosen
 * request code and an optional description.
 */
package com.miui.personalassistant.request.core;

import android.content.Context;

public abstract class BaseRequest<T> {
    private int mRequestCode;
    protected Context mContext;
    protected String mDescription;

    public BaseRequest(Context context, int requestCode) {
        // Holds the application context, not the passed one.
        this.mContext = context.getApplicationContext();
        this.mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public abstract T request();
}
