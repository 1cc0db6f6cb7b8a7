/*
 * Handles the confirm and cancel buttons of a picker dialog for one recommended card, like the ad
 * dialog callback but with no ad data coming back from the dialog. Each press tags the shared
 * track bean with a button label and sends it. Confirm also reports the card's own stored ad info
 * to its click monitors, if the card has any, and then hands the card and its position to
 * addWidget2.
 */
package app.recommend;

import android.content.Context;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.picker.util.HyperMaterialUtil;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;
import com.miui.personalassistant.utils.RecommendCardInsetsListener;

import java.util.ArrayList;

import picker.tracker.PickerTracker;
import track.shelf.DialogTrack;

public final class PickerActionCallback implements HyperMaterialUtil.DialogActionListener {
    public final DialogTrack.DialogTrackBean card;
    public final RecommendCardInsetsListener callback;
    public final Context context;
    public final SingleReInfo info;
    public final int position;

    public PickerActionCallback(DialogTrack.DialogTrackBean dialogTrackBean, SingleReInfo singleReInfo, Context context, RecommendCardInsetsListener recommendCardInsetsListener, int i) {
        this.card = dialogTrackBean;
        this.info = singleReInfo;
        this.context = context;
        this.callback = recommendCardInsetsListener;
        this.position = i;
    }

    @Override // com.miui.personalassistant.picker.util.HyperMaterialUtil.DialogActionListener
    public void onSure() {
        this.card.clickElementText = "\u786e\u5b9a";
        PickerTracker.trackEvent(this.card);
        // Uses the ad info already stored on the card; a card without one skips click monitoring
        // but is still added below.
        if (this.info.getAdInfo() != null) {
            // With no parameters object the tracking strategy passed on is null.
            String trackingStrategy = this.info.getAdInfo().getParameters() == null ? null : this.info.getAdInfo().getParameters().getTrackingStrategy();
            String ex = this.info.getAdInfo().getEx();
            ArrayList<String> clickMonitorUrls = this.info.getAdInfo().getClickMonitorUrls();
            AdvertInfoKt.trackSDKorOneTrack(this.context, trackingStrategy, ex, clickMonitorUrls, "click", "CLICK");
        }
        RecommendCardInsetsListener recommendCardInsetsListener = this.callback;
        SingleReInfo singleReInfo = this.info;
        recommendCardInsetsListener.addWidget2(singleReInfo, this.position);
    }

    @Override // com.miui.personalassistant.picker.util.HyperMaterialUtil.DialogActionListener
    public void onCancel() {
        // Cancel sends only the track event; the card is not added.
        this.card.clickElementText = "\u53d6\u6d88";
        PickerTracker.trackEvent(this.card);
    }
}
