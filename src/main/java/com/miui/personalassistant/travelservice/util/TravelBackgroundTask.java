/*
 * Runnable with two jobs, chosen by kind. Kind 0 takes a Context and starts the auto-travel remind
 * activity only when ActivityManager reports this process in the foreground; otherwise, or when
 * the start fails, it logs. Any other kind takes a PolicyUpdateDelegate and runs its refresh in
 * three steps: copy the privacy version file, fetch the policy, then post a PolicyTask carrying
 * the response to the delegate's main handler. Between steps it checks the delegate's cancel flag
 * and context reference and stops early when either says to.
 */
package com.miui.personalassistant.travelservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;
import com.miui.personalassistant.utils.DebugLog;

import policy.PolicyFetcher;
import stock.report.PolicyTask;

import java.lang.ref.Reference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TravelBackgroundTask implements Runnable
{
    public final int kind;
    public final Object target;

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                Context context = (Context) target;
                // getMyMemoryState fills the passed object for the calling process, so no process
                // list has to be searched.
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                // 100: the app process is in the foreground
                if (info.importance == 100)
                {
                    Intent intent = new Intent();
                    intent.setClassName("com.miui.personalassistant", "com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity");
                    intent.addFlags(0x10000000);
                    try
                    {
                        // startActivity can throw, for instance when the activity cannot be
                        // resolved. The message is logged under the AiCheckHelper tag rather than
                        // rethrown.
                        context.startActivity(intent);
                    }
                    catch (Exception exception)
                    {
                        androidx.constraintlayout.motion.widget.q_2.a("showAutoTravelPermissionDialog error: ", exception.getMessage(), "AiCheckHelper");
                    }
                }
                else
                {
                    Log.i("AiCheckHelper", "showAutoTravelPermissionDialog skip: app is not in foreground");
                }
                return;
            }
            default:
            {
                PolicyUpdateDelegate delegate = (PolicyUpdateDelegate) target;
                Reference contextRef = delegate.contextRef;
                try
                {
                    // A null context means the reference has been cleared, so the task exits
                    // before doing any work.
                    Context context = (Context) contextRef.get();
                    if (context == null)
                    {
                        return;
                    }
                    AtomicBoolean taskCancelled = delegate.taskCancelled;
                    if (taskCancelled.get())
                    {
                        boolean flag = DebugLog.DEBUG;
                        Log.i("PolicyUpdateDelegate", "Policy update task canceled at start");
                        return;
                    }
                    delegate.copyPrivacyVersionFile();
                    // The flag is read again after each slow step, so a cancel set during the file
                    // copy stops the task before the fetch.
                    if (taskCancelled.get())
                    {
                        return;
                    }
                    PolicyResponse response = PolicyFetcher.fetchPolicy(context.getApplicationContext());
                    // The context is checked again because it may have been cleared while the
                    // fetch ran. Either condition drops the response without posting it.
                    if (taskCancelled.get() || contextRef.get() == null)
                    {
                        return;
                    }
                    // Posting hands the response to the main handler, so PolicyTask runs on that
                    // handler's thread, not this one.
                    delegate.mainHandler.post(new PolicyTask(1, delegate, response));
                }
                catch (Exception exception)
                {
                    // An exception from any step above is logged under the PolicyUpdateDelegate
                    // tag and not rethrown.
                    String s = androidx.fragment.app.a_2.b(exception, new StringBuilder("Error in policy update task: "));
                    boolean flag = DebugLog.DEBUG;
                    Log.e("PolicyUpdateDelegate", s);
                }
                return;
            }
        }
    }

    public TravelBackgroundTask(Object obj, int i)
    {
        kind = i;
        target = obj;
    }
}
