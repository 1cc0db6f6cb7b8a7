/*
 * Builds and sends the paged request for the home picker's card list. onCreateParams assembles a
 * PickerPageListParams from device, settings and installed-app state. onCreateRequest expects that
 * object back and turns it into a PickerApi.fetchHomePage call. execute wraps the inherited
 * execution and times only the first page.
 */
package app.picker.request;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.picker.repository.params.PickerPageListParams;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability;
import com.miui.personalassistant.utils.AppInfoCompressor;
import com.miui.personalassistant.utils.DeviceUtils2;

import app.picker.request2.InstalledWidgetCodes;
import app.picker.request2.PersonalizedRequestHelper;
import app.picker.request2.PickerTimeTracker;
import picker.api.PickerApi;
import retrofit2.Call;

import java.util.ArrayList;

public final class HomePickerPagingRequest extends BasicPagingRequest<CardPagingResponse<Card>> {
    public HomePickerPagingRequest(Context context) {
        super(context);
    }

    @Override
    public final Object onCreateParams() {
        PickerPageListParams pickerPageListParams = new PickerPageListParams();
        pickerPageListParams.supportIntentService = ServiceDeliveryCapability.INSTANCE.isSupportServiceDelivery();
        pickerPageListParams.info = new PickerPageListParams.Info();
        pickerPageListParams.info.pageType = 1;
        // A negative page index makes onCreateRequest return null, so no call is made.
        pickerPageListParams.info.pageNum = mPageIndex;
        // 1 when the load was triggered manually, 0 otherwise.
        pickerPageListParams.info.refreshNum = this.mManualTrig ? 1 : 0;
        pickerPageListParams.info.appInfosCompressedStr = AppInfoCompressor.getCompressedAppInfos();
        pickerPageListParams.info.componentCompressedStr = InstalledWidgetCodes.fetchInstalledCodes();
        pickerPageListParams.info.isCompressed = true;
        pickerPageListParams.info.isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.getContentResolver());
        // Copied into a new list because card type 14 may be appended below; adding to
        // defaultCardTypes directly would change that shared list for later requests.
        pickerPageListParams.info.supportCardtypes = new ArrayList<>(PersonalizedRequestHelper.defaultCardTypes);
        pickerPageListParams.info.supportCardStyles = PersonalizedRequestHelper.extraCardTypes;
        pickerPageListParams.info.openPersonalized = PersonalizedRequestHelper.isPersonalizedAllowed(getContext());
        // Card type 14 is added on every non-foldable device and on foldables that are not large
        // pads, so only large foldable pads omit it.
        if (DeviceUtils2.isFoldableDevice()) {
            pickerPageListParams.info.pageUuid = "home_page_fold";
            if (!DeviceUtils2.isLargePad()) {
                pickerPageListParams.info.supportCardtypes.add(Integer.valueOf(14));
            }
        } else {
            pickerPageListParams.info.pageUuid = "os4_home_page";
            pickerPageListParams.info.supportCardtypes.add(Integer.valueOf(14));
        }
        return pickerPageListParams;
    }

    @Override
    public final Call onCreateRequest(Object obj) {
        PickerPageListParams pickerPageListParams = (PickerPageListParams) obj;
        // Missing params or info, or a negative page number, yields null instead of a call.
        if (pickerPageListParams == null || pickerPageListParams.info == null || pickerPageListParams.info.pageNum < 0) {
            return null;
        }
        return ((PickerApi) getService()).fetchHomePage(pickerPageListParams);
    }

    @Override
    public final ResponseWrapper<CardPagingResponse<Card>> execute() {
        ResponseWrapper<CardPagingResponse<Card>> execute;
        if (this.mPageIndex == 0) {
            // Only the first page request is timed
            String str = "picker_home_request_" + this.mPageIndex;
            // Inside this branch the key is always picker_home_request_0, so every first-page load
            // shares one timing key.
            PickerTimeTracker.markStart(str);
            execute = super.execute();
            PickerTimeTracker.markEnd(str);
        } else {
            execute = super.execute();
        }
        return execute;
    }
}
