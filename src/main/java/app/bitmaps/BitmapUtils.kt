/*
 * Loads a drawable resource as a Bitmap, returning the drawable's own bitmap when it is a
 * BitmapDrawable and otherwise decoding the resource with BitmapFactory; any exception is logged
 * and turns into null.
 */
package app.bitmaps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.annotation.DrawableRes
import com.miui.personalassistant.PAApplication

object BitmapUtils {
    /**
     * 从res目录读取bitmap
     */
    @JvmStatic
    fun getBitmapFromResource(context: PAApplication, @DrawableRes id: Int): Bitmap? {
        return try {
            val drawable = context.getDrawable(id)
            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                BitmapFactory.decodeResource(context.resources, id, null)
            }
        } catch (e: Exception) {
            Log.e("DefaultConfigUtils", "getBitmapFromResource", e)
            null
        }
    }
}
