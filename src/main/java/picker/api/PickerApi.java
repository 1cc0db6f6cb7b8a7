/*
 * Retrofit service interface in which each method POSTs its parameter object as the request body
 * to a path relative to the Retrofit instance's base URL. A returned Call sends nothing until it
 * is executed or enqueued, and each Call can run only once. The calls cover recommend checks,
 * limits config, paged card lists, detail tails, search and app-info sync.
 */
package picker.api;

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam;
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse;
import com.miui.personalassistant.picker.business.recommend.ShouldRecommendParams;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.repository.params.AddLimitParams;
import com.miui.personalassistant.picker.repository.params.PickerAsyncParams;
import com.miui.personalassistant.picker.repository.params.PickerPageListParams;
import com.miui.personalassistant.picker.repository.params.PickerSearchParams;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;
import com.miui.personalassistant.picker.repository.response.CountLimitResponse;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.picker.repository.response.ShouldShowRecommendResponse;
import com.miui.personalassistant.picker.repository.response.UploadResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PickerApi {
    @POST("component/store/firstRecommendJudge")
    Call<ShouldShowRecommendResponse> checkFirstRecommendJudge(@Body ShouldRecommendParams params);

    @POST("component/store/config")
    Call<CountLimitResponse> fetchConfig(@Body AddLimitParams params);

    /**
     * The four paging endpoints share PickerPageListParams and all answer with a
     * CardPagingResponse of Card, so one paging path can serve any of them.
     */
    @POST("component/store/firstRecommendPage")
    Call<CardPagingResponse<Card>> fetchFirstRecommendPage(@Body PickerPageListParams params);

    @POST("component/store/homePage")
    Call<CardPagingResponse<Card>> fetchHomePage(@Body PickerPageListParams params);

    @POST("component/store/page")
    Call<CardPagingResponse<Card>> getCommonPageCardList(@Body PickerPageListParams params);

    /**
     * Unlike the paging calls, this one returns a bare list of detail responses rather than a
     * wrapper.
     */
    @POST("component/store/impl/tail")
    Call<List<PickerDetailResponse>> fetchImplTail(@Body PickerDetailQueryParam params);

    @POST("component/store/search")
    Call<SearchResponse> search(@Body PickerSearchParams params);

    @POST("component/store/stackRecommendPage")
    Call<CardPagingResponse<Card>> fetchStackRecommendPage(@Body PickerPageListParams params);

    @POST("component/store/syncAppInfo")
    Call<UploadResponse> syncAppInfo(@Body PickerAsyncParams params);
}
