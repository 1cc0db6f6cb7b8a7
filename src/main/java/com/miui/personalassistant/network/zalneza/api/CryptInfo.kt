package com.miui.personalassistant.network.zalneza.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * cryptInfo
 * @param public_key public key
 * @param expire_at expire time of public key
 * @param key_id key id
 */
@Keep
data class CryptInfo(
    val key_id: String,
    val expire_at: Long,
    val public_key: String
) : Serializable
