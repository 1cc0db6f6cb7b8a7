package com.miui.miuiwidget.servicedelivery.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The service cards of one request, the local copies of their pictures, and when they were made.
 */
public class ServiceCardEntity {
    public ArrayList<IntentServiceInfo> intentServiceInfoList;
    public ArrayList<Uri> localImgPathList = new ArrayList<>();
    public long finishTime;
}
