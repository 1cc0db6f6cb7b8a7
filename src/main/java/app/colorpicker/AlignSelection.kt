/*
 * Exposes an alignment index as LiveData and lets callers set it.
 */
package app.colorpicker

import androidx.lifecycle.MutableLiveData

interface AlignSelection {

    fun getAlignIndex(): MutableLiveData<Int>

    fun setAlignIndex(alignIndex: Int?)
}
