/*
 * Text content whose optional expand block carries a title and text.
 */
package com.miui.personalassistant.picker.bean.content

/**
 * As a data class, equality, hashing and copy cover only expandContent, not inherited fields.
 */
data class TextContentEntity(var expandContent: TextExpandEntity?) : BaseContentEntity()
