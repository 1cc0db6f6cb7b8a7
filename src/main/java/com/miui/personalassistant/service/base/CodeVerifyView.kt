/*
 * Compound view for phone verification. It inflates a number field, a send/verify button, a second
 * button and a count-down label, then reports clicks to a VerifyCodeListener. inputMode decides
 * what the enable button triggers: MODE_SEND gives onSendCodeClicked and any other value gives
 * onVerifyCodeClicked. Text changes go to CodeVerifyTextWatcher and timing goes to
 * CodeVerifyCountDownTimer, and each is given this view. showDisableButton hides the enable button
 * and shows the other one.
 */
package com.miui.personalassistant.service.base

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.miui.personalassistant.R
import app.ui.task.ButtonAccessibilityDelegate

open class CodeVerifyView : FrameLayout, View.OnClickListener {

    @JvmField
    val phoneNumberEdit: EditText
    @JvmField
    val enableButton: Button
    @JvmField
    val disableButton: Button
    @JvmField
    val countDownTimerView: TextView
    @JvmField
    val rootView: View
    @JvmField
    var verifyListener: VerifyCodeListener? = null
    /**
     * Built once in the constructor with this view and the retry text from resources.
     */
    @JvmField
    val countDownTimer: CodeVerifyCountDownTimer
    @JvmField
    var inputPhoneNumber: String? = null
    @JvmField
    var verifyCode: String? = null
    /**
     * Only MODE_SEND is defined here; onClick treats any other value as verify mode.
     */
    @JvmField
    var inputMode = MODE_SEND

    companion object {
        const val MODE_SEND: Int = 0
    }

    interface VerifyCodeListener {
        fun onSendCodeClicked()

        fun onVerifyCodeClicked()

        fun onTimerFinish()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle,
        0
    ) {
        // Inflating with this as root attaches the layout to the FrameLayout, so the returned view
        // is this container itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.pa_layout_code_verify, this)

        // The !! makes a missing id in the layout fail at construction time.
        phoneNumberEdit = rootView.findViewById<EditText>(R.id.phone_number)!!

        countDownTimerView = rootView.findViewById<TextView>(R.id.count_down_timer)!!

        enableButton = rootView.findViewById<Button>(R.id.btn_enable)!!

        disableButton = rootView.findViewById<Button>(R.id.btn_disable)!!
        // This button gets a custom accessibility delegate but no click listener.
        ViewCompat.setAccessibilityDelegate(
            disableButton,
            ButtonAccessibilityDelegate()
        )

        inputMode = MODE_SEND

        enableButton.setOnClickListener(this)
        countDownTimerView.setOnClickListener(this)
        phoneNumberEdit.setOnClickListener(this)
        phoneNumberEdit.addTextChangedListener(CodeVerifyTextWatcher(this))
        countDownTimer = CodeVerifyCountDownTimer(
            this,
            resources.getString(R.string.pa_express_phone_binding_retry)
        )
        adjustInputPadding()
    }

    // Keep the input text clear of the count down timer shown at its end
    fun adjustInputPadding() {
        // Start, top and bottom padding are kept. Only the end padding is replaced, by the timer
        // width plus its end margin: a 120px timer with a 16px margin gives 136px.
        val paddingLeft =
            phoneNumberEdit.paddingStart
        val paddingTop =
            phoneNumberEdit.paddingTop
        val paddingBottom =
            phoneNumberEdit.paddingBottom
        val timerWidth = countDownTimerView.width
        // The cast requires the timer's layout params to be FrameLayout.LayoutParams; any other
        // type throws a ClassCastException.
        val endMargin =
            (countDownTimerView.layoutParams as FrameLayout.LayoutParams).marginEnd
        phoneNumberEdit.setPaddingRelative(
            paddingLeft,
            paddingTop,
            timerWidth + endMargin,
            paddingBottom
        )
    }

    fun showDisableButton() {
        enableButton.visibility = GONE
        disableButton.visibility = VISIBLE
    }

    open fun getCountDownTimer(): CountDownTimer {
        return countDownTimer
    }

    open fun getInputPhoneNumber(): String? {
        return inputPhoneNumber
    }

    open fun getVerifyCode(): String? {
        return verifyCode
    }

    final override fun onClick(v: View?) {
        // Clicks are ignored while no listener is set.
        verifyListener?.run {
            // Tapping the count-down label is reported as onTimerFinish.
            if (v === countDownTimerView) {
                onTimerFinish()
            } else if (v === enableButton) {
                if (inputMode == MODE_SEND) {
                    onSendCodeClicked()
                } else {
                    onVerifyCodeClicked()
                }
            }
        }
    }

    /**
     * Passing null detaches the listener, so later clicks are ignored.
     */
    open fun setCodeVierifyAction(listener: VerifyCodeListener?) {
        verifyListener = listener
    }

    open fun setInputMode(mode: Int) {
        inputMode = mode
    }
}
