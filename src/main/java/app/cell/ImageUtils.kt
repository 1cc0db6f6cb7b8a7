package app.cell

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes

/** Bitmaps of the default cards' local previews. */
object ImageUtils {

    /** Decodes a bitmap resource; null when it cannot be decoded. */
    @JvmStatic
    fun loadBitmap(context: Context, @DrawableRes resId: Int): Bitmap? =
        BitmapFactory.decodeResource(context.resources, resId)
}
