/*
 * Holds one shared CompatInfo instance, created when the object is first accessed.
 */
package support.throwable

import app.compat.CompatInfo

object SuppressStrategyHolder {
    @JvmField
    val strategy: CompatInfo = CompatInfo()
}
