package observable

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A value that lifecycle owners observe; [update] may be called from any thread (set directly on
 * the main thread, posted from others).
 */
open class ObservableValue<T> : MutableLiveData<T>() {
    fun update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
}
