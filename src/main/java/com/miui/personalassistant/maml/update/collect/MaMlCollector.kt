/*
 * Contract for a source of installed MaMl entries, returning null when unavailable.
 */
package com.miui.personalassistant.maml.update.collect

import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo

interface MaMlCollector {
    val installedMaMlList: List<MaMlQueryInfo>?
}
