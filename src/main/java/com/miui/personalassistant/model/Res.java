package com.miui.personalassistant.model;

/**
 * An image a card shows, here a picture at a url (a service's icon).
 */
public final class Res {
    private final String url;

    private Res(String url) {
        this.url = url;
    }

    /** The picture at {@code url}. */
    public static Res image(String url) {
        return new Res(url);
    }

    public String getUrl() {
        return url;
    }
}
