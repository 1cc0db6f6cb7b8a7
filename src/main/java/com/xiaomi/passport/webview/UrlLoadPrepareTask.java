/*
 * A Parcelable step that runs before a URL load and is given a Context and two raw HashMaps.
 */
package com.xiaomi.passport.webview;

import android.content.Context;
import android.os.Parcelable;

import java.util.HashMap;

public interface UrlLoadPrepareTask extends Parcelable {
    void prepare(Context context, HashMap hashMap, HashMap hashMap2);
}
