/*
 * Rewrites a copy of a service card list according to grid size: for 2x2 it pulls every weather
 * candidate out and puts back at most one, then makes sure an app-suggest card exists; for 4x2 it
 * drops app-suggest cards; any other size returns an unchanged copy. Matching goes through small
 * predicates that walk each info's intentCardList, where implType 1 carries widgetImplInfo and
 * implType 2 carries mamlImplInfo. The 2x2 path scans before it removes, because the first hit
 * index and the candidates it needs are gone once removeIf runs.
 */
package com.miui.miuiwidget.servicedelivery.rule;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo;
import com.miui.miuiwidget.servicedelivery.bean.WidgetImplInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * servicedelivery 规则引擎：对服务卡片列表做命中处理。
 *
 * <p>统一出口：通过 {@link #applyRules(List, int, int, RuleConfig)} 按尺寸
 * 分发二栅格（apply2x2）与四栅格（apply4x2）逻辑。</p>
 *
 * <p>二栅格（{@code 2x2}）：</p>
 * <ol>
 *   <li>移除全部天气候选，记下第一个命中下标；
 *   <li>候选中若存在 MAML 形式天气，取第一个作待用；
 *   <li>否则若存在天气 Widget 候选且配置了降级构造器，克隆该候选并把 intentCardList 替换为降级构造器的卡片；
 *   <li>否则用降级构造器构造（未配置则不创建）；
 *   <li>待用非空 → 插入到原第一个命中位置（无命中则插入到开头）；
 *   <li>app-suggest 处理：列表中若没有 MAML 形式的应用推荐 → 用 {@link AppSuggestIntentBuilder} 构造并插入到下标 1。
 * </ol>
 *
 * <p>四栅格（{@code 4x2}）：移除所有 app-suggest 卡片。</p>
 *
 * <p>所有依赖由调用方通过 {@link RuleConfig} 显式传入。</p>
 */
public final class ServiceDeliveryRuleEngine {

    private static final String TAG = "ServiceRuleEngine";

    private ServiceDeliveryRuleEngine() {
    }

    /**
     * 按栅格数分发规则引擎入口。
     *
     * @param sourceInfos 原始服务卡片列表
     * @param cellH       栅格尺寸第一维（{@code 2} 或 {@code 4}）
     * @param cellV       栅格尺寸第二维（{@code 2}）
     * @param config      规则配置
     * @return 命中规则后的新列表（原始 {@code sourceInfos} 不被修改）
     */
    @NonNull
    public static List<IntentServiceInfo> applyRules(@NonNull List<IntentServiceInfo> sourceInfos,
                                                     int cellH,
                                                     int cellV,
                                                     @NonNull RuleConfig config) {
        // Copying keeps sourceInfos untouched, but the elements are shared, so a MAML weather
        // candidate kept as-is is the same object as in the source.
        List<IntentServiceInfo> newInfos = new ArrayList<>(sourceInfos);
        // Other sizes, such as cellH 4 with cellV 4, fall through and the copy comes back as is.
        if (cellH == 2 && cellV == 2) {
            apply2x2(newInfos, config);
        } else if (cellH == 4 && cellV == 2) {
            apply4x2(newInfos, config);
        }
        return newInfos;
    }

    // ---------------------------------------------------------------------------------------------
    // 二栅格（2x2）
    // ---------------------------------------------------------------------------------------------

    private static void apply2x2(@NonNull List<IntentServiceInfo> infos, @NonNull RuleConfig config) {
        // -1 means no weather candidate was seen; otherwise this is a position in the list before
        // removals.
        int firstHitIndex = -1;
        IntentServiceInfo firstMamlWeatherInfo = null;
        IntentServiceInfo firstWidgetWeatherInfo = null;
        for (int i = 0; i < infos.size(); i++) {
            IntentServiceInfo info = infos.get(i);
            if (info == null) continue;
            boolean hasMamlWeather = hasMamlWeatherCard(info, config);
            // An info that matches both forms counts as MAML only; an instanceId match alone
            // counts as widget.
            boolean hasWidgetWeather = !hasMamlWeather && hasWidgetWeatherCard(info, config);
            if (hasMamlWeather || hasWidgetWeather) {
                if (firstHitIndex < 0) {
                    firstHitIndex = i;
                }
                if (hasMamlWeather && firstMamlWeatherInfo == null) {
                    firstMamlWeatherInfo = info;
                }
                if (hasWidgetWeather && firstWidgetWeatherInfo == null) {
                    firstWidgetWeatherInfo = info;
                }
            }
        }

        // isAnyWeather applies the same three tests as the scan, so every candidate found above is
        // removed, including duplicates after the first.
        infos.removeIf(info -> isAnyWeather(info, config));
        // 移除之后替换
        IntentServiceInfo defaultWeatherInfo;
        // Priority: first MAML weather as-is, then a clone of the first widget weather carrying
        // the builder's cards, then a fresh builder card; without a builder only the MAML case
        // yields a card.
        if (firstMamlWeatherInfo != null) {
            // maml
            defaultWeatherInfo = firstMamlWeatherInfo;
        } else if (firstWidgetWeatherInfo != null && config.residentWeatherBuilder != null) {
            // widget
            defaultWeatherInfo = cloneServerWithLocalMamlTarget(firstWidgetWeatherInfo, config);
        } else {
            // none
            defaultWeatherInfo = config.residentWeatherBuilder != null ? config.residentWeatherBuilder.build() : null;
        }

        if (defaultWeatherInfo != null) {
            // Nulls and entries before the first hit are not removed, so the position still lines
            // up. Example: [A, W1, B, W2] with the first hit at 1 becomes [A, B] and then [A, W,
            // B]; with no hit the card goes to index 0.
            infos.add(firstHitIndex >= 0 ? Math.min(firstHitIndex, infos.size()) : 0, defaultWeatherInfo);
        }
        // An empty appSuggestMamlProductId skips this step because there is no MAML form to look
        // for.
        if (config.appSuggestBuilder == null || config.appSuggestMamlProductId.isEmpty()) {
            return;
        }
        // App Suggest：无 MAML 形式 → 走默认构造器
        boolean hasMamlAppSuggest = false;
        // Only a MAML card with exactly that productId counts; an app-suggest info matched by
        // instanceId alone does not prevent insertion.
        Iterator<IntentServiceInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            if (hasMamlByProductId(iterator.next(), config.appSuggestMamlProductId)) {
                hasMamlAppSuggest = true;
                break;
            }
        }
        if (!hasMamlAppSuggest) {
            IntentServiceInfo defaultAppSuggest = config.appSuggestBuilder.build();
            // Index 1 puts it after the first entry, e.g. [Weather, B] becomes [Weather, Suggest,
            // B]; on an empty list min(1, 0) = 0 puts it first.
            int suggestPos = Math.min(1, infos.size());
            infos.add(suggestPos, defaultAppSuggest);
            Log.i(TAG, "apply2x2: insert app-suggest at " + suggestPos
                    + ", instanceId=" + defaultAppSuggest.instanceId + ", size=" + infos.size());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 四栅格（4x2）：移除 app-suggest
    // ---------------------------------------------------------------------------------------------

    private static void apply4x2(@NonNull List<IntentServiceInfo> infos,
                                                @NonNull RuleConfig config) {
        // With neither identifier configured nothing can match, so the list is left as it is.
        boolean productIdBlank = config.appSuggestMamlProductId.isEmpty();
        boolean instanceIdsBlank = config.appSuggestInstanceIds.isEmpty();
        if (productIdBlank && instanceIdsBlank) {
            return;
        }
        int before = infos.size();
        // Removes by instanceId or by the app-suggest MAML productId; null entries stay in the
        // list.
        infos.removeIf(info -> isAnyAppSuggest(info, config));
        int removed = before - infos.size();
        if (removed > 0) {
            Log.i(TAG, "apply4x2: removed " + removed + " app-suggest info(s), before=" + before);
        }
    }

    /**
     * 二栅格下判定一张 info 是否应被摘除：全部天气候选（instanceId / Widget / MAML）。
     */
    private static boolean isAnyWeather(IntentServiceInfo info,
                                        @NonNull RuleConfig config) {
        if (info == null) return false;
        // An instanceId match is enough on its own, even when the info has no cards.
        if (info.instanceId != null && config.weatherInstanceIds.contains(info.instanceId)) return true;
        if (info.intentCardList == null || info.intentCardList.isEmpty()) return false;
        for (IntentServiceInfo.IntentCard card : info.intentCardList) {
            if (card == null) continue;
            // Only implType 1 and 2 are checked; cards with other values never match.
            if (card.implType == 1) {
                WidgetImplInfo widgetImplInfo = card.widgetImplInfo;
                if (widgetImplInfo != null && config.weatherWidgetProvider.equals(widgetImplInfo.widgetProviderName)) return true;
            }
            if (card.implType == 2) {
                MamlImplInfo mamlImplInfo = card.mamlImplInfo;
                if (mamlImplInfo != null && config.weatherMamlProductIds.contains(mamlImplInfo.productId)) return true;
            }
        }
        return false;
    }

    /**
     * 四栅格下判定一张 info 是否应被摘除：instanceId 命中或含应用推荐 MAML 卡。
     */
    private static boolean isAnyAppSuggest(IntentServiceInfo info,
                                            @NonNull RuleConfig config) {
        if (info == null) return false;
        if (info.instanceId != null && config.appSuggestInstanceIds.contains(info.instanceId)) return true;
        // An empty product id switches off MAML matching, leaving instanceId as the only test.
        if (config.appSuggestMamlProductId.isEmpty()) return false;
        return hasMamlByProductId(info, config.appSuggestMamlProductId);
    }

    // ---------------------------------------------------------------------------------------------
    // 判定辅助：
    // ---------------------------------------------------------------------------------------------

    /**
     * 判定一张服务卡片是否为 Widget 形式天气候选：instanceId 命中，或 Widget 卡（implType=1）的 provider 命中。
     */
    private static boolean hasWidgetWeatherCard(IntentServiceInfo info, RuleConfig config) {
        if (info == null) return false;
        // This instanceId test is why an info matched only by instanceId becomes a widget
        // candidate in apply2x2 and may be cloned.
        if (info.instanceId != null && config.weatherInstanceIds.contains(info.instanceId)) return true;
        if (info.intentCardList == null || info.intentCardList.isEmpty()) return false;
        for (IntentServiceInfo.IntentCard card : info.intentCardList) {
            if (card == null || card.implType != 1) continue;
            WidgetImplInfo widgetImplInfo = card.widgetImplInfo;
            if (widgetImplInfo == null) continue;
            if (config.weatherWidgetProvider.equals(widgetImplInfo.widgetProviderName)) return true;
        }
        return false;
    }

    /**
     * Detects MAML weather only by productId on implType 2 cards; instanceId is not consulted
     * here.
     */
    private static boolean hasMamlWeatherCard(IntentServiceInfo info,
                                              @NonNull RuleConfig config) {
        if (info == null) return false;
        if (info.intentCardList == null || info.intentCardList.isEmpty()) return false;
        for (IntentServiceInfo.IntentCard card : info.intentCardList) {
            if (card == null || card.implType != 2) continue;
            MamlImplInfo mamlImplInfo = card.mamlImplInfo;
            if (mamlImplInfo == null) continue;
            if (config.weatherMamlProductIds.contains(mamlImplInfo.productId)) return true;
        }
        return false;
    }

    /**
     * 克隆候选元素，然后把 intentCardList 替换为 builder 构造的降级天气卡，其余字段保持不变。
     * builder 为 null 时直接返回原候选（不做替换）；克隆失败时返回 builder 构造的卡片。
     *
     * <p>深拷贝通过 Gson 序列化 + 反序列化整个对象实现。</p>
     */
    @NonNull
    private static IntentServiceInfo cloneServerWithLocalMamlTarget(@NonNull IntentServiceInfo candidate,
                                                                    @NonNull RuleConfig config) {
        // apply2x2 calls this only when the builder is set, so from there this return is not
        // reached.
        if (config.residentWeatherBuilder == null) return candidate;
        IntentServiceInfo cloned;
        try {
            Gson gson = new Gson();
            // The round trip through JSON yields an independent copy of the serialized fields;
            // fields Gson skips, such as transient ones, come back with default values.
            cloned = gson.fromJson(gson.toJson(candidate), IntentServiceInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "cloneServerWithLocalMamlTarget: deep clone failed, fallback to local builder", e);
            // On failure the result is a plain builder card, without the candidate's other fields.
            return config.residentWeatherBuilder.build();
        }
        if (cloned == null) {
            Log.w(TAG, "cloneServerWithLocalMamlTarget: cloned is null, fallback to local builder");
            return config.residentWeatherBuilder.build();
        }
        // The builder runs even after a successful clone, only to supply its card list; the clone
        // keeps the candidate's instanceId and its other fields.
        IntentServiceInfo local = config.residentWeatherBuilder.build();
        cloned.intentCardList = local.intentCardList;
        return cloned;
    }

    /**
     * 给定 productId 判定一张 info 是否含有该 productId 的 MAML 卡（implType=2）。
     */
    private static boolean hasMamlByProductId(IntentServiceInfo info, String productId) {
        if (info == null) return false;
        if (info.intentCardList == null || info.intentCardList.isEmpty()) return false;
        for (IntentServiceInfo.IntentCard card : info.intentCardList) {
            if (card == null || card.implType != 2) continue;
            MamlImplInfo mamlImplInfo = card.mamlImplInfo;
            if (mamlImplInfo == null) continue;
            // The first card with a matching productId returns true; later cards are not examined.
            if (!Objects.equals(productId, mamlImplInfo.productId)) continue;
            return true;
        }
        return false;
    }
}
