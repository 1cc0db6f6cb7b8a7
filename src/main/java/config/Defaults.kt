/*
 * Holds one compile-time Int constant, set to zero.
 */
package config

object Defaults {
    const val DEFAULT_VALUE = 0
}
