/*
 * Iterator returning a DoubleArray's elements in order, throwing NoSuchElementException past the
 * end without advancing the index.
 */
package kotlin.jvm.internal

class a_2(array: DoubleArray) : Iterator<Double> {
    @JvmField var b = 0
    @JvmField val a: DoubleArray = array
    override fun hasNext() = b < a.size
    override fun next() : Double {
        try {
            return a[b++]
        }
        catch (e : ArrayIndexOutOfBoundsException ) {
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
