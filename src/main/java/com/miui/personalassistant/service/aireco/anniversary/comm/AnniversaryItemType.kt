package com.miui.personalassistant.service.aireco.anniversary.comm

/** How one row of the anniversary card is marked: today, newly added, or a plain entry. */
enum class AnniversaryItemType {
    GENERAL,
    NEW,
    TODAY
}
