/*
 * Fetches MaMl content for a request from the cloud service and makes its images ready before
 * reporting. queryCloud builds request parameters from the request info, per-package auth statuses
 * kept in preferences and the system ad settings. It runs the service call synchronously and
 * passes a successful JSON body to TorveVoDataSource.parseCloudResponse through a
 * CloudQueryCallback, which then calls checkNeedDownload and prepareImages. prepareImages either
 * starts an image download or converts the info and reports success.
 */
package maml;

import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import data.auth.AuthStatusStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.download.DownloadInfo;
import com.miui.personalassistant.maml.expand.cloud.download.MaMlImgDownload;
import com.miui.personalassistant.stat.advert.bean.RequestAdInfo;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.torvevo.MaMlService;

import network.ServiceLocator;

import retrofit2.Response;

public final class MaMlDataRepository extends MaMlCallbackDispatcher {

    public TorveVoDataSource cloudDataSource;

    /**
     * queryCallback may be null, since RepositoryQueryCallback passes null for its background
     * refresh. Results and failures go through the wrapping CloudQueryCallback.
     */
    public static void queryCloud(final MaMlRequestInfo requestInfo, final torvevo.MaMlQueryCallback queryCallback, final MaMlDataRepository repository) {
        final CloudQueryCallback callback = new CloudQueryCallback(repository, queryCallback);
        final MaMlRequestInfo info = requestInfo;

        // Both auth statuses are sent as 0 when the request names no auth package, and 0 is also
        // the default read for a package with no stored value.
        int oaidAuthStatus = 0;
        int userIdAuthStatus = 0;
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentCode", info.contentCode);
        map.put("templateCode", info.templateCode);
        map.put("contentExtra", info.contentExtra);
        String authPackageName = info.authPackageName;
        if (!TextUtils.isEmpty(authPackageName)) {
            oaidAuthStatus = PreferenceUtils.prefs.getInt(AuthStatusStore.buildKey(authPackageName, "OAIDAuth"), 0);
        }
        map.put("oaidAuthStatus", oaidAuthStatus);
        if (!TextUtils.isEmpty(info.authPackageName)) {
            userIdAuthStatus = PreferenceUtils.prefs.getInt(AuthStatusStore.buildKey(info.authPackageName, "UserIdAuth"), 0);
        }
        map.put("userIdAuthStatus", userIdAuthStatus);
        map.put("querySource", info.querySource);
        // implUniqueCode and productId are optional: when empty they are left out of the map
        // instead of being sent empty.
        if (!TextUtils.isEmpty(info.implUniqueCode)) {
            map.put("implUniqueCode", info.implUniqueCode);
        } else {
            Log.w("MaMlExpand:TorveVoDataSource", "implUniqueCode is empty, not added to request");
        }
        if (!TextUtils.isEmpty(info.productId)) {
            map.put("productId", info.productId);
        } else {
            Log.w("MaMlExpand:TorveVoDataSource", "productId is empty, not added to request");
        }
        map.put("isPersonalizedAdEnabled", MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.getContentResolver()));
        // Ad request info is attached only when both the content code and the template code are
        // "as_app_download".
        if (TextUtils.equals(info.contentCode, "as_app_download") && TextUtils.equals(info.templateCode, "as_app_download")) {
            map.put("adInfo", new Gson().toJsonTree(new RequestAdInfo()));
        }

        String adStatus = Settings.Global.getString(PAApplication.instance.getContentResolver(), "passport_ad_status");
        // System ads count as enabled unless the global setting is exactly "OFF"; a missing
        // setting reads as null and so counts as enabled.
        boolean isSystemAdEnable = !Objects.equals(adStatus, "OFF");
        map.put("isSystemAdEnable", isSystemAdEnable);
        Log.i("MaMlExpand:TorveVoDataSource", "getMaMlInfo key:" + info.key);

        Response response;
        try {
            // execute() blocks the calling thread until the response arrives; a thrown exception
            // or a null response is reported as -1000.
            response = ServiceLocator.getInstance(PAApplication.instance).create(MaMlService.class).getMaMlInfo(map).execute();
            if (response == null) {
                notifyFailure(-1000, new Exception("response is null"), callback);
                return;
            }
        } catch (Exception e) {
            notifyFailure(-1000, e, callback);
            return;
        }
        okhttp3.Response okHttpResponse = response.raw();
        try {
            // Only a successful HTTP status with a non-null body is parsed. Anything else falls
            // through to -102 with the status code appended, so a 404 gives "net error404" and a
            // 200 with no body gives "net error200".
            if (okHttpResponse.isSuccessful()) {
                Object jsonObject = response.body();
                if (jsonObject != null) {
                    TorveVoDataSource.parseCloudResponse(info, (JsonObject) jsonObject, callback);
                    return;
                }
            }
            notifyFailure(-102, new Exception("net error" + okHttpResponse.code()), callback);
        } catch (Exception e) {
            notifyFailure(-1000, e, callback);
        }
    }

    /**
     * Resets needDownload to false, then sets it true and stops at the first image whose fileUri
     * or filePath is empty, or whose file is missing or zero bytes. A null or empty image list
     * keeps it false, and a null info is only logged.
     */
    public static void checkNeedDownload(MaMlDataRepository repository, TorveVoInfo torveVoInfo) {
        if (torveVoInfo == null) {
            Log.e("MaMlExpand:MaMlDataRepository", "handlerImg  torveVoInfo is null");
            return;
        }
        torveVoInfo.needDownload = false;

        List<TorveVoImgBean> imgData = torveVoInfo.torveVoImgList;
        if (imgData != null && imgData.size() != 0) {
            int size = imgData.size();
            for (int index = 0; index < size; index++) {
                TorveVoImgBean imgDataBean = imgData.get(index);
                String fileUri = imgDataBean.fileUri;
                String filePath = imgDataBean.filePath;
                if (TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(filePath)) {
                    torveVoInfo.needDownload = true;
                    Log.i("MaMlExpand:MaMlDataRepository", "fileUri or filePath is null");
                    return;
                }
                File file = new File(filePath);
                if (!file.exists() || file.length() == 0) {
                    torveVoInfo.needDownload = true;
                    return;
                }
            }
        }
    }

    /**
     * With needDownload set, this reports -101 when offline. Otherwise it starts MaMlImgDownload
     * on the info's key and image list and returns without notifying here. Without needDownload it
     * reports success at once.
     */
    public final void prepareImages(TorveVoInfo info, torvevo.MaMlQueryCallback queryCallback) {
        Log.i("MaMlExpand:MaMlDataRepository", "prepareImg need download:" + info.needDownload);
        if (info.needDownload) {
            if (!NetworkUtils.isNetworkAvailable(PAApplication.instance)) {
                notifyFailure(-101, new Exception("no network"), queryCallback);
                return;
            } else {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.key = info.key;
                downloadInfo.imgList = info.torveVoImgList;
                new MaMlImgDownload(PAApplication.instance, downloadInfo).start(new ImageDownloadListener(this, info, queryCallback));
                return;
            }
        }

        // maMlContent is filled from the info before the callback receives it.
        info.maMlContent = info.toConvertMaMlContent();
        notifySuccess(info, queryCallback);
    }
}
