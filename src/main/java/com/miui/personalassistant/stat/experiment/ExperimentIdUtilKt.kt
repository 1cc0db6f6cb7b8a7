/*
 * Defines the coroutine context, an IO dispatcher with a debug name, for experiment id refreshes.
 */
@file:JvmName("ExperimentIdUtilKt")

package com.miui.personalassistant.stat.experiment

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

internal val DIAGNOSTIC_CTX = Dispatchers.IO + CoroutineName("ExperimentIdUtil")
