/*
 * Exposes OlympicRepository.Companion's INSTANCE as a mutable property reference, so generic code
 * can read and replace the shared repository through get and set.
 */
package com.miui.personalassistant.service.olympic.repository

import kotlin.jvm.internal.MutablePropertyReference0Impl

class OlympicRepositoryCompanionGetInstance21(receiver: OlympicRepository.Companion) : MutablePropertyReference0Impl(receiver, OlympicRepository.Companion::class.java, "INSTANCE", "getINSTANCE()Lcom/miui/personalassistant/service/olympic/repository/OlympicRepository;", 0) {
    override fun get(): Any? = (receiver as OlympicRepository.Companion).INSTANCE

    /**
     * Casts the untyped value to OlympicRepository before storing it into INSTANCE.
     */
    override fun set(value: Any?) { (receiver as OlympicRepository.Companion).INSTANCE = value as OlympicRepository }
}
