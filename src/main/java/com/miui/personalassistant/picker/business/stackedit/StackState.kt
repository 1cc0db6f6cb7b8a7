/*
 * Holds process-wide stack-edit settings in a singleton. Pages fill it from direct parameters or
 * from an extras Bundle, and it resets itself when an observed lifecycle reaches ON_DESTROY. Both
 * init paths derive isStackEdit from whether cardStyle is non-null, and supportPay follows it:
 * false while editing, null otherwise.
 */
package com.miui.personalassistant.picker.business.stackedit

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.utils.AppLogger

object StackState : LifecycleEventObserver {

    var callbackType: Int = 1

    var cardStyle: Int? = null

    var stackId: Int = -1

    var isStackEdit: Boolean = false

    var supportPay: Boolean? = null


    fun initParams(cardStyle: Int? = null, stackId: Int) {
        this.cardStyle = cardStyle
        isStackEdit = cardStyle != null
        supportPay = if (isStackEdit) false else null
        this.stackId = stackId
        // Unlike initFromExtras, this always resets callbackType to 1, whatever came before.
        this.callbackType = 1
        AppLogger.logDebug(TAG, "initParams: cardStyle=$cardStyle, stackId=$stackId, callbackType=$callbackType")
    }

    fun initFromExtras(extras: Bundle?) {
        // A null bundle leaves every field exactly as it was.
        if (extras == null) {
            Log.w(TAG, "initFromExtras: extras is null")
            return
        }
        // -1 marks a missing card style and becomes null. With stack_add_card_style 2, cardStyle
        // is 2, isStackEdit is true and supportPay is false.
        cardStyle = extras.getInt("stack_add_card_style", -1)
            .takeIf { it != -1 }
        stackId = extras.getInt("stack_add_stack_id", -1)
        isStackEdit = cardStyle != null
        supportPay = if (isStackEdit) false else null
        callbackType = extras.getInt("stack_add_callback_type", 1)
        AppLogger.logDebug(TAG, "initFromExtras: cardStyle=$cardStyle, stackId=$stackId, isStackEdit=$isStackEdit, callbackType=$callbackType")
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only ON_DESTROY resets the object, restoring the declared defaults so later readers
            // see the same values as before any init.
            Lifecycle.Event.ON_DESTROY -> {
                isStackEdit = false
                supportPay = null
                cardStyle = null
                stackId = -1
                callbackType = 1
                AppLogger.logDebug(TAG, "stack state is destroyed: isStackEdit is false " +
                        "and isSupportPay is null and cardStyle is null")
            }
            else -> {}
        }
    }

    private const val TAG = "StackState"
}
