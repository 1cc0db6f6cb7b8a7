/*
 * Carries one nullable Long time, which alone decides equality and hashing.
 */
package com.miui.personalassistant.service.sports.entity.club.fav

data class ContentFav(var time: Long?)
