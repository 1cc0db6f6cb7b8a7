package com.miui.personalassistant.service.covid.model.data;

/**
 * The covid card's content as the server sends it and the cache keeps it: the card's title entry
 * and the list of items; the widget stamps the locale it fetched in (language, country), which its
 * change check compares.
 */
public class CovidResponse {
    public CovidListBean content;
    public CovidItemBean title;
    public String language;
    public String country;

    public String toString() {
        return "CovidResponse{content=" + this.content + '}';
    }
}
