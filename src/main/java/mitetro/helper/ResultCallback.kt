/*
 * Reports a result: onSuccess carries a value of type T, and onFailure carries none.
 */
package mitetro.helper

interface ResultCallback<T> {
    fun onSuccess(event: T)

    fun onFailure()
}
