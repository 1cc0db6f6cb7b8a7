package com.miui.personalassistant.service.zalneza.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.miui.personalassistant.PAApplication

/**
 * PagerAdapter holding a list of images
 */
internal class DrawablePagerAdapter(private val context: Context?, private val imageList: List<Drawable>) :
    PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the page's own view, since child indices need not match page positions
        // once earlier pages have been destroyed.
        container.removeView(`object` as View)
    }

    override fun getCount() = imageList.size

    @Suppress("DEPRECATION")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Falls back to the application context when no context was given.
        val imageView = ImageView(context ?: PAApplication.instance)
        imageView.setImageDrawable(imageList[position])
        container.addView(imageView)
        return imageView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return view == `object`
    }

}
