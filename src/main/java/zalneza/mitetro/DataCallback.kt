/*
 * Reports an asynchronous result either as success with data or as a failure that carries no
 * details.
 */
package zalneza.mitetro

interface DataCallback<in Data> {
    fun onSuccess(data: Data)

    fun onFailure()
}
