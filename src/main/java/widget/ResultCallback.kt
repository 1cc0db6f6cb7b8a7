package widget

/** Told once whether an asynchronous widget add went through. */
fun interface ResultCallback {
    fun accept(added: Boolean)
}
