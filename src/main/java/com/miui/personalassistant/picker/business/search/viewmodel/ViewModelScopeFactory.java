/*
 * Kotlin no-argument factory whose product is picked by the variant fixed at construction: 0
 * yields a new SearchLiveDataHolder, and any other value yields a new coroutine scope.
 */
package com.miui.personalassistant.picker.business.search.viewmodel;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchLiveDataHolder;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ViewModelScopeFactory implements kotlin.jvm.functions.Function0 {
    public final int variant;

    public ViewModelScopeFactory(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (variant) {
            case 0:
                return new SearchLiveDataHolder();
            default:
                {
                    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                    // The scope runs on the IO dispatcher under a SupervisorJob, so one failed
                    // child coroutine does not cancel the scope or its other children.
                    return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
                }
        }
    }
}
