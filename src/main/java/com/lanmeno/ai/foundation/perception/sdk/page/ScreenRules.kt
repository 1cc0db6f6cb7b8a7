/*
 * Groups package-level and activity-level page rules into one retained data holder.
 */
package com.lanmeno.ai.foundation.perception.sdk.page

import androidx.annotation.Keep

@Keep
data class ScreenRules(
    val specificPackageRules: List<PackageRule>,
    val specificActivityRules: List<ActivityRule>
)
