/*
 * Handles a result value for one of two owners selected by kind. Kind 0 passes a loaded list of
 * var configs to the MAML edit container. Any other kind treats the value as a login outcome for
 * the class schedule fragment: a successful login opens the schedule editor through an intent URI,
 * and a failed one calls addMiLoginCallback on the fragment.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.service.zalneza.class_schedule.ClassScheduleFragment;
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder;
import com.miui.personalassistant.utils.AppLog;

import functions.ValueFunction;

import java.util.List;

import kotlin.Unit;

import app.zalneza.auth.LogHelper;

public final class LoginResultHandler implements ValueFunction {
    public final int kind;
    public final Object owner;

    public LoginResultHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        Object target = this.owner;
        switch (this.kind) {
            case 0:
                return PickerDetailEditMamlContainer.onVarConfigsLoaded((PickerDetailEditMamlContainer) target, (List) value);
            default:
                // Here value must be a non-null Boolean, because unboxing a null would throw
                // before any logging.
                Boolean bool = (Boolean) value;
                int defaultInt = ClassScheduleFragment.DEFAULT_VALUE;
                AppLog.info("ClassScheduleFragment", "onLogin=" + bool);
                if (bool.booleanValue()) {
                    AppLog.info("ClassScheduleFragment", "onLogin startEditClassSchedulePage");
                    AppLog.info("ClassScheduleFragment", "startEditClassSchedulePage");
                    Context context = AppContextHolder.getAppContext();
                    // Opens the class schedule editor page in the voice assistant's web view
                    try {
                        // The URI is parsed and copied into a new Intent, which gets extra launch
                        // flags and is started from the application context. Any parse or launch
                        // exception is logged rather than thrown.
                        Intent intent = Intent.parseUri("intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome%3Fsource%3Dshortcut&flag=268435456&noBack=false&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end",
                                1);
                        Intent launchIntent = new Intent(intent);
                        launchIntent.addFlags(335544320);
                        context.startActivity(launchIntent);
                    } catch (Exception e) {
                        LogHelper.log("startNewActivity Exception=", e.getMessage(), "ZalneZa_Utils");
                    }
                } else {
                    ((ClassScheduleFragment) target).addMiLoginCallback();
                }
                return Unit.INSTANCE;
        }
    }
}
