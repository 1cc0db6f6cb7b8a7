/*
 * Copies a collection into an Object array, either a fresh one or one the caller supplies.
 * Elements are read from the iterator, and the reported size is only the starting length, so a
 * collection that yields more or fewer elements still gives an exact result.
 */
@file:JvmName("f_2")

package kotlin.jvm.internal

/**
 * Shared zero-length array that the first function returns for empty input; having no slots, it
 * cannot be written.
 */
@JvmField
val a: Array<Any?> = arrayOfNulls<Any?>(0)

// Copies the collection into a new array, growing it by about half when the
// collection yields more elements than its reported size.
fun a(collection: Collection<*>): Array<Any?> {
    var size =  collection.size
        if(size==0) return a
        val iter: Iterator<*> = collection.iterator()
        // A collection that reports a nonzero size but yields nothing also gets the shared empty
        // array.
        if (!iter.hasNext()) return a
        var result: Array<Any?> = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            result[i++] = iter.next();
            if (i >= result.size) {
                if (!iter.hasNext()) return result
                // Grows by about half, for example i = 4 gives (4*3+1) ushr 1 = 6.
                val newLen = ((i*3)+1) ushr 1
                // If i*3 overflows, newLen is not above i, so the length jumps to Int.MAX_VALUE -
                // 2, or OutOfMemoryError is thrown once i has reached that value.
                result = result.copyOf(if (newLen > i) newLen else if (i < Int.MAX_VALUE - 2) (Int.MAX_VALUE - 2) else throw OutOfMemoryError())
            } else if (!iter.hasNext()) {
                // When fewer elements arrive than were reported, the array is trimmed to the count
                // actually read.
                return result.copyOf(i)
            }
        }

}


// Fills the given array when it is large enough (null-terminating it if there is room),
// otherwise allocates a new array of the same component type.
fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size =  collection.size
    var result: Array<Any?> = array;var i:Int;
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
            result = array
        }
    }else {
        val iter: Iterator<*> = collection.iterator()
        i=0
        when{
            // For no elements, slot 0 of a non-empty array is set to null, and the passed array is
            // returned either way.
            !iter.hasNext() -> if (array.isNotEmpty()) {
                array[0] = null
                result = array
            }
            else -> {

                // Reflection keeps the runtime component type of the passed array when a bigger
                // one must be allocated.
                result = if (size <= array.size) array else   java.lang.reflect.Array
                    .newInstance(array.javaClass.getComponentType(), size)  as Array<Any?>
                while (true){
                    result[i++] = iter.next()
                    if (i >= result.size) {
                        if (!iter.hasNext()) return result
                        val newLen = ((i*3)+1) ushr 1
                        result = result.copyOf(when {
                            newLen > i -> newLen
                            i < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
                            else ->throw OutOfMemoryError()
                        } )
                    } else if (!iter.hasNext()) {
                        // When the caller's array was filled, a null written after the last
                        // element marks the end, and that same array is returned.
                        if (result === array) {
                            array[i] = null
                            result = array
                            break
                        }else{
                            // A grown or newly allocated array is trimmed to exactly the number of
                            // elements read.
                            result = result.copyOf(i)
                        }
                        break
                    }
                }
            }
        }

    }

    return result
}
