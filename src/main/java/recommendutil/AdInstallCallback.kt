package recommendutil

import android.content.Context
import app.carddata.model.DialogTrackReporter
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import picker.tracker.PickerTracker
import recommend.addwidget.AddWidgetListener

/**
 * The download dialog's buttons for a recommended card whose app still has to be fetched (the
 * card's download URL is known). Either button is reported with its text; confirming also reports
 * the ad click and adds the card in the install state read before the dialog opened.
 */
class AdInstallCallback(
    private val trackData: DialogTrackReporter.DialogTrackBean,
    private val info: SingleReInfo,
    private val context: Context,
    private val listener: AddWidgetListener,
    private val installState: Int
) : PickerViewUtils.DialogCallback {

    override fun onSure() {
        trackData.clickElementText = "确定"
        PickerTracker.trackFromBuilder(trackData)
        val adInfo = info.adInfo
        if (adInfo != null) {
            trackSDKorOneTrack(context, adInfo.parameters?.trackingStrategy, adInfo.ex, adInfo.clickMonitorUrls, "click", "CLICK")
        }
        listener.onAddWidget(info, installState)
    }

    override fun onCancel() {
        trackData.clickElementText = "取消"
        PickerTracker.trackFromBuilder(trackData)
    }
}
