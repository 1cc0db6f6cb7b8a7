package com.miui.personalassistant.homepage.utils

import android.graphics.Point
import android.view.View

// The blur setters of ViewBlurUtils in the form the blur manager calls them: on the view.

fun View.setViewBlurMode(blurMode: Int) = ViewBlurUtils.setViewBlurMode(this, blurMode)

fun View.setBackgroundBlurMode(blurMode: Int) = ViewBlurUtils.setBackgroundBlurMode(blurMode, this)

fun View.setBackgroundBlurRadius(blurRadius: Int) = ViewBlurUtils.setBackgroundBlurRadius(blurRadius, this)

fun View.setPassWindowBlurEnabled(enabled: Boolean) = ViewBlurUtils.setPassWindowBlurEnabled(this, enabled)

fun View.setBackgroundBlendColors(blendColors: ArrayList<Point>?) = ViewBlurUtils.setBackgroundBlendColors(this, blendColors)
