/*
 * Reacts to the two buttons of an ad loading dialog shown for one recommended card. Each press
 * first sends a tracking event on the shared dialog-track bean, tagged with a per-button label in
 * clickElementText. On confirm, the AdvertInfo handed back by the dialog is copied into the card's
 * SingleReInfo when present, and its click monitors are told. The card and its position then go to
 * the listener's addWidget2. Cancel only sends the tracking event.
 */
package app.recommend;

import android.content.Context;

import androidx.annotation.Nullable;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.stat.advert.bean.AdvertInfo;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;
import com.miui.personalassistant.utils.RecommendCardInsetsListener;
import com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack;

import java.util.ArrayList;

import picker.tracker.PickerTracker;
import track.shelf.DialogTrack;

public final class AdvertDialogCallback implements AdvertLoadingDialogCallBack {
    /**
     * Shared tracking bean: each button overwrites clickElementText before sending, so it keeps
     * the label of the last press.
     */
    public final DialogTrack.DialogTrackBean card;
    public final RecommendCardInsetsListener callback;
    public final Context context;
    public final SingleReInfo info;
    public final int position;

    public AdvertDialogCallback(DialogTrack.DialogTrackBean dialogTrackBean, SingleReInfo singleReInfo, Context context, RecommendCardInsetsListener recommendCardInsetsListener, int i) {
        this.card = dialogTrackBean;
        this.info = singleReInfo;
        this.context = context;
        this.callback = recommendCardInsetsListener;
        this.position = i;
    }

    @Override // com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack
    public void onSure(@Nullable AdvertInfo advertInfo) {
        // The label is set before trackEvent so the event that is sent carries this button's text.
        this.card.clickElementText = "\u786e\u5b9a";
        PickerTracker.trackEvent(this.card);
        SingleReInfo singleReInfo = this.info;
        // The dialog's ad data replaces the card's own ad info and download URL, so addWidget2
        // below sees the refreshed values; with null the card keeps what it had.
        if (advertInfo != null) {
            singleReInfo.setAdInfo(advertInfo);
            singleReInfo.setAppDownloadUrl(advertInfo.getActionUrl());
        }
        if (advertInfo != null) {
            // The tracking strategy is optional: with no parameters object, null is passed on.
            String trackingStrategy = advertInfo.getParameters() == null ? null : advertInfo.getParameters().getTrackingStrategy();
            String ex = advertInfo.getEx();
            ArrayList<String> clickMonitorUrls = advertInfo.getClickMonitorUrls();
            AdvertInfoKt.trackSDKorOneTrack(this.context, trackingStrategy, ex, clickMonitorUrls, "click", "CLICK");
        }
        RecommendCardInsetsListener recommendCardInsetsListener = this.callback;
        SingleReInfo singleReInfo2 = this.info;
        // Runs even when advertInfo is null, so the card is still added with its earlier data.
        recommendCardInsetsListener.addWidget2(singleReInfo2, this.position);
    }

    @Override // com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack
    public void onCancel(@Nullable AdvertInfo advertInfo) {
        this.card.clickElementText = "\u53d6\u6d88";
        PickerTracker.trackEvent(this.card);
    }
}
