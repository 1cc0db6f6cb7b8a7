package com.miui.miuiwidget.servicedelivery.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * App suggestions with the local copies of their icons (content uris, to grant to the caller).
 */
public class AppSuggestEntity {
    public AppSuggest appSuggest;
    public ArrayList<Uri> localImgPathList = new ArrayList<>();

    public AppSuggestEntity(AppSuggest appSuggest) {
        this.appSuggest = appSuggest;
    }
}
