package com.norsabex.flightsdk.item

/**
 * 外部传递接口，用以接收外部实现
 */
interface UmeExternalTransit {
    /**
     * 外部实现的编辑功能
     */
    fun setExternalEditAchieve(externalEditAchieve: UmeEditAchieve)

    /**
     * 外部实现的删除功能
     */
    fun setExternalDeleteAchieve(externalDeleteAchieve: UmeDeleteAchieve)

    /**
     * 外部实现的setting功能
     */
    fun setExternalConfigAchieve(externalConfigAchieve: UmeConfigAchieve)
}
