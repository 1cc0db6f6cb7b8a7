/*
 * Drives a paged list screen. createRepository must run first and builds the repository by
 * reflection. Each loadData call then checks the network, fetches a page, appends the items to
 * mData and publishes a loading state.
 */
package com.miui.personalassistant.picker.business.list

import android.app.Application
import android.content.Context
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.base.viewmodel.PAViewModelCoroutineBase
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import kotlinx.coroutines.delay

class PickerListViewModel<T : PickerListItem, Service, Repository : PickerListRepository<T, Service>>(
    application: Application
) :
    PAViewModelCoroutineBase(application) {

    /**
     * Holds mData's size before the latest append, which is where the new items begin. With 6
     * items and 6 more loaded, it becomes 6 while mData grows to 12.
     */
    var mLastLoadedDataCount = 0
        private set

    lateinit var mListRepository: Repository
        private set

    val mData = arrayListOf<T>()

    fun createRepository(repositoryClass: Class<Repository>) {
        // The repository class needs a public constructor that takes a single Context; it receives
        // the Application.
        mListRepository = repositoryClass.getConstructor(Context::class.java).newInstance(getApplication())
    }

    fun loadData(isLoadMore: Boolean = false) {
        launchOnUI {
            // Without a network, it waits 500 ms, reports Failed and shows a toast, and never
            // touches the repository.
            if (!NetworkUtils2.isNetworkAvailable(getApplication())) {
                Log.e(TAG, "net unavailable")
                delay(500)
                _dataLoading.setValue(DataLoadingState.Failed)
                ToastUtils.showToastById(R.string.pa_picker_home_request_failed, getApplication())
                return@launchOnUI
            }

            _dataLoading.setValue(DataLoadingState.Loading())
            try {
                val response = mListRepository.loadData(isLoadMore)
                // An empty page sets Empty and leaves mData unchanged. mData is never cleared
                // here, so a call that is not a load-more also appends.
                if (response.isEmpty()) {
                    _dataLoading.setValue(DataLoadingState.Empty)
                    return@launchOnUI
                } else {
                    mLastLoadedDataCount = mData.size
                    mData.addAll(response)
                    _dataLoading.setValue(DataLoadingState.Success(false))
                }
            } catch (e: Exception) {
                Log.e(TAG, "${e.message}")
                // An ApiException passes its code to Error; any other exception, including an
                // uninitialized repository, reports -1.
                if (e is ApiException) {
                    _dataLoading.setValue(DataLoadingState.Error(e.code))
                } else {
                    _dataLoading.setValue(DataLoadingState.Error(-1))
                }
            }
        }
    }

    companion object {
        const val TAG = "PickerListViewModel"
    }
}
