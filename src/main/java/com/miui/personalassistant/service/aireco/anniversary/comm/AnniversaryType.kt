package com.miui.personalassistant.service.aireco.anniversary.comm

/**
 * Which anniversary the 2x2 card shows as its headline: the card's own kind, as the card data
 * names it (Gson reads it by name). NOTHING is a card with no anniversary to show.
 */
enum class AnniversaryType {
    NOTHING,
    WEDDING,
    LOVE,
    CUSTOMDAY,
    BIRTHDAY_ME,
    BIRTHDAY_OHTER,
    SPECIAL_DAY_BABY_HUNDRED,
    SPECIAL_DAY_LOVELY
}
