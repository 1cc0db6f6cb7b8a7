/*
 * Runnable that clears a bitmap pool and an array pool held in shared references, read when it
 * runs; an empty reference is skipped.
 */
package app.image

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import kotlin.jvm.internal.Ref

class ReleaseTask(pool: Ref.ObjectRef<BitmapPool>, cache: Ref.ObjectRef<ArrayPool>) : Runnable {

    private val pool = pool

    private val cache = cache

    override fun run() {
        pool.element?.clearMemory()
        cache.element?.clearMemory()
    }
}
