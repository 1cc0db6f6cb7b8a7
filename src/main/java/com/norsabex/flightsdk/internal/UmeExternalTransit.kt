/*
 * Lets outside code hand edit, delete and config handlers to an implementer.
 */
package com.norsabex.flightsdk.internal

interface UmeExternalTransit {

    fun setExternalEditAchieve(achieve: UmeEditAchieve)

    fun setExternalDeleteAchieve(achieve: UmeDeleteAchieve)

    fun setExternalConfigAchieve(achieve: UmeConfigAchieve)
}
