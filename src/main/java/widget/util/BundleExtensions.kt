/*
 * Parses integers stored as strings in a possibly null Bundle, falling back to a default.
 */
package widget.util

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

/** Safe reads of bundle values, as the picker pages call them. */
object BundleExtensions {
    /**
     * Example: "42" gives 42. A null bundle, a missing key or "" gives defValue. "abc" or "4.2"
     * logs the error and gives defValue.
     */
    @JvmStatic
    fun safelyGetStringInt(defValue: Int, key: String, bundle: Bundle?): Int {
        return if (bundle != null) {
            val string = bundle.getString(key)
            // isEmpty is true for null as well as "", so the !! below cannot fail.
            if (!TextUtils.isEmpty(string)) {
                try {
                    // toInt also throws for values outside Int range, e.g. "3000000000", which
                    // ends in defValue.
                    string!!.toInt()
                } catch (e: Exception) {
                    Log.e(
                        "BundleExtension",
                        "safelyGetStringInt: " + e.message,
                        e
                    )
                    defValue
                }
            } else {
                defValue
            }
        } else {
            defValue
        }
    }
}
