/*
 * Runs view-model work as coroutines in viewModelScope, each tagged with the class name for
 * diagnostics. Every launch helper funnels into launchWithCoroutineContext, which merges a
 * dispatcher, an optional extra context and that name. loadNetDataWithActionChain builds on
 * launchOnUI: it awaits a network result, attaches callbacks to it, then runs the one matching the
 * result's subtype.
 */
package com.miui.personalassistant.base.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.base.BasicViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.network.retrofit.AsyncResult

abstract class PAViewModelCoroutineBase(application: Application) : BasicViewModel(application) {
    /**
     * Built from the runtime subclass name, so each subclass labels its coroutines with its own
     * name.
     */
    private val diagnosticName = CoroutineName(javaClass.name)

    /**
     * Mutable source, exposed read-only through mDataLoading.
     */
    val _dataLoading = MutableLiveData<DataLoadingState>()
    val mDataLoading: LiveData<DataLoadingState> = _dataLoading

    fun launchOnIO(block: suspend CoroutineScope.() -> Unit) =
        launchWithCoroutineContext(block, Dispatchers.IO)

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) =
        launchWithCoroutineContext(block, Dispatchers.Main)

    /**
     * use this if you do not want to cancel other coroutines.
     */
    fun launchUseSupervisor(
        block: suspend CoroutineScope.() -> Unit,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) = launchWithCoroutineContext(block, dispatcher, SupervisorJob(viewModelScope.coroutineContext[Job]))

    /**
     * Later context elements win, so a Job passed in replaces the scope's Job as parent;
     * launchUseSupervisor passes a fresh SupervisorJob parented to the scope's Job, so a failing
     * child does not cancel viewModelScope, yet cancelling the scope still reaches it.
     */
    fun launchWithCoroutineContext(
        block: suspend CoroutineScope.() -> Unit,
        dispatcher: CoroutineDispatcher,
        coroutineContext: CoroutineContext = EmptyCoroutineContext
    ) =
        viewModelScope.launch(dispatcher + coroutineContext + diagnosticName) {
            block()
        }


    /**
     * Loads data on the main dispatcher, attaches the given blocks to the result
     * and runs the one that matches its type.
     */
    fun <D> loadNetDataWithActionChain(
        loadDataFunction: suspend () -> AsyncResult<D>,
        successBlock: (suspend (D) -> Unit)? = null,
        updateLiveData: ((D) -> Unit)? = null,
        failureBlock: (suspend (Int, String?) -> Unit)? = null,
        errorBlock: (suspend (Throwable) -> Unit)? = null
    ) {
        launchOnUI {
            val result = loadDataFunction()
            // successBlock returns Unit, which is never null, so updateLiveData runs only when
            // successBlock is null.
            result.onSuccess = { data ->
                successBlock?.invoke(data) ?: updateLiveData?.invoke(data)
            }
            result.onFailure = { code, message ->
                failureBlock?.invoke(code, message)
            }
            result.onException = { throwable ->
                errorBlock?.invoke(throwable)
            }
            // The callbacks set above are read back from the result, so only the one for this
            // subtype fires, and a null block is skipped.
            when (result) {
                is AsyncResult.SuccessResult -> {
                    // Unchecked because D is erased; a wrong type surfaces only where the data is
                    // used as D.
                    @Suppress("UNCHECKED_CAST")
                    result.onSuccess?.invoke(result.data as D)
                }
                is AsyncResult.FailureResult -> {
                    result.onFailure?.invoke(result.code, result.message)
                }
                is AsyncResult.ErrorResult -> {
                    result.onException?.invoke(result.exception)
                }
            }
        }
    }
}
