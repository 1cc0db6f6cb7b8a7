/*
 * Fetches the operation header image config from the server as a JSON POST, with a file-driven
 * mock for testing. reqOpeHeaderImageInfo sends app, system and device descriptors. It throws on a
 * non-zero status or empty data and returns the first display config, or null. When DEBUG is set
 * it returns Mock results instead. Mock loads its items once, in its static initializer, from
 * external storage and hands them out per call in a sequence set by a test category.
 */
package com.miui.home.launcher.assistant.transition.service.display.header;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.express.util.FileUtil;
import com.miui.personalassistant.operation.model.OpeHeaderImageInfo;
import com.miui.personalassistant.operation.model.OpeHeaderImageResponse;
import com.miui.personalassistant.request.reconstruct.NewPostJsonRequest;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public class OperationRequest {
    private static final String TAG = "OperationRequest";
    private static final boolean DEBUG = false;
    private static final String CHANNEL_DISPLAY = "display";
    /**
     * Computed once when the class loads, so the URL stays fixed for the rest of the process.
     */
    private static final String BASE_URL = HostManager2.getTradingHost(AssistantContext.getPaContext());
    private static final String OPERATION_HEADER_IMAGE_URL = BASE_URL + "/display/header";

    /**
     * @throws Exception 请求返回的status不为0或请求结果的[{@code data}]项为[{@code null}或空{@code ""}]
     */
    public static OpeHeaderImageInfo reqOpeHeaderImageInfo(Context context) throws Exception {
        if (DEBUG) {
            return Mock.reqOpeHeaderImageInfo();
        }
        NewPostJsonRequest request = new NewPostJsonRequest(context, OPERATION_HEADER_IMAGE_URL);
        request.setTrackEventOpen(true);
        request.addObjectParam("channel", CHANNEL_DISPLAY);
        request.addObjectParam("appVersion", Util.getVersionCode(context, "com.miui.personalassistant") + "");
        request.addObjectParam("systemVersion", Util.getSystemVersion());
        request.addObjectParam("packageName", "com.miui.personalassistant");
        request.addObjectParam("oaid", IdentifierManager.getOAID(context));
        request.addObjectParam("model", Build.MODEL);
        request.addObjectParam("miuiVersion", android.os.Build.VERSION.INCREMENTAL);
        request.addObjectParam("imei", Util.getMD5Imei(context));
        request.addObjectParam("device", android.os.Build.DEVICE);
        request.addObjectParam("country", context.getResources().getConfiguration().locale.getCountry());
        request.addObjectParam("connectionType", Util.getNetworkClass(context));
        request.addObjectParam("vaid", IdentifierManager.getVAID(context));
        request.addObjectParam("androidVersion", android.os.Build.VERSION.RELEASE);
        request.addObjectParam("restrictImei", Device.isRestrictImei());
        request.addObjectParam("miuiVersionName", Util.MIUI_VERSION_NAME);
        // Failures reach the caller as exceptions, while a valid reply with no configs returns
        // null, so callers can tell the two apart.
        int status = request.getStatus();
        if (status != 0) {
            PALog.w(TAG, "reqOpeHeaderImageInfo: req status=" + status);
            throw new Exception("status not ok, " + status);
        }
        String data = request.getData();
        if (TextUtils.isEmpty(data)) {
            PALog.w(TAG, "reqOpeHeaderImageInfo: data is empty");
            throw new Exception("data is emtpy");
        }
        // A null response or an empty config list gives null; otherwise only the first config is
        // returned and later ones are dropped.
        OpeHeaderImageResponse response = JSON.parseObject(data, OpeHeaderImageResponse.class);
        if (response == null || response.getDisplayConfigs() == null
                || response.getDisplayConfigs().isEmpty()) {
            return null;
        }
        return response.getDisplayConfigs().get(0);
    }

    /**
     * sCtg selects the result pattern, and sPointer counts calls within that pattern.
     */
    static class Mock {
        static final int CTG_FREE_TEST_1 = 1;
        static final int CTG_SPECIAL_TEST_1 = 11;
        static final int CTG_SPECIAL_TEST_2 = 12;
        static final int CTG_SPECIAL_TEST_3 = 13;
        static final int CTG_SPECIAL_TEST_4 = 14;
        static final int CTG_SPECIAL_TEST_5 = 15;
        static final int CTG_SPECIAL_TEST_6 = 16;
        static final int CTG_SPECIAL_TEST_7 = 17;

        static int sCtg;
        static List<OpeHeaderImageInfo> sSource = new ArrayList<>();

        static int sPointer;

        static {
            PALog.w(TAG, "Mock initialized");
            File dir = Environment.getExternalStorageDirectory();
            sCtg = CTG_FREE_TEST_1;
            // A marker file named "ope_test_no." plus a number sets the category: substring(12)
            // drops the 12-character prefix, so "ope_test_no.14" gives 14. Without a marker it
            // stays CTG_FREE_TEST_1.
            String[] fileNames = dir.list();
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    if (fileName.startsWith("ope_test_no.")) {
                        sCtg = Integer.valueOf(fileName.substring(12));
                        break;
                    }
                }
            }
            PALog.d(TAG, "Mock: init ctg " + sCtg);
            // Items come from "ope_test_json_no.<category>.json" in the same folder, parsed as a
            // JSON array; a missing or empty file leaves sSource empty.
            String jsonFile = dir + "/ope_test_json_no." +  sCtg + ".json";
            String content = FileUtil.readFile(jsonFile);
            if (!TextUtils.isEmpty(content)) {
                List<OpeHeaderImageInfo> beans = JSON.parseArray(content, OpeHeaderImageInfo.class);
                if (beans != null) {
                    sSource.addAll(beans);
                }
            }
        }

        static OpeHeaderImageInfo reqOpeHeaderImageInfo() throws Exception {
            // With no items, every call returns null.
            if (sSource.isEmpty()) {
                PALog.d(TAG, "Mock: reqOpeHeaderImageInfo: source empty");
                return null;
            }
            final int i = sPointer;
            OpeHeaderImageInfo result;
            switch (sCtg) {
                // Alternates sSource[0] and null: call 1 (pointer 0) returns the item and moves to
                // 1, and call 2 resets to 0.
                case CTG_SPECIAL_TEST_4:
                    switch (i) {
                        case 0:
                            result = sSource.get(0);
                            sPointer++;
                            break;
                        case 1:
                            sPointer = 0;
                            // falls through: no result on the second call
                        default:
                            result = null;
                    }
                    break;
                // Three-call cycle: call 1 throws, call 2 returns sSource[0], call 3 throws and
                // resets the pointer.
                case CTG_SPECIAL_TEST_5:
                    switch (i) {
                        case 0:
                            sPointer++;
                            throw new Exception("No1Exception");
                        case 1:
                            result = sSource.get(0);
                            sPointer++;
                            break;
                        default:
                            sPointer = 0;
                            throw new Exception("No2Exception");
                    }
                    break;
                // Round-robin over all items: with two items the calls return 0, 1, 0, 1,
                // resetting once the pointer reaches the size.
                default:
                    if (i >= sSource.size()) {
                        sPointer = 0;
                    }
                    result = sSource.get(sPointer);
                    sPointer++;
            }
            PALog.d(TAG, "Mock: pointer " + i + ", reqOpeHeaderImageInfo: " + result);
            return result;
        }
    }
}
