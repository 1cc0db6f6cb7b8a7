/*
 * Fetches template content from the cloud and gets its images ready before reporting to the
 * controller. requestCloud builds a request map from the request info, auth flags stored in
 * preferences and ad settings, then runs the Retrofit call on the calling thread. It sends the
 * outcome to a CloudQueryHandler, which has checkImgDownload mark whether any image is missing
 * before prepareImages converts the content or downloads images first. Error codes are -1000 for a
 * failed call or exception, -102 for an unsuccessful response or empty body, and -101 for no
 * network.
 */
package maml.cloud;

import android.content.Context;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.network.retrofit.AccountClientFactory;
import app.privacy.PreferenceStore;
import app.widget.api.ControllerCallback;
import app.widget.api.TemplateApi;
import authdata.LocalDataStore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.download.TorveVoImgGroup;
import com.miui.personalassistant.maml.expand.cloud.download.MaMlImgDownload;
import com.miui.personalassistant.stat.advert.bean.RequestAdInfo;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.NetworkUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public final class MaMlDataRepository extends CloudCallbacks{
   /**
    * Must be set before requestCloud, which dereferences it before building the request and throws
    * NullPointerException to its caller if it is null.
    */
   public CloudDataSource cloudDataSource;

   /**
    * Sets needDownload to false, then back to true at the first image that has an empty fileUri or
    * filePath, or whose file is missing or zero bytes, and stops there. A null or empty image list
    * leaves the flag false. For example, with three images whose second file is empty, the loop
    * stops at index 1 with needDownload true.
    */
   public static void checkImgDownload(MaMlDataRepository repository, TorveVoInfo torveVoInfo) {
      if (torveVoInfo == null) {
         boolean debug = AppLog2.DEBUG;
         Log.e("MaMlExpand:MaMlDataRepository", "handlerImg  torveVoInfo is null");
      } else {
         torveVoInfo.needDownload = false;
         List<TorveVoImgBean> list = torveVoInfo.torveVoImgList;
         if (list != null && list.size() != 0) {
            int size = list.size();

            for(int index = 0; index < size; ++index) {
               TorveVoImgBean torveVoImgBean = list.get(index);
               String fileUri = torveVoImgBean.fileUri;
               String filePath = torveVoImgBean.filePath;
               if (!TextUtils.isEmpty(fileUri) && !TextUtils.isEmpty(filePath)) {
                  File file = new File(filePath);
                  if (!file.exists() || file.length() == 0L) {
                     torveVoInfo.needDownload = true;
                     return;
                  }
               } else {
                  torveVoInfo.needDownload = true;
                  boolean debug = AppLog2.DEBUG;
                  Log.i("MaMlExpand:MaMlDataRepository", "fileUri or filePath is null");
                  return;
               }
            }
         }
      }

   }

   /**
    * Blocking: execute() runs the request on the current thread. callback may be null, as in the
    * background refresh; errors and direct successes then reach no controller.
    */
   public static void requestCloud(MaMlRequestInfo info, ControllerCallback callback, MaMlDataRepository dataSource) {
      CloudQueryHandler handler = new CloudQueryHandler(dataSource,callback);
	   dataSource.cloudDataSource.getClass();
	   HashMap<String, Object> map = new HashMap<>();
	   map.put("contentCode", info.contentCode);
	   map.put("templateCode", info.templateCode);
	   map.put("contentExtra", info.contentExtra);
	   // Both auth statuses default to 0 when the request has no auth package name or nothing is
	   // stored under the built key.
	   int oaidAuthStatus = 0;
	   String authPackageName = info.authPackageName;
	   if (!TextUtils.isEmpty(authPackageName)) {
		   String key = LocalDataStore.buildAuthKey(authPackageName, "OAIDAuth");
		   oaidAuthStatus = PreferenceStore.prefs.getInt(key, 0);
	   }
	   map.put("oaidAuthStatus", oaidAuthStatus);
	   int userIdAuthStatus = 0;
	   String userIdAuthKey = info.authPackageName;
	   if (!TextUtils.isEmpty(userIdAuthKey)) {
		   String key = LocalDataStore.buildAuthKey(userIdAuthKey, "UserIdAuth");
		   userIdAuthStatus = PreferenceStore.prefs.getInt(key, 0);
	   }
	   map.put("userIdAuthStatus", userIdAuthStatus);
	   map.put("querySource", info.querySource);
	   // Optional fields are left out of the map entirely when empty, rather than sent as empty
	   // values.
	   if (!TextUtils.isEmpty(info.implUniqueCode)) {
		   map.put("implUniqueCode", info.implUniqueCode);
	   } else {
		   boolean debug2 = AppLog2.DEBUG;
		   Log.w("MaMlExpand:TorveVoDataSource", "implUniqueCode is empty, not added to request");
	   }
	   if (!TextUtils.isEmpty(info.productId)) {
		   map.put("productId", info.productId);
	   } else {
		   boolean debug2 = AppLog2.DEBUG;
		   Log.w("MaMlExpand:TorveVoDataSource", "productId is empty, not added to request");
	   }
	   boolean isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.getContentResolver());
	   map.put("isPersonalizedAdEnabled", isPersonalizedAdEnabled);
	   // Ad info is attached only when both the content code and the template code are
	   // as_app_download.
	   if (TextUtils.equals(info.contentCode, "as_app_download") && TextUtils.equals(info.templateCode, "as_app_download")) {
		   JsonElement jsonTree = new Gson().toJsonTree(new RequestAdInfo());
		   map.put("adInfo", jsonTree);
	   }
	   Context context = PAApplication.instance;
	   // True unless the global setting is exactly OFF; a missing setting counts as enabled.
	   map.put("isSystemAdEnable",
			   !Objects.equals(Settings.Global.getString(context.getContentResolver(), "passport_ad_status"), "OFF"));
	   boolean debug = AppLog2.DEBUG;
	   Log.i("MaMlExpand:TorveVoDataSource", "getMaMlInfo key:" + info.key);
	   Response response;
	   try {
		   response = AccountClientFactory.getInstance(PAApplication.instance).getService(TemplateApi.class).fetchContent(map).execute();
		   // A thrown exception and a null response both report -1000 and stop here.
		   if (response == null) {
			   CloudCallbacks.notifyError(-1000, new Exception("response is null"), handler);
			   return;
		   }
	   } catch (Exception e) {
		   CloudCallbacks.notifyError(-1000, e, handler);
		   return;
	   }
	   okhttp3.Response rawResp = response.raw();
	   try {
		   // A non-2xx response or an empty body reports -102 with the HTTP message. Any exception
		   // here reports -1000, including a body that is not a JsonObject or one thrown by the
		   // handler while parsing or on success.
		   if (rawResp.isSuccessful()) {
			   Object body = response.body();
			   if (body != null) {
				   CloudDataSource.parseCloudResponse(info, (JsonObject)body, handler);
				   return;
			   }
		   }
		   String message = "net error" + rawResp.message();
		   CloudCallbacks.notifyError(-102, new Exception(message), handler);
	   } catch (Exception e) {
		   CloudCallbacks.notifyError(-1000, e, handler);
	   }
   }

   /**
    * torveVoInfo must not be null. Without a pending download it converts the content and
    * reports success right away. Online, a pending download starts via ImgDownloadCallback;
    * offline, it reports -101 instead.
    */
   public final void prepareImages(TorveVoInfo torveVoInfo, ControllerCallback controllerCallback) {
      boolean debug = AppLog2.DEBUG;
      Log.i("MaMlExpand:MaMlDataRepository", "prepareImg need download:" + torveVoInfo.needDownload);
      // The label only lets the offline case fall through to the -101 error below.
      if (torveVoInfo.needDownload) {
         label22: {
            if (NetworkUtils2.isNetworkAvailable(PAApplication.instance)) {
               TorveVoImgGroup imgGroup = new TorveVoImgGroup();
               // The download group is named after the content key and takes the image list as it
               // is.
               imgGroup.name = torveVoInfo.key;
               imgGroup.imgBeans = torveVoInfo.torveVoImgList;
               (new MaMlImgDownload(PAApplication.instance, imgGroup)).startDownload(new ImgDownloadCallback(this, torveVoInfo, controllerCallback));
            } else {
               break label22;
            }

            return;
         }

         CloudCallbacks.notifyError(-101, new Exception("no network"), controllerCallback);
      } else {
         // The content is converted and stored on the info before success is reported, so the
         // callback already sees maMlContent filled in.
         torveVoInfo.maMlContent = torveVoInfo.toConvertMaMlContent();
         CloudCallbacks.notifySuccess(torveVoInfo, controllerCallback);
      }

   }
}
