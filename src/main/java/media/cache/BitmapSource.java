/*
 * Groups a list of sources, an AutoFinishable content cache, a bitmap pool and a ContentResolver;
 * the constructor stores the given references in final fields and does no other work.
 */
package media.cache;

import android.content.ContentResolver;

import java.util.ArrayList;

public final class BitmapSource {
    public final AutoFinishable contentCache;
    public final com.bumptech.glide.load.engine.bitmap_recycle.b_2 bitmapPool;
    public final ContentResolver contentResolver;
    public final ArrayList sources;

    public BitmapSource(ArrayList arrayList, AutoFinishable autofinishable, com.bumptech.glide.load.engine.bitmap_recycle.b_2 bitmapPool, ContentResolver contentResolver) {
        super();
        this.contentCache = autofinishable;
        this.bitmapPool = bitmapPool;
        this.contentResolver = contentResolver;
        this.sources = arrayList;
    }
}
