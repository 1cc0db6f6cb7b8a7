/*
 * Base for paged list sources: a subclass supplies loadDataFromService, and loadData tracks the
 * page and turns a null result into an empty list.
 */
package com.miui.personalassistant.picker.business.list

import android.content.Context
import app.network.retrofit.AccountClientFactory
import com.miui.personalassistant.base.exception.WrongParameterizeTypeException
import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import java.lang.reflect.ParameterizedType

abstract class PickerListRepository<T : PickerListItem, Service>(
    val applicationContext: Context
) {
    companion object {
        const val PAGE_SIZE = 6
    }

    var mCurrentPage = 0

    var mService: Service = AccountClientFactory.getInstance(applicationContext).getService(getApiService())

    // Repository<T, Service> first parameterizeType is T, second is Service
    private fun getApiService(): Class<Service> {
        // Reads the runtime class's generic superclass. A non-generic superclass, or a Service
        // argument that is not a plain class, ends in WrongParameterizeTypeException.
        return try {
            ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]) as Class<Service>
        } catch (e: Exception) {
            throw WrongParameterizeTypeException("no parameterizeType: Service found in ${this.javaClass}")
        }
    }

    abstract suspend fun loadDataFromService(pageIndex: Int, pageSize: Int): List<T>?

    suspend fun loadData(isLoadMore: Boolean = false, pageSize: Int = 0): List<T> {
        // The page advances only after loadDataFromService returns, so a throwing call keeps
        // mCurrentPage. From page 0, a load-more asks for page 1 and then sets the counter to 1.
        val newPage = if (isLoadMore) mCurrentPage + 1 else mCurrentPage
        val data = loadDataFromService(newPage, pageSize)
        if (isLoadMore) {
            mCurrentPage++
        }
        return data ?: emptyList()
    }
}
