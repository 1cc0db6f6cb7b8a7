/*
 * Declares three distinct top-level integer codes, numbered 1 to 3, shared across the package.
 */
@file:JvmName("ImageTransformerKt")

package com.miui.personalassistant.service.servicedelivery.repository

const val DOWNLOAD_LIGHT_IMG = 1

const val DOWNLOAD_DARK_IMG = 2

const val DOWNLOAD_APP_SUGGEST = 3
