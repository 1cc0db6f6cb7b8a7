package app.compat

import compat.BaseCompat

class CompatInfo: BaseCompat() {
    object SdkVersion {
        /**
         * Read by reflection; null when unavailable or not positive.
         * @see [android.os.Build.VERSION.SDK_INT]
         */
        @JvmField val sdkInt: Int? = runCatching {
            // runCatching absorbs a missing class or field, and "as? Int" makes any non-Int value
            // null.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }


}
