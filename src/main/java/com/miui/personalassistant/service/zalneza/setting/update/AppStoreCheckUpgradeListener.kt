/*
 * Declares an empty interface, so implementers have no methods to provide.
 */
package com.miui.personalassistant.service.zalneza.setting.update

interface AppStoreCheckUpgradeListener
