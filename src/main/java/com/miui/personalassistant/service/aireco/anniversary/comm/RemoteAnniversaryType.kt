package com.miui.personalassistant.service.aireco.anniversary.comm

/** The kind of one anniversary entry as the card data sends it (read by name). */
enum class RemoteAnniversaryType {
    NOTHING,
    LOVEDAY,
    WEDDINGDAY
}
