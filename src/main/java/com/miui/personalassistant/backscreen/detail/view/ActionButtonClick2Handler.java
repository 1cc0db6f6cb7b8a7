/*
 * Callback that unboxes an integer result and hands it, along with the captured context and
 * activity, to the second action-button coroutine body, launched on the activity's lifecycle
 * scope; it returns Unit to match a Kotlin function type.
 */
package com.miui.personalassistant.backscreen.detail.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import functions.ValueFunction;
import kotlin.Unit;

public final class ActionButtonClick2Handler implements ValueFunction {
    public final FragmentActivity activity;
    public final Context context;

    public ActionButtonClick2Handler(FragmentActivity fragmentActivity, Context context) {
        this.activity = fragmentActivity;
        this.context = context;
    }

    @Override
    public final Object invoke(Object result) {
        // A null or non-Integer argument throws at this unboxing, so nothing is launched in that
        // case.
        int intValue = ((Integer) result).intValue();
        FragmentActivity fragmentActivity = this.activity;
        Context context = this.context;
        // The coroutine uses the activity's lifecycle scope, so destroying the activity cancels
        // any work that is still running.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragmentActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackScreenDetailFragment$onActionButtonClick$2$1(intValue, context, fragmentActivity, null));
        return Unit.INSTANCE;
    }
}
