/*
 * Holds the first checker of a chain linked through next.
 */
package zalneza.featurecheck

class CheckHolder {

    var head: StatusChecker? = null
}
