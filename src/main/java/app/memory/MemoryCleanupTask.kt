/*
 * Frees cached memory in one pass and in a fixed order. It reaches Glide's memory cache by
 * reflection, posts Glide's bitmap and array pools to a ReleaseTask on the main thread, drops the
 * cached widget list, clears the shared StackHostViewPool and then asks for a garbage collection.
 * A failure in the Glide step is logged and does not stop the later steps.
 */
package app.memory

import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.utils.MainThreadHandler
import app.image.ReleaseTask
import app.stack.StackHostViewPool

class MemoryCleanupTask : Runnable {

    override fun run() {
        // With no application context, the whole Glide step is skipped, but the widget, pool and
        // GC steps still run.
        val context = PAApplication.context
        try {
            context?.let {
                val glide = Glide.get(it)
                // Both pools are cast to the Lru types that ReleaseTask takes. Any other pool type
                // throws ClassCastException, which the catch below logs.
                val mBitmapPool = Glide.get(it).bitmapPool as LruBitmapPool
                val mArrayPool = Glide.get(it).arrayPool as LruArrayPool
                // Glide does not expose its memory cache, so it is read by reflection
                val memoryCacheField = glide.javaClass.getDeclaredField("memoryCache")
                memoryCacheField.isAccessible = true
                (memoryCacheField.get(glide) as MemoryCache).b()

                // The pools are released through MainThreadHandler.post rather than inline on this
                // thread.
                MainThreadHandler.post(ReleaseTask(mBitmapPool, mArrayPool))
            }
        } catch (e: Exception) {
            Log.e("ImageUtil", "cleanMemory", e)
        }

        val list = AppWidgetUtil.cachedWidgets
        // A null or empty list is left as it is. A non-empty list is cleared before the field is
        // set to null, so any other holder of the same list also sees it empty.
        if (!list.isNullOrEmpty()) {
            list.clear()
            AppWidgetUtil.cachedWidgets = null
        }

        StackHostViewPool.Holder.instance.clear()

        // System.gc is only a request, and the runtime may ignore it.
        System.gc()

        Log.i("MemoryManager", "reclaimMemory finish!")
    }
}
