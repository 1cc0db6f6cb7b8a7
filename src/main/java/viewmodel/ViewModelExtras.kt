/*
 * Base for key-typed view model extras held in a mutable map; the empty variant returns null for
 * every key.
 */
package viewmodel

abstract class ViewModelExtras {
    val extras = mutableMapOf<ExtrasKey<*>, Any?>()

    abstract operator fun <T> get(key: ExtrasKey<T>): T?

    interface ExtrasKey<T>

    class EmptyExtras : ViewModelExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? {
            return null
        }

        companion object {
            val EMPTY = EmptyExtras()
        }
    }
}
