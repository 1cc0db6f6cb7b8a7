/*
 * Wraps a Java Class as a d_2, with equality and hash code following the wrapped class.
 */
package kotlin.jvm.internal

class j_2(jClass: Class<*>) : d_2 {

    @JvmField val a: Class<*> = jClass

    override fun a(): Class<*> = a

    override fun equals(other: Any?) = other is j_2 && a == other.a

    override fun hashCode()= a.hashCode()


    override fun toString() = "$a (Kotlin reflection is not available)"

}
