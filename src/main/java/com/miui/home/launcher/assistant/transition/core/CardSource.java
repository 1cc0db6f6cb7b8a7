/*
 * Describes one card: its id, name, layout, view class, preference key, url, icon, and the flags
 * that control ordering, reload and setting pages. Built-in cards use the full constructor, and
 * service cards are produced by from, one per card config of a ServiceInfo. CardRefresher works on
 * copies made by the copy constructor. Two sources are equal when their ids match, and update
 * refreshes the icon of an existing source from a service with the same category key.
 */
package com.miui.home.launcher.assistant.transition.core;

import android.text.TextUtils;

import com.miui.personalassistant.model.CardConfig;
import com.miui.personalassistant.model.Res;
import com.miui.personalassistant.model.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class CardSource {
    /**
     * Card id as a decimal string; equality depends on it alone.
     */
    String id;
    String name;
    String nativeApp;
    /**
     * Ordering key. It starts as an enum ordinal for built-ins, and CardRefresher overwrites it
     * with the requested position.
     */
    int sequence;
    /**
     * Layout resource id, which CardManager also collects as a view type.
     */
    int resId;
    private int hashId;
    /**
     * Card url; service cards without one are not registered.
     */
    String url;
    /**
     * Preference key used to check the service setting and to look sources up by key; toString
     * also returns it.
     */
    String prefKey;
    Res icon;
    Class<?> viewClass;
    boolean isReLoad; // default false
    boolean hasSettingPage;
    boolean isSticky;
    long versionCode; // 卡片application version code
    private String ctrack;

    /**
     * The copy holds the same icon and viewClass references as src. Reload is set when either src
     * wanted it or forceRefresh is true.
     */
    public CardSource(CardSource src, boolean forceRefresh) {
        this(src.id, src.name, src.sequence, src.resId,
                src.viewClass, src.prefKey, src.isReLoad || forceRefresh, src.hasSettingPage);
        this.url = src.getUrl();
        this.versionCode = src.getVersionCode();
        this.icon = src.getIcon();
        this.setCtrack(src.getCtrack());
        this.nativeApp = src.getNativeApp();
        this.isSticky = src.isSticky();
    }

    public CardSource(String id, String name, int sequence,
            int resId, Class<?> clz, String prefKey, boolean reload, boolean hasSettingPage) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.resId = resId;
        this.prefKey = prefKey;
        this.isReLoad = reload;
        this.viewClass = clz;
        this.hasSettingPage = hasSettingPage;
    }

    /**
     * Compares ids only, so a copy and its original are equal; CardManager.hasSource depends on
     * this through List.contains.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CardSource)) {
            return false;
        }
        return TextUtils.equals(this.id, ((CardSource) obj).id);
    }

    @Override
    public int hashCode() {
        if (hashId != 0) {
            hashId = Integer.parseInt(getId());
        }
        return hashId;
    }

    /**
     * Sets only the preference key, the reload flag and the icon. from fills in id, name, url and
     * the rest, while sequence and resId stay 0 and viewClass stays null.
     */
    public CardSource(ServiceInfo info) {
        this.prefKey = info.getCategoryKey();
        this.isReLoad = true;
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            this.icon = Res.image(info.getIconUrl());
        }
    }

    /**
     * Changes only the icon, and only when the service's category key matches this prefKey and the
     * service has an icon url. All other fields keep their registered values.
     */
    public void update(ServiceInfo info) {
        if (TextUtils.equals(prefKey, info.getCategoryKey())) {
            if (!TextUtils.isEmpty(info.getIconUrl())) {
                this.icon = Res.image(info.getIconUrl());
            }
        }
    }

    /**
     * Creates one source per card config, all sharing the service's preference key and icon url. A
     * service without cards yields an empty list.
     */
    public static List<CardSource> from(ServiceInfo info) {
        List<CardSource> sources = new ArrayList<>();
        if (info.getCards() != null) {
            for (CardConfig.Card config : info.getCards()) {
                CardSource source = new CardSource(info);
                source.id = Integer.toString(config.getCardId());
                source.nativeApp = config.getNativeApp();
                source.name = config.getCardName();
                source.url = config.getCardUrl();
                source.versionCode = config.getVersionCode();
                sources.add(source);
            }
        }
        return sources;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int seq) {
        this.sequence = seq;
    }

    public int getSequence() {
        return sequence;
    }

    public void setViewClass(Class<?> cls) {
        viewClass = cls;
    }

    public Class<?> getViewClass() {
        return viewClass;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public Res getIcon() {
        return icon;
    }

    public String getNativeApp() {
        return nativeApp;
    }

    public void setNativeApp(String nativeApp) {
        this.nativeApp = nativeApp;
    }

    public String getUrl() {
        return url;
    }

    public void setPrefKey(String key) {
        prefKey = key;
    }

    public String getPrefKey() {
        return prefKey;
    }

    /**
     * The reload flag is read and written under the instance lock, so a value set on one thread is
     * seen by the next read on another.
     */
    public synchronized void setReLoad(boolean isReLoad) {
        this.isReLoad = isReLoad;
    }

    public synchronized boolean getReLoad() {
        return isReLoad;
    }

    public boolean isHasSettingPage() {
        return hasSettingPage;
    }

    public void setHasSettingPage(boolean hasSettingPage) {
        this.hasSettingPage = hasSettingPage;
    }

    public boolean hasSettingPage() {
        return hasSettingPage;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setSticky(boolean sticky) {
        isSticky = sticky;
    }

    /**
     * Returns the preference key, not the id.
     */
    @Override
    public String toString() {
        return prefKey;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getCtrack() {
        return ctrack;
    }

    public void setCtrack(String ctrack) {
        this.ctrack = ctrack;
    }
}
