/*
 * Builds a titled, non-lunar date picker dialog with a lower date bound, and converts a year,
 * month and day to epoch milliseconds. createDatePickerDialog fills any missing initial field from
 * a fresh Calendar. It then sets the minimum through toMillis, from either the given minimum or
 * that Calendar's own fields.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import miuix.appcompat.app.DatePickerDialog
import miuix.pickerwidget.date.Calendar

object DatePickerHelper {

    // Calendar fields: 1 = year, 5 = month, 9 = day of month
    fun toMillis(year: Int?, month: Int?, day: Int?): Long {
        if (year == null || month == null || day == null) {
            // A single null field discards the other two and yields the current time.
            return System.currentTimeMillis()
        }
        val calendar = Calendar().apply {
            set(1, year)
            set(5, month)
            set(9, day)
        }
        return calendar.timeInMillis
    }

    fun createDatePickerDialog(
        context: Context,
        @StringRes titleRes: Int,
        year: Int?,
        monthOfYear: Int?,
        dayOfMonth: Int?,
        minYear: Int?,
        minMonth: Int?,
        minDay: Int?,
        onDateSetListener: DatePickerDialog.OnDateSetListener
    ): DatePickerDialog {
        val calendar = Calendar()
        val yearToUse = year ?: calendar.get(1)
        // Each missing field is filled on its own, so a given year with a null month keeps that
        // year.
        val monthOfYearToUse = monthOfYear ?: calendar.get(5)
        val dayOfMonthToUse = dayOfMonth ?: calendar.get(9)

        // Logs the raw arguments, so nulls appear here even though defaults are used.
        Log.i(
            "AllaDor.DateTimePickerDialogController",
            "createDatePickerDialog: year = $year, monthOfYear = $monthOfYear, dayOfMonth = $dayOfMonth"
        )

        val datePickerDialog = DatePickerDialog(
            context,
            onDateSetListener,
            yearToUse,
            monthOfYearToUse,
            dayOfMonthToUse
        )
            .apply {
                setTitle(titleRes)
            }

        datePickerDialog.d.visibility = View.GONE
        datePickerDialog.setCanceledOnTouchOutside(true)
        datePickerDialog.e.isChecked = false

        val datePicker = datePickerDialog.a
        datePicker.setLunarMode(false)

        // One null part drops the whole given minimum; for example, minYear and minMonth set with
        // minDay null falls back to the fresh Calendar's date.
        if (minYear == null || minMonth == null || minDay == null) {
            datePicker.setMinDate(toMillis(calendar.get(1), calendar.get(5), calendar.get(9)))
        } else {
            datePicker.setMinDate(toMillis(minYear, minMonth, minDay))
        }

        return datePickerDialog
    }
}
