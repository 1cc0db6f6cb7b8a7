package recommendutil

import android.content.Context
import app.carddata.model.DialogTrackReporter
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack
import picker.tracker.PickerTracker
import recommend.addwidget.AddWidgetListener

/**
 * The download dialog's buttons for a recommended card whose advert had to be fetched first (no
 * download URL on the card). Either button is reported with its text; confirming also reports the
 * click of the fetched advert and adds the card in the install state read before the dialog opened.
 */
class AdCancelCallback(
    private val trackData: DialogTrackReporter.DialogTrackBean,
    private val info: SingleReInfo,
    private val context: Context,
    private val listener: AddWidgetListener,
    private val installState: Int
) : AdvertLoadingDialogCallBack {

    override fun onSure(advertInfo: AdvertInfo?) {
        trackData.clickElementText = "确定"
        PickerTracker.trackFromBuilder(trackData)
        if (advertInfo != null) {
            trackSDKorOneTrack(context, advertInfo.parameters?.trackingStrategy, advertInfo.ex, advertInfo.clickMonitorUrls, "click", "CLICK")
        }
        listener.onAddWidget(info, installState)
    }

    override fun onCancel(advertInfo: AdvertInfo?) {
        trackData.clickElementText = "取消"
        PickerTracker.trackFromBuilder(trackData)
    }
}
