/*
 * Retrofit endpoint that POSTs to the red-point path for a GuideSign.
 */
package home.header;

import com.miui.personalassistant.homepage.header.GuideSign;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GuideSignApi {
    @POST("/component/store/redPoint")
    Call<GuideSign> fetchGuideSign();
}
