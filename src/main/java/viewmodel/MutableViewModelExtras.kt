/*
 * Extras whose map starts with the given extras' entries; the no-argument form starts empty.
 */
package viewmodel

class MutableViewModelExtras(
    initialExtras: ViewModelExtras
) : ViewModelExtras() {
    constructor() : this(ViewModelExtras.EmptyExtras.EMPTY)

    init {
        extras.putAll(initialExtras.extras)
    }

    override fun <T> get(key: ViewModelExtras.ExtrasKey<T>): T? {
        return extras[key] as T?
    }
}
