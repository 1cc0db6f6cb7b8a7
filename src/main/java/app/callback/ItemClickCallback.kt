package app.callback

/**
 * A handler of an item and its group (a card and its category title), called through invoke.
 */
interface ItemClickCallback : (Any?, Any?) -> Unit
