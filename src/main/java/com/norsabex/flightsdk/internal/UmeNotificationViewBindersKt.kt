/*
 * Sets the JVM class name for this file and declares a file-private log tag.
 */
@file:JvmName("UmeNotificationViewBindersKt")

package com.norsabex.flightsdk.internal

private const val TAG = "UmeSDK_BaseUmeNotificationViewBinder"
