/*
 * Lets callers observe the chosen color through LiveData and select a color by its string.
 */
package app.colorpicker

import androidx.lifecycle.MutableLiveData

interface ColorSelection {

    fun getColorIndex(): MutableLiveData<Int>

    /**
     * 设置选择的颜色
     *
     * @param color 被选中的颜色
     */
    fun setSelectedColor(color: String?)
}
