/*
 * Edits a single date for a MAML widget item. One row shows the chosen date and opens a date
 * picker, and an optional second row opens a single-choice repeat dialog. A value comes from the
 * cache helper or the config default and passes through onDataChanged into cal, the summary text,
 * the MAML view and back into the cache. Construction order matters: config is read before the
 * views are looked up, and the first value is applied only once the date row exists. Only one of
 * the two dialogs may show at a time, and both are dismissed on release.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.DateSetConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.DatePickerDialog
import miuix.pickerwidget.date.Calendar
import app.format.DateTimeFormatUtils

class EditDateSetView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,
    private val mContext: Context,
    private val mConfig: DateSetConfig
) : BasicEditItemView(mConfig, mEditRoot, mInflater, view, cacheHelper) {

    /**
     * Holds the date currently applied, so the date dialog opens on it rather than on today.
     */
    private val cal = Calendar()
    /**
     * Copy of the config default, used by reset() instead of any cached date.
     */
    private var defaultValue: Long = 0L
    private var summary: TextView? = null
    private var dateArea: View? = null
    private var repeatArea: View? = null
    private var dateDialog: DatePickerDialog? = null
    private var repeatDialog: AlertDialog? = null

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        // createView assigns every field before its null checks, so dateArea can be set while
        // summary is missing; onDataChanged tolerates that through summary?.
        if (dateArea != null) {
            updateDataChanged(true, false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.pa_maml_edit_date

    override fun printUsefulConfigInfo() {
        Log.i(TAG, "DateSetConfig={defaultValue=" + mConfig.defaultValue + ", repeat=" + mConfig.repeat + ", repeatName=" + mConfig.repeatName + "}")
    }

    override fun collectDefaultConfig() {
        defaultValue = mConfig.defaultValue
        Log.i(TAG, "collectDefaultConfig defaultValue=" + mConfig.defaultValue)
    }

    private fun createView() {
        summary = this.findViewById<TextView>(android.R.id.summary)
        dateArea = this.findViewById(R.id.set_date)
        repeatArea = this.findViewById(R.id.repeat_area)
        val summary = this.summary ?: run {
            Log.e(TAG, "createView error: findView return null.")
            return
        }
        val dateArea = this.dateArea ?: run {
            Log.e(TAG, "createView error: findView return null.")
            return
        }
        val repeatArea = this.repeatArea ?: run {
            Log.e(TAG, "createView error: findView return null.")
            return
        }

        addPressAnimWithBg(dateArea)
        addPressAnimWithBg(repeatArea)

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            onDateSet(year, monthOfYear, dayOfMonth)
        }

        dateArea.setOnClickListener {
            // Rapid taps would otherwise stack a second dialog over the first, since each tap
            // builds a new one.
            if (isAnyDialogShowing()) {
                return@setOnClickListener
            }
            // Calendar fields 1, 5 and 9: year, month and day of month
            val datePickerDialog = DatePickerDialog(mContext, dateSetListener, cal.get(1), cal.get(5), cal.get(9))

            datePickerDialog.d.visibility = View.GONE

            datePickerDialog.a.f(cal.get(1), cal.get(5), cal.get(9))

            dateDialog = datePickerDialog
            datePickerDialog.show()
        }

        val repeatName = mConfig.repeatName
        // The repeat row stays hidden unless the config names a MAML variable to receive the
        // repeat value.
        if (repeatName != null && repeatName.isNotEmpty()) {
            repeatArea.setOnClickListener { onRepeatAreaClicked(it) }
        } else {
            repeatArea.visibility = View.GONE
        }
    }

    /** A date picked in the dialog: the day at midnight becomes the new value. */
    fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Hours, minutes, seconds and milliseconds are zeroed, so every pick is stored as that
        // day's midnight in the calendar's zone.
        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0, 0)
        // forceUpdate is true so the summary text is refreshed; without it a user pick would reach
        // the cache and MAML view but leave the old text shown.
        onDataChanged(cal.timeInMillis, false, false, true)
    }

    fun onRepeatAreaClicked(view: View) {
        clickDateSetRepeat(mConfig, mMamlView!!)
    }

    /**
     * A cached date wins over the config default unless useDefault is set; for example, a cached
     * date of 0 would be used as is, not replaced by the default.
     */
    private fun updateDataChanged(isInitial: Boolean = false, useDefault: Boolean = false) {
        val timeToUse = if (useDefault) {
            defaultValue
        } else {
            val dateSet = mCacheHelper?.getDateSet(mConfig.name)
            Log.i(TAG, "updateDataChanged cache=$dateSet")
            dateSet?.date ?: mConfig.defaultValue
        }
        // Keeps cal in step so the next date dialog opens on the applied value.
        cal.timeInMillis = timeToUse
        onDataChanged(timeToUse, useDefault, isInitial)
    }

    private fun onDataChanged(time: Long, isUseDefault: Boolean, isInitial: Boolean = false, forceUpdate: Boolean = false) {
        // The summary only changes on these three paths.
        if (isInitial || isUseDefault || forceUpdate) {
            summary?.text = formatLongTime(time)
        }
        setMamlViewLong(mConfig.name, time)
        mCacheHelper?.let { cacheHelper ->
            val dateSet = cacheHelper.getDateSet(mConfig.name)
            // Saving the time keeps the cached repeat choice, or 0 when nothing is cached, so a
            // date change never resets repeat.
            cacheHelper.saveDateSet(mConfig, time, dateSet?.repeatValue ?: 0)
        }
        doTrack()
        Log.i(TAG, "onDataChanged---------->time=$time, isInitial=$isInitial, isUseDefault=$isUseDefault")
    }

    private fun doTrack() {
    }

    private fun formatLongTime(timeInMillis: Long): String {
        val dateStr = DateTimeFormatUtils.formatDateTime(mContext, timeInMillis, 896)
        val timeStr = DateTimeFormatUtils.formatDateTime(mContext, timeInMillis, 1024)
        // Joins the two formatted parts with a single space.
        return "$dateStr $timeStr"
    }

    private fun clickDateSetRepeat(config: DateSetConfig, maml: MamlView) {
        if (isAnyDialogShowing()) {
            return
        }

        val repeatOptionsValues = arrayOf<CharSequence>(
            mContext.resources.getString(R.string.pa_edit_not_repeat),
            mContext.resources.getString(R.string.pa_edit_every_week),
            mContext.resources.getString(R.string.pa_edit_every_month),
            mContext.resources.getString(R.string.pa_edit_every_year)
        )
        // Maps each dialog row to its stored value by position: row 1 "every week" stores 3, row 3
        // "every year" stores 1.
        val repeatValues = intArrayOf(0, 3, 2, 1)

        val newRepeatValue = mCacheHelper?.getDateSet(config.name)
        val initialRepeat = newRepeatValue?.repeatValue ?: config.repeat
        // A stored repeat of 2 gives index 2, the monthly row; a value not in repeatValues gives
        // -1, so no row is preselected.
        var currentRepeatIndex = repeatValues.indexOf(initialRepeat)

        val builder = AlertDialog.Builder(mContext).apply {
            setTitle(R.string.pa_edit_repeat)
            setSingleChoiceItems(repeatOptionsValues, currentRepeatIndex) { dialog, which ->
                currentRepeatIndex = which
            }
            setPositiveButton(android.R.string.ok) { dialog, which ->
                if (currentRepeatIndex > -1) {
                    val repeatValue = repeatValues[currentRepeatIndex]
                    mCacheHelper?.saveDateSet(config, -1L, repeatValue)
                    // The repeat row only has this listener when repeatName is non-empty, so the
                    // non-null assertion holds here.
                    setMamlViewInt(mConfig.repeatName!!, repeatValue)
                }
            }
            setNegativeButton(android.R.string.cancel, null)
        }

        repeatDialog = builder.create()
        repeatDialog?.show()
    }

    private fun isAnyDialogShowing(): Boolean {
        return dateDialog?.isShowing == true || repeatDialog?.isShowing == true
    }

    /**
     * The references are cleared so isAnyDialogShowing reports false afterwards and the views are
     * not held.
     */
    override fun dismissDialogs() {
        dateDialog?.let { if (it.isShowing) it.dismiss() }
        dateDialog = null
        repeatDialog?.let { if (it.isShowing) it.dismiss() }
        repeatDialog = null
    }

    override fun release() {
        // Dialogs are closed before the base class releases its state.
        dismissDialogs()
        super.release()
    }

    override fun onScreenConfigurationChanged() {
    }

    override fun reset() {
        // Applies the config default, refreshes the summary and writes it to the MAML view and the
        // cache.
        updateDataChanged(false, true)
    }

    override fun onUIModeChanged(dark: Boolean) {
        mTitle?.let { title ->
            val color = mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0
            title.setTextColor(color)
        }
    }

    companion object {
        /** The date dialog's pick. */
        @JvmStatic
        fun onDateSet(view: EditDateSetView, picker: Any?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // Static forwarder to the instance handler; the picker argument is ignored.
            view.onDateSet(year, monthOfYear, dayOfMonth)
        }
    }
}
