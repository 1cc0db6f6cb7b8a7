/*
 * Empty subclass of FilterSortView2 that passes the context and optional attributes straight to
 * it.
 */
package com.miui.personalassistant.base

import android.content.Context
import android.util.AttributeSet
import miuix.miuixbasewidget.widget.FilterSortView2

open class BasicFilterSortView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FilterSortView2(context, attrs)
