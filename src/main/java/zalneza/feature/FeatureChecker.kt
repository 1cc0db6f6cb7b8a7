/*
 * One link in a chain of feature checkers: each process call handles its own check, then calls
 * proceed to hand the callback to the next link.
 */
package zalneza.feature

abstract class FeatureChecker {
    abstract fun process(
        anniversaryCheckCallback: AnniversaryCheckCallback,
        checkAndRun: Boolean
    )

    var next: FeatureChecker? = null

    var status: Boolean = false

    /**
     * This runs during base construction, so a subclass's own property initialisers have not run
     * yet when initStatus is called.
     */
    init {
        initStatus()
    }

    abstract fun initStatus()

    fun proceed(
        anniversaryCheckCallback: AnniversaryCheckCallback,
        checkAndRun: Boolean
    ) {
        // process returns Unit, so the elvis fires only when next is null; at the end of the chain
        // the callback always receives onSuccess(false).
        next?.process(anniversaryCheckCallback, checkAndRun) ?: anniversaryCheckCallback.onSuccess(
            false
        )
    }
}
