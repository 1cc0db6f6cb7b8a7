package com.miui.personalassistant.service.covid.model.data;

/**
 * The covid card's content as the server sends it and the cache keeps it: the list of items.
 */
public class CovidResponse {
    public CovidListBean content;

    public String toString() {
        return "CovidResponse{content=" + this.content + '}';
    }
}
