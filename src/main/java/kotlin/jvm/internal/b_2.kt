/*
 * Iterator returning an array's elements in order, throwing NoSuchElementException past the end
 * without advancing the index.
 */
package kotlin.jvm.internal

class b_2<T>(array: Array<T>) : Iterator<T> {
    @JvmField var b = 0
    @JvmField val a: Array<T> = array
    override fun hasNext() = b < a.size
    override fun next() : T {
        try {
            return a[b++]
        }
        catch (e : ArrayIndexOutOfBoundsException ) {
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
