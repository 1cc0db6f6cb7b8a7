/*
 * Holds the storage key for the persisted JSON list of deleted trips.
 */
@file:JvmName("UmeDataDeleterKt")

package com.norsabex.flightsdk

private const val TAG = "UmeDataDeleter"

/**
 * 用户删除数据存储key
 */
const val UME_USER_DELETED = "ume_user_deleted"
