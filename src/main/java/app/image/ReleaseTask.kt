package app.image

import com.bumptech.glide.load.engine.bitmap_recycle.i_2
import com.bumptech.glide.load.engine.bitmap_recycle.j_2
import kotlin.jvm.internal.Ref

class ReleaseTask(pool: Ref.ObjectRef<j_2>, cache: Ref.ObjectRef<i_2>) : Runnable {

    private val pool = pool

    private val cache = cache

    /**
     * A null element is skipped, and pool is handled before cache.
     */
    override fun run() {
        pool.element?.b()
        cache.element?.b()
    }
}
