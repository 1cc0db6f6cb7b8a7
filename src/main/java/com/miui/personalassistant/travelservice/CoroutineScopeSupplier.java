/*
 * Supplies a new coroutine scope on each invoke. The scope uses the IO dispatcher, a supervisor
 * job so one failing child does not cancel its siblings, and TravelCenter's exception handler for
 * uncaught failures.
 */
package com.miui.personalassistant.travelservice;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import functions.ActionCallback;

public final class CoroutineScopeSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        CoroutineDispatcher scheduler = Dispatchers.getDefault();
        CoroutineContext context = Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null));
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Each call creates a fresh SupervisorJob, so scopes from separate invocations do not
        // share cancellation.
        return CoroutineScopeKt.CoroutineScope(context.plus(new TravelCenter.ExceptionHandler()));
    }
}
