/*
 * Frees in-memory caches and then asks for garbage collection. First it clears Glide's memory
 * cache through reflection. It then posts a kind-2 DragCallbackRunnable to the main handler,
 * passing the bitmap and array pools. Next it drops the picker's cached providers, empties the
 * stack host view pool and calls System.gc(). An exception in the Glide step is logged, and the
 * remaining steps still run.
 */
package app.memory

import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.cell.drag.DragCallbackRunnable
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.utils.MainHandler
import app.stack.StackHostViewPool
import java.lang.reflect.Field
import kotlin.jvm.internal.Ref

class MemoryReclaimTask: Runnable {
    override fun run() {
        PAApplication.instance?.let { context->
            try {
                Glide.get(context).let {glide->
                    val bitmapPool = Ref.ObjectRef<LruBitmapPool>()
                    // This cast throws ClassCastException if Glide was built with a different pool
                    // type. The catch below handles it before the memory cache is cleared.
                    bitmapPool.element = Glide.get(context).bitmapPool as LruBitmapPool
                    val arrayPool = Ref.ObjectRef<LruArrayPool>()
                    arrayPool.element = Glide.get(context).arrayPool as LruArrayPool
                    // Glide keeps its memory cache in a private field
                    val memoryCacheField: Field = glide.javaClass.getDeclaredField("memoryCache")
                    memoryCacheField.isAccessible = true
                    (memoryCacheField.get(glide) as MemoryCache).clearMemory()
                    // The pools travel wrapped in Ref holders, so the posted runnable reads them
                    // later on the main thread.
                    MainHandler.post(DragCallbackRunnable(2, bitmapPool, arrayPool))
                }
            } catch (e: Exception) {
                Log.e("ImageUtil", "cleanMemory", e)
            }
        }

        // A null or empty provider list is left as it is. Only a non-empty list is cleared and
        // then released.
        PickerAppUtils.cachedProviders?.run {
            if (!isEmpty()) {
                clear()
                PickerAppUtils.cachedProviders = null
            }
        }

        StackHostViewPool.InstanceHolder.instance.clear()
        // System.gc() only requests a collection, so memory may not be returned by the time the
        // finish message is logged.
        System.gc()
        Log.i("MemoryManager", "reclaimMemory finish!")
    }

}
