/*
 * Stores a hyper material switch, view type and update flag, and turns them into 0 or 1 feature
 * answers; most answers need enableHyperMaterial equal to 1 and m_2.d at or above a per-feature
 * threshold.
 */
package com.miui.maml.util

import android.os.Build
import miuix.core.util.m_2

class HyperMaterialModel {
    var enableHyperMaterial: Int = 0

    var hyperMaterialViewType: Int = 0

    var needUpdate: Boolean = false

    fun isHyperMaterialBlendEnable(): Int {
        // Blend and blur share this test, so m_2.d of 2 enables both while gradient blur stays 0.
        return if (enableHyperMaterial == 1 && m_2.d >= 2) 1 else 0
    }

    fun isHyperMaterialBlurEnable(): Int {
        return if (enableHyperMaterial == 1 && m_2.d >= 2) 1 else 0
    }

    fun isHyperMaterialGradientBlurEnable(): Int {
        return if (enableHyperMaterial == 1 && m_2.d >= 3) 1 else 0
    }

    fun isHyperMaterialBloomStrokeEnable(): Int {
        return if (enableHyperMaterial == 1 && m_2.d >= 4) 1 else 0
    }

    fun isHyperMaterialShadowEnable(): Int {
        // Ignores enableHyperMaterial: SDK 35 gives 0, SDK 36 gives 1.
        return if (Build.VERSION.SDK_INT > 35) 1 else 0
    }

    fun isEnableHyperMaterialGlassBloomStroke(): Int {
        return if (DeviceUtils.supportNewMaterial() && enableHyperMaterial == 1 && m_2.d >= 5) 1 else 0
    }

    fun isEnableHyperMaterialGlass(): Int {
        // Adds hyperMaterialViewType equal to 1 to the glass bloom stroke test.
        return if (DeviceUtils.supportNewMaterial() && enableHyperMaterial == 1 && hyperMaterialViewType == 1 && m_2.d >= 5) 1 else 0
    }
}
