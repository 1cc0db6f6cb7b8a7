/*
 * Serves as the base link of a checker chain: proceed runs the next link's check, or reports false
 * to the callback once no link follows.
 */
package zalneza.featurecheck

abstract class StatusChecker {

    var next: StatusChecker? = null
    var status: Boolean = false

    /**
     * initStatus runs here, before any subclass constructor body.
     */
    init {
        initStatus()
    }

    abstract fun check(callback: FeatureCheckCallback, shouldRun: Boolean)

    abstract fun initStatus()

    fun proceed(callback: FeatureCheckCallback, shouldRun: Boolean) {
        if (next != null) {
            next!!.check(callback, shouldRun)
        } else {
            callback.onSuccess(false)
        }
    }
}
