package app.picker.stub

/**
 * Always throws [NullPointerException], whatever the argument.
 */
open class NullStub {
    /**
     * The base version never returns normally; a subclass overrides it to do otherwise.
     */
    open fun fail(value: Int) {
        throw NullPointerException()
    }
}
