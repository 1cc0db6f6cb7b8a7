/*
 * Retrofit service that POSTs to the red-point endpoint to fetch a GuideSign.
 */
package app.homeheader;

import com.miui.personalassistant.homepage.header.GuideSign;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GuideSignApi {
    @POST("/component/store/redPoint")
    Call<GuideSign> fetchGuideSign();
}
