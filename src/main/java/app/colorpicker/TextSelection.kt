/*
 * Lets callers set text and observe the current text as LiveData.
 */
package app.colorpicker

import androidx.lifecycle.MutableLiveData

interface TextSelection {
    fun setText(text: String?)

    fun getText(): MutableLiveData<String?>
}
