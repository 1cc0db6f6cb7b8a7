/*
 * Adapts one function type, which takes an untyped value, to three targets chosen by kind. Kind 0
 * passes a string to an EditColorConfigView. Kind 1 reacts to a login result for a
 * ClassScheduleFragment. Any other kind stores a permission flag on a TravelAssistantFragment and
 * then updates preferences off the calling thread. Both target and value are cast without checks,
 * so a mismatched pair throws a cast exception.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.content.Intent
import com.miui.personalassistant.service.zalneza.class_schedule.ClassScheduleFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.travel.page.PermissionPreferenceUpdater
import com.miui.personalassistant.service.travel.page.TravelAssistantFragment
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AicrAppNameSupplier
import app.task2.TaskScheduler
import logging.ExceptionLogger

class EditItemsLoginCallback(val target: Any, val kind: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // Only kind 0 returns the view's own result; every other branch falls through to the Unit
        // returned at the end.
        when (kind) {
            0 -> return (target as EditColorConfigView).onDataChanged(value as String, false, false)
            1 -> {
                // A null or non-Boolean value makes this cast throw before anything is logged.
                val loggedIn = value as Boolean
                AppLog.debug("ClassScheduleFragment", "onLogin=$loggedIn")
                val fragment = target as ClassScheduleFragment
                if (loggedIn) {
                    AppLog.debug("ClassScheduleFragment", "onLogin startEditClassSchedulePage")
                    AppLog.debug("ClassScheduleFragment", "startEditClassSchedulePage")
                    val context = AppContextHolder.getAppContext()
                    // Opens the class schedule page in the voice assistant's web view
                    try {
                        // Intent.parseUri turns the intent-scheme string into an Intent that
                        // carries its scheme and target package. A malformed string throws, and
                        // the catch below only logs that.
                        val intent = Intent.parseUri(
                            "intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome%3Fsource%3Dshortcut&flag=268435456&noBack=false&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end",
                            Intent.URI_INTENT_SCHEME
                        )
                        // A copy is started with NEW_TASK added, which startActivity needs when it
                        // is called from the application context rather than an Activity;
                        // CLEAR_TOP clears anything above an existing instance in its task.
                        val newIntent = Intent(intent)
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(newIntent)
                    } catch (e: Exception) {
                        // Any failure is only logged, including the case where no app can handle
                        // the intent, and the user stays where they are.
                        ExceptionLogger.log("startNewActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                } else {
                    // When the user is not logged in, the fragment registers a login callback
                    // instead of opening the page.
                    fragment.addMiLoginCallback()
                }
            }
            else -> {
                val refuseEnabled = value as Boolean
                val fragment = target as TravelAssistantFragment
                // The flag is set before the task is submitted, so the fragment already holds the
                // new state when the updater runs.
                fragment.refusePermissionEnabled = refuseEnabled
                val context = fragment.context
                val updater = PermissionPreferenceUpdater(fragment, refuseEnabled)
                // The updater runs asynchronously through TaskScheduler, so this callback returns
                // Unit before the preference update finishes.
                TaskScheduler.newTask(AicrAppNameSupplier(context)).runAsync(updater)
            }
        }
        return Unit
    }
}
