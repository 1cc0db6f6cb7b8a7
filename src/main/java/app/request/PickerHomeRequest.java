/*
 * Requests one page of home-page cards. onCreateParams gathers the page index, the manual-refresh
 * flag, compressed app and widget info, the ad and personalization settings, and the supported
 * card types and styles. onCreateRequest turns those params into the fetchHomePage call. execute
 * wraps the base run with timing, but for the first page only.
 */
package app.request;

import android.content.Context;
import android.provider.MiuiSettings;

import picker.api.PickerApi;
import app.filter.InstalledWidgetHelper;
import app.filter.RequestHelper;
import app.filter.RequestTimeTracker;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.picker.repository.params.PickerPageListParams;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability;
import com.miui.personalassistant.utils.AppInfoCompressor;
import com.miui.personalassistant.utils.DeviceUtils;
import retrofit2.Call;

import java.util.ArrayList;

public final class PickerHomeRequest extends BasicPagingRequest<PickerPageListParams, PickerApi, CardPagingResponse<Card>> {
    @Override
    public final ResponseWrapper<CardPagingResponse<Card>> execute() {
        // Only page 0 is timed, so the tag is always picker_home_request_0; later pages run
        // untimed.
        if(this.mPageIndex == 0) {
            final String markTag = "picker_home_request_"+this.mPageIndex;
            RequestTimeTracker.INSTANCE.markStart(markTag);
            final ResponseWrapper<CardPagingResponse<Card>> wrapper = super.execute();
            RequestTimeTracker.INSTANCE.markEnd(markTag);
            return wrapper;
        }
        return super.execute();
    }

    @Override
    public final PickerPageListParams onCreateParams() {
        final PickerPageListParams params = new PickerPageListParams();
        params.supportIntentService = ServiceDeliveryCapability.INSTANCE.isSupportServiceDelivery();
        params.info = new PickerPageListParams.Info();
        params.info.pageType = 1;
        params.info.pageNum = this.mPageIndex;
        // refreshNum is 1 when the load was triggered manually, 0 otherwise.
        params.info.refreshNum = this.mManualTrig ? 1 : 0;
        params.info.appInfosCompressedStr = AppInfoCompressor.compressAppInfos();
        params.info.componentCompressedStr = InstalledWidgetHelper.INSTANCE.fetchUniqueCodes();
        params.info.isCompressed = true;
        params.info.isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.appContext.getContentResolver());
        // The helper's list is copied so the card type 14 added below goes into this request's
        // list only.
        params.info.supportCardtypes = new ArrayList<>(RequestHelper.INSTANCE.getPrimaryCardTypes());
        params.info.supportCardStyles = RequestHelper.INSTANCE.getSecondaryCardTypes();
        params.info.openPersonalized = RequestHelper.INSTANCE.isPersonalizedAllowed(getContext());
        // Card type 14 is added except on large foldables: a large foldable gets none, a foldable
        // that is not large gets it, and a non-foldable gets it; the page uuid depends on
        // foldability alone.
        if (DeviceUtils.isFoldableDevice()) {
            params.info.pageUuid = "home_page_fold";
            if (!DeviceUtils.isLargeDevice()) {
                params.info.supportCardtypes.add(14);
            }
        } else {
            params.info.pageUuid = "os4_home_page";
            params.info.supportCardtypes.add(14);
        }
        return params;
    }

    @Override
    public final Call<CardPagingResponse<Card>> onCreateRequest(final PickerPageListParams params) {
        final PickerPageListParams pageListParams = params;
        if (pageListParams != null) {
            // No call is made when params or info are null or the page number is negative, e.g.
            // pageNum -1 returns null.
            if (pageListParams.info != null && pageListParams.info.pageNum >= 0) {
                return getService().fetchHomePage(pageListParams);
            }
        }
        return null;
    }

    public PickerHomeRequest(final Context context) {
        super(context);
    }
}
