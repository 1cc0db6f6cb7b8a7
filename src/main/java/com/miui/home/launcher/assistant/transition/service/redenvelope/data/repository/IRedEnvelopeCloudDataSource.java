/*
 * Declares the server calls for the card: fetching its data, and reporting a click or show event
 * by type.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.data.repository;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;

public interface IRedEnvelopeCloudDataSource {
    RedEnvelopeBean fetchRedEnvelope(Context context);

    String reportRedEnvelopeData(Context context, int eventType);
}
