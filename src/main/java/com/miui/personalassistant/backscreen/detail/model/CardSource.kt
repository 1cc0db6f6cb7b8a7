/*
 * Enumerates three card origins: preset, cloud, and the user's own.
 */
package com.miui.personalassistant.backscreen.detail.model

/**
 * 卡片来源枚举：预设卡片、云端卡片、我的卡片
 */
enum class CardSource {
    PRESET, CLOUD, MY_CARD
}
