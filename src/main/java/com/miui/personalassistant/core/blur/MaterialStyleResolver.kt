/*
 * Chooses a render policy as a pure lookup with no state. It branches first on the scene and then,
 * within each scene, on tier, the contrast switch and the blur switch, in an order that differs
 * per scene. Every branch returns either the shared DEFAULT policy or a newly built MaterialPolicy
 * with a few flags set. Only WIDGET and STACK_EXPAND_BTN consult isBlurAllowed; the other scenes
 * decide by tier and, for some, by contrast.
 */
package com.miui.personalassistant.core.blur

import app.async.MaterialPolicy

/**
 * Material · 渲染样式解析器
 *
 * 纯函数式策略引擎，根据 [MaterialScene]（场景语义）× [MaterialTierProvider.Tier]（硬件等级）×
 * 辅助功能开关，计算出确定的渲染管线 + 配置参数。
 */
object MaterialStyleResolver {

    /**
     * 解析指定场景在当前环境下的渲染策略。
     *
     * @param scene          场景语义
     * @param tier           硬件性能等级
     * @param isHighContrast 对比度增强开关
     * @param isBlurAllowed  模糊总开关
     */
    fun resolveMaterial(
        scene: MaterialScene,
        tier: MaterialTierProvider.Tier,
        isHighContrast: Boolean,
        isBlurAllowed: Boolean
    ): MaterialPolicy {
        // This when has no else branch, so the compiler requires a branch for every scene value.
        return when (scene) {
            MaterialScene.WIDGET -> {
                // Example: a T4_FLAGSHIP device with blur disabled still gets DEFAULT, because the
                // blur switch is checked before tier.
                if (!isBlurAllowed || tier == MaterialTierProvider.Tier.T1_LOW) {
                    MaterialPolicy.DEFAULT
                } else if (tier == MaterialTierProvider.Tier.T2_MID) {
                    MaterialPolicy(blurBlend = true)
                } else if (isHighContrast) {
                    MaterialPolicy(glass = true, blurBlend = true)
                } else {
                    // For widgets, the custom-shader bloom stroke is used only on T3/T4 with
                    // contrast enhancement off.
                    MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                }
            }

            MaterialScene.SEARCH_BAR -> {
                // T1_LOW falls to else and gets DEFAULT; the blur switch is not consulted for this
                // scene.
                when (tier) {
                    MaterialTierProvider.Tier.T4_FLAGSHIP, MaterialTierProvider.Tier.T3_HIGH -> {
                        if (isHighContrast) {
                            // High contrast replaces blur and bloom with glass but keeps the white
                            // mask.
                            MaterialPolicy(glass = true, whiteMask = true)
                        } else {
                            MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX, whiteMask = true)
                        }
                    }

                    MaterialTierProvider.Tier.T2_MID -> {
                        // Mid tier uses a solid colour instead of blur, but keeps the white mask
                        // that every non-default search-bar policy carries.
                        MaterialPolicy(solidColor = true, whiteMask = true)
                    }

                    else -> {
                        MaterialPolicy.DEFAULT
                    }
                }
            }

            MaterialScene.PICKER_ENTRY_BTN -> {
                // Follows the same tier split as the search bar, but without a white mask, and mid
                // tier blurs instead of using a solid colour.
                when (tier) {
                    MaterialTierProvider.Tier.T4_FLAGSHIP, MaterialTierProvider.Tier.T3_HIGH -> {
                        if (isHighContrast) {
                            MaterialPolicy(glass = true)
                        } else {
                            MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX)
                        }
                    }

                    MaterialTierProvider.Tier.T2_MID -> {
                        MaterialPolicy(blurBlend = true)
                    }

                    else -> {
                        MaterialPolicy.DEFAULT
                    }
                }
            }

            MaterialScene.STACK_EXPAND_BTN -> {
                when {
                    // Unlike WIDGET, a disabled blur switch gives a solid colour here rather than
                    // DEFAULT.
                    !isBlurAllowed -> {
                        MaterialPolicy(solidColor = true)
                    }
                    // Low and mid tiers share the solid-colour result, so only T3/T4 with blur
                    // allowed get blur or glass.
                    tier == MaterialTierProvider.Tier.T2_MID ||
                            tier == MaterialTierProvider.Tier.T1_LOW -> {
                        MaterialPolicy(solidColor = true)
                    }
                    isHighContrast -> {
                        // The high-contrast glass keeps the same custom-shader bloom stroke as the
                        // blurred case.
                        MaterialPolicy(glass = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                    }
                    else -> {
                        MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                    }
                }
            }

            MaterialScene.PICKER_DRAWER -> {
                // Contrast is ignored here, so T3/T4 always get blur with the MIUIX bloom stroke.
                when (tier) {
                    MaterialTierProvider.Tier.T4_FLAGSHIP, MaterialTierProvider.Tier.T3_HIGH -> {
                        MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX)
                    }

                    MaterialTierProvider.Tier.T2_MID -> {
                        MaterialPolicy(blurBlend = true)
                    }

                    else -> {
                        MaterialPolicy.DEFAULT
                    }
                }
            }

            MaterialScene.PICKER_SEARCH_BAR -> {
                when (tier) {
                    MaterialTierProvider.Tier.T4_FLAGSHIP, MaterialTierProvider.Tier.T3_HIGH -> {
                        // The diffuse shadow appears in every non-default picker search-bar
                        // policy, while the blur and bloom stroke are limited to T3/T4.
                        MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX, diffuseShadow = true)
                    }

                    MaterialTierProvider.Tier.T2_MID -> {
                        MaterialPolicy(solidColor = true, diffuseShadow = true)
                    }

                    else -> {
                        MaterialPolicy.DEFAULT
                    }
                }
            }
        }
    }
}
