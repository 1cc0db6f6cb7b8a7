package zalneza.mitetro

/**
 * onSuccess delivers the data. onFailure carries no error detail.
 */
interface DataCallback<Data> {
    fun onSuccess(data: Data)

    fun onFailure()
}
