/*
 * Holds one process-wide mutable set of integers, exposed as a static field.
 */
package collections

object IntegerSetHolder {

    @JvmField
    val ids = HashSet<Int>(10)
}
