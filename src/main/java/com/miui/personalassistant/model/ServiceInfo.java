package com.miui.personalassistant.model;

import java.util.List;

/**
 * One service of the card configuration, as the cloud sends it and CardDb stores it (JSON, read
 * with fastjson): its id and category key, its icon, its type bits, whether it is disabled or
 * forced open, and the cards it offers.
 */
public class ServiceInfo {
    private int serviceId;
    private String categoryKey;
    private String iconUrl;
    private long serviceType;
    private boolean disabled;
    private boolean forceOpen;
    private List<CardConfig.Card> cards;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getServiceType() {
        return serviceType;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isForceOpen() {
        return forceOpen;
    }

    public void setForceOpen(boolean forceOpen) {
        this.forceOpen = forceOpen;
    }

    public List<CardConfig.Card> getCards() {
        return cards;
    }

    public void setCards(List<CardConfig.Card> cards) {
        this.cards = cards;
    }
}
