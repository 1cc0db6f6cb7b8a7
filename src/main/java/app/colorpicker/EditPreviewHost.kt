/*
 * Defines the controls an edit page uses to show and position a preview image. setValues and
 * getImageData carry position data as a DoubleArray in LiveData, and bindImage and clearImage
 * manage the picture. onScreenConfigurationChanged reacts to window size changes.
 * EditPreviewHelper holds stateless default behaviour that hosts can delegate to.
 */
package app.colorpicker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.R

/**
 * PA侧编辑页面控件统一接口
 *
 */
interface EditPreviewHost {

    /**
     * In bindImageWithDefaults, the bit of value 4 in def marks a test image: def 5 passes isTest
     * true, and def 3 passes false.
     */
    object EditPreviewHelper {

        /**
         * 设置图片外框背景的默认实现
         */
        fun setOuterOval(outerOval: View, def: Int, enable: Boolean) {
            val selectResId = when {
                // Resource id 0 removes the background; def 0 picks the oval outline, and any
                // other def picks the second one.
                !enable -> 0
                def == 0 -> R.drawable.pa_edit_maml_image_outer_oval
                else -> R.drawable.pa_edit_maml_image_outer2
            }
            outerOval.setBackgroundResource(selectResId)
        }

        /**
         * 仅在 def 为 0 且启用时显示图片
         */
        fun setImageVisibility(imageView: ImageView, enabled: Boolean, def: Int) {
            imageView.visibility = if (def == 0 && enabled) View.VISIBLE else View.GONE
        }

        /**
         * 图片控件的默认实现
         */
        fun setImageOrPlaceholder(
            imageView: ImageView,
            bitmap: Bitmap?,
            isTest: Boolean
        ) {
            // A null bitmap with isTest false leaves whatever the view already shows.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else if (isTest) {
                imageView.setImageDrawable(ColorDrawable(Color.GRAY))
            }
        }

        /**
         * 将预览图设置到imageView上
         *
         * @param imageView 显示控件
         */
        fun bindImageWithDefaults(
            host: EditPreviewHost, imageView: ImageView, bitmap: Bitmap?, def: Int
        ) {
            // 测试图片默认为灰色
            host.bindImage(imageView, bitmap, def and 4 != 0)
        }

        /**
         * 将图片直接设置到imageView上（非测试图片）
         */
        fun bindImageWithoutAnimation(host: EditPreviewHost, imageView: ImageView, bitmap: Bitmap?) {
            // isTest is fixed to false, so the host treats the image as non-test whatever def
            // holds.
            host.bindImage(imageView, bitmap, false)
        }
    }

    /**
     * 设置图片的默认值，图片的定位信息
     *
     * @param values 默认值
     */
    fun setValues(values: DoubleArray?)

    /**
     * 获取图片的定位信息
     *
     */
    fun getImageData(): MutableLiveData<DoubleArray?>

    /**
     * 绑定图片控件和传入图片
     *
     * @param imageView 图片控件
     * @param src       图片
     * @param isTest    是否是预览图片
     */
    fun bindImage(imageView: ImageView, src: Bitmap?, isTest: Boolean)

    /**
     * 清空图片，用于释放图片控件占用内存
     */
    fun clearImage()

    /**
     * 窗口大小改变时进行的监听
     */
    fun onScreenConfigurationChanged()
}
