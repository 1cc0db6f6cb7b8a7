/*
 * Loads an activity's icon in the background for display in an ImageView. If the app's uid belongs
 * to XSpace, the icon is replaced by XSpace's version of it. The task is cacheable, keyed by the
 * identity of its ResolveInfo object, and sized by bitmap bytes. Its listener is tagged with that
 * same key.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import miui.securityspace.XSpaceUserHandle;
import miui.util.async.Cacheable;
import miui.util.async.Task;

public class ThumbnailTask extends Task<Drawable> implements Cacheable {

    @Override
    public String getCacheKey() {
        // The key comes from object identity rather than contents, so two equal but distinct
        // ResolveInfo instances get separate cache entries.
        return String.valueOf(System.identityHashCode(mResolveInfo));
    }

    @Override
    public int sizeOf(Object data) {
        // Only bitmap drawables are counted, by their allocated bytes; any other drawable or null
        // counts as 0.
        if (data != null && (data instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable)data).getBitmap();
            return bitmap.getAllocationByteCount();
        }
        return 0;
    }

    Context mContext;
    ResolveInfo mResolveInfo;

    public ThumbnailTask(Context context, ResolveInfo info, ImageView imageView) {
        mContext = context;
        mResolveInfo = info;
        // mResolveInfo must be assigned before this line, because getCacheKey reads it to build
        // the tag that the listener compares against.
        addListener(new ThumbnailBindListener(imageView, getCacheKey()));
    }

    @Override
    public Drawable doLoad() throws Exception {
        Drawable icon = mResolveInfo.loadIcon(mContext.getPackageManager());
        if (XSpaceUserHandle.isUidBelongtoXSpace(mResolveInfo.activityInfo.applicationInfo.uid)) {
            icon = XSpaceUserHandle.getXSpaceIcon(mContext, icon);
        }
        return icon;
    }

}
