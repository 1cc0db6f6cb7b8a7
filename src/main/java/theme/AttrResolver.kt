package theme

import android.content.Context
import android.graphics.drawable.Drawable

object AttrResolver {
    /**
     * The drawable the theme of [context] gives the attribute [attr], or null when the theme does
     * not set it.
     */
    @JvmStatic
    fun resolveDrawable(attr: Int, context: Context): Drawable? {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return typedArray.getDrawable(0)
        } finally {
            typedArray.recycle()
        }
    }
}
