/*
 * Implements the interface e_2 with its type argument fixed to Any?, adding no members of its own.
 */
package kotlinx.coroutines.flow

class g0_2 : e_2<Any?>
