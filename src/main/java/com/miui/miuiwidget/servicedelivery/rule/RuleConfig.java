/*
 * Immutable bundle of every identifier and builder the rule engine consults: weather is matched by
 * MAML productId, widget provider class name or instanceId; app-suggest by MAML productId or
 * instanceId; and two optional builders supply fallback cards. The constructor rejects null for
 * every list and string and wraps each list in an unmodifiable view.
 */
package com.miui.miuiwidget.servicedelivery.rule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 规则配置：聚合全部 ID / builder。
 */
public final class RuleConfig {

    /**
     * MAML 天气 productId 集合。
     */
    @NonNull
    public final List<String> weatherMamlProductIds;

    /**
     * 天气 Widget provider className（用于识别 WidgetImplInfo 形式的天气）。
     */
    @NonNull
    public final String weatherWidgetProvider;

    /**
     * 天气 instanceId 集合。
     */
    @NonNull
    public final List<String> weatherInstanceIds;

    /**
     * 天气卡片降级构造器，可为 null。
     */
    @Nullable
    public final ResidentWeatherIntentBuilder residentWeatherBuilder;

    /**
     * 应用推荐 MAML productId。
     */
    @NonNull
    public final String appSuggestMamlProductId;

    /**
     * 应用推荐 instanceId 集合。
     */
    @NonNull
    public final List<String> appSuggestInstanceIds;

    /**
     * 应用推荐卡片构造器，可为 null。
     */
    @Nullable
    public final AppSuggestIntentBuilder appSuggestBuilder;

    /**
     * Null for any non-builder argument throws NullPointerException carrying that parameter's
     * name. Empty lists and strings are accepted and switch off the matching that relies on them;
     * for example an empty appSuggestMamlProductId stops the 2x2 app-suggest insertion, and with
     * both app-suggest identifiers empty the 4x2 rule removes nothing.
     */
    public RuleConfig(@NonNull List<String> weatherMamlProductIds,
            @NonNull String weatherWidgetProvider,
            @NonNull List<String> weatherInstanceIds,
            @Nullable ResidentWeatherIntentBuilder residentWeatherBuilder,
            @NonNull String appSuggestMamlProductId,
            @NonNull List<String> appSuggestInstanceIds,
            @Nullable AppSuggestIntentBuilder appSuggestBuilder) {
        // The lists are wrapped, not copied, so later changes by whoever holds the original list
        // stay visible through these fields.
        this.weatherMamlProductIds = Collections.unmodifiableList(Objects.requireNonNull(weatherMamlProductIds, "weatherMamlProductIds must not be null"));
        this.weatherWidgetProvider = Objects.requireNonNull(weatherWidgetProvider, "weatherWidgetProvider must not be null");
        this.weatherInstanceIds = Collections.unmodifiableList(Objects.requireNonNull(weatherInstanceIds, "weatherInstanceIds must not be null"));
        // May be null; the 2x2 rule then keeps only a MAML weather candidate and inserts nothing
        // when there is none.
        this.residentWeatherBuilder = residentWeatherBuilder;
        this.appSuggestMamlProductId = Objects.requireNonNull(appSuggestMamlProductId, "appSuggestMamlProductId must not be null");
        this.appSuggestInstanceIds = Collections.unmodifiableList(Objects.requireNonNull(appSuggestInstanceIds, "appSuggestInstanceIds must not be null"));
        // May be null; the 2x2 rule then skips app-suggest insertion entirely.
        this.appSuggestBuilder = appSuggestBuilder;
    }
}
