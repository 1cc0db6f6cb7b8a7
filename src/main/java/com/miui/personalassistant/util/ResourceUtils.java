package com.miui.personalassistant.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Uris of the app's own resources, for places that take a uri rather than a resource id (the
 * quick search box's message icons).
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /** android.resource://package/type/name of the resource, e.g. ".../drawable/ic_assistant". */
    public static Uri getResourceUri(Context context, int resId) {
        Resources resources = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resId))
                .appendPath(resources.getResourceTypeName(resId))
                .appendPath(resources.getResourceEntryName(resId))
                .build();
    }
}
