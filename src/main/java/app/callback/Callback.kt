package app.callback

/**
 * A handler of one value (a LiveData change, a list update), called through invoke.
 */
interface Callback : (Any?) -> Unit
