/*
 * Fetches the operation header image config by posting app, device and identifier fields as JSON
 * to the display endpoint on the trading host. It returns the first display config in the parsed
 * response, or null when there is none. It throws when the request status is not 0 or the data is
 * empty. When DEBUG is true, the call goes to Mock instead, which reads test entries once from
 * external storage and hands them out according to a test category.
 */
package com.miui.personalassistant.operation;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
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
    /**
     * Resolved once when the class is initialized, so a host change made later does not affect the
     * URL this class uses.
     */
    private static final String BASE_URL = HostManager.getTradingHost(AssistantContext.getPaContext());
    private static final String OPERATION_HEADER_IMAGE_URL = BASE_URL + "/operate/display";
    private static final String CHANNEL_DISPLAY = "display";

    /**
     * When true, reqOpeHeaderImageInfo answers from Mock and makes no network request.
     */
    private static final boolean DEBUG = false;

    /**
     * Callers must handle three results: a config, null for no configs, or an Exception for a
     * non-zero status or empty data.
     */
    public static OpeHeaderImageInfo reqOpeHeaderImageInfo(Context context) throws Exception {
        if (DEBUG) {
            return Mock.reqOpeHeaderImageInfo();
        }
        NewPostJsonRequest newPostJsonRequest = new NewPostJsonRequest(context, OPERATION_HEADER_IMAGE_URL);
        newPostJsonRequest.setTrackEventOpen(true);
        newPostJsonRequest.addObjectParam("channel", CHANNEL_DISPLAY);
        // The version code is concatenated with "" so it is sent as a string, while restrictImei
        // below is sent as a boolean.
        newPostJsonRequest.addObjectParam("appVersion", Util.getVersionCode(context) + "");
        newPostJsonRequest.addObjectParam("systemVersion", Util.getSystemVersion());
        newPostJsonRequest.addObjectParam("packageName", "com.miui.personalassistant");
        newPostJsonRequest.addObjectParam("oaid", IdentifierManager.getOAID(context));
        newPostJsonRequest.addObjectParam("model", Build.MODEL);
        newPostJsonRequest.addObjectParam("miuiVersion", android.os.Build.VERSION.INCREMENTAL);
        newPostJsonRequest.addObjectParam("imei", Util.getMD5Imei(context));
        newPostJsonRequest.addObjectParam("device", android.os.Build.DEVICE);
        newPostJsonRequest.addObjectParam("country", context.getResources().getConfiguration().locale.getCountry());
        newPostJsonRequest.addObjectParam("connectionType", Util.getNetworkClass(context));
        newPostJsonRequest.addObjectParam("vaid", IdentifierManager.getVAID(context));
        newPostJsonRequest.addObjectParam("androidVersion", android.os.Build.VERSION.RELEASE);
        newPostJsonRequest.addObjectParam("restrictImei", Device.isRestrictImei());
        newPostJsonRequest.addObjectParam("miuiVersionName", Util.MIUI_VERSION_NAME);

        // Only status 0 counts as success; any other value is logged and thrown as an Exception
        // that includes the status.
        int status = newPostJsonRequest.getStatus();
        if (status != 0) {
            PALog.w(TAG, "reqOpeHeaderImageInfo: req status=" + status);
            throw new Exception("status not ok, " + status);
        }
        String dataResult = newPostJsonRequest.getData();
        if (TextUtils.isEmpty(dataResult)) {
            PALog.w(TAG, "reqOpeHeaderImageInfo: data is empty");
            throw new Exception("data is emtpy");
        }

        // Only the first display config is returned and any further entries are ignored. A null
        // response, a null list and an empty list all give null.
        OpeHeaderImageResponse opeHeaderImageResponse = JSON.parseObject(dataResult, OpeHeaderImageResponse.class);
        if (opeHeaderImageResponse == null || opeHeaderImageResponse.getDisplayConfigs() == null || opeHeaderImageResponse.getDisplayConfigs().isEmpty())
            return null;
        return opeHeaderImageResponse.getDisplayConfigs().get(0);
    }

    /**
     * Test double whose static setup runs once per process, on first use, and fills source from a
     * JSON file on external storage.
     */
    static class Mock {
        /**
         * Only 14 and 15 get their own branches in reqOpeHeaderImageInfo; every other value uses
         * the default round-robin.
         */
        static final int CTG_FREE_TEST_1 = 1,
                CTG_SPECIAL_TEST_1 = 11,
                CTG_SPECIAL_TEST_2 = 12,
                CTG_SPECIAL_TEST_3 = 13,
                CTG_SPECIAL_TEST_4 = 14,
                CTG_SPECIAL_TEST_5 = 15,
                CTG_SPECIAL_TEST_6 = 16,
                CTG_SPECIAL_TEST_7 = 17;

        static List<OpeHeaderImageInfo> source = new ArrayList<>();
        /**
         * pointer is static, so its position carries over between calls for the whole process.
         */
        static int ctg, pointer;

        static {
            PALog.w(TAG, "Mock initialized");
            File file = Environment.getExternalStorageDirectory();
            // Stays 1 unless a file named like "ope_test_no.14" exists, which sets ctg to 14, and
            // the first match wins. A suffix that is not an integer makes Integer.valueOf throw,
            // and Java reports that as an ExceptionInInitializerError.
            ctg = 1;
            String[] names = file.list();
            if (names != null && names.length > 0) {
                for (String name : names) {
                    if (name.startsWith("ope_test_no.")) {
                        ctg = Integer.valueOf(name.substring("ope_test_no.".length()));
                        break;
                    }
                }
            }
            PALog.d(TAG, "Mock: init ctg " + ctg);
            // 根据 ctg 读取 json 数据
            String path = file + "/ope_test_json_no." + ctg + ".json";
            String jsonContent = FileUtil.readFile(path);
            if (!TextUtils.isEmpty(jsonContent)) {
                List<OpeHeaderImageInfo> fromJson = JSON.parseArray(jsonContent, OpeHeaderImageInfo.class);
                if (fromJson != null) source.addAll(fromJson);
            }
        }

        static OpeHeaderImageInfo reqOpeHeaderImageInfo() throws Exception {
            // With no entries loaded, every call returns null, whatever ctg is.
            if (source.isEmpty()) {
                PALog.d(TAG, "Mock: reqOpeHeaderImageInfo: source empty");
                return null;
            }
            // 根据 ctg 选择不同的测试策略
            OpeHeaderImageInfo info = null;
            int p = pointer;
            switch (ctg) {
                // Two-call cycle: the first call returns entry 0 and the second returns null, then
                // it repeats.
                case CTG_SPECIAL_TEST_4:
                    if (p == 0) {
                        info = source.get(0);
                        pointer++;
                    } else if (p == 1) {
                        pointer = 0;
                    }
                    break;
                // Three-call cycle: throw, return entry 0, throw, then back to the start.
                case CTG_SPECIAL_TEST_5:
                    if (p == 0) {
                        pointer++;
                        throw new Exception("No1Exception");
                    } else if (p == 1) {
                        info = source.get(0);
                        pointer++;
                    } else {
                        pointer = 0;
                        throw new Exception("No2Exception");
                    }
                    break;
                default:
                    // Round-robin: with three entries the calls return indexes 0, 1, 2, 0, and so
                    // on, because pointer goes back to 0 once it passes the end.
                    if (p >= source.size()) {
                        pointer = 0;
                    }
                    info = source.get(pointer);
                    pointer++;
            }
            // p is the pointer value from before this call, not after the update.
            PALog.d(TAG, "Mock: pointer " + p + ", reqOpeHeaderImageInfo: " + info);
            return info;
        }
    }

}
