package com.miui.personalassistant.service.express.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.service.express.Constants;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts codes of the first express version to the current ones: the state codes of version 1
 * (0 to 10, in the order CREATE .. CANCELED) to the 101 .. 111 codes of version 2, and a company's
 * business code (the "company_code" other apps pass) to its cpCode from the company list asset.
 */
public final class CodeConverter {
    private static final String TAG = "Express:CodeConverter";
    private static final String COMPANY_LIST_ASSET = "express_company_list.json";
    private static volatile CodeConverter sInstance;

    private Map<String, String> mBizCodeToCpCode;

    private CodeConverter() {
    }

    public static CodeConverter getInstance() {
        if (sInstance == null) {
            synchronized (CodeConverter.class) {
                if (sInstance == null) {
                    sInstance = new CodeConverter();
                }
            }
        }
        return sInstance;
    }

    /** A version 1 state (0 .. 10) becomes 101 .. 111; any other code becomes UNKNOWN. */
    public int convertStateV2(int state) {
        if (state >= 0 && state <= Constants.State.CANCELED - Constants.State.CREATE) {
            return Constants.State.CREATE + state;
        }
        return Constants.State.UNKNOWN;
    }

    /** The cpCode of the company whose business code is code; a code already known passes unchanged. */
    public String convertCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        String cpCode = companyCodes().get(code);
        return cpCode != null ? cpCode : code;
    }

    private synchronized Map<String, String> companyCodes() {
        if (mBizCodeToCpCode == null) {
            Map<String, String> codes = new HashMap<>();
            try {
                Context context = currentApplication();
                if (context != null) {
                    List<CompanyInfo> companies = JsonUtils.gson.fromJson(readAsset(context),
                            new TypeToken<List<CompanyInfo>>() { }.getType());
                    if (companies != null) {
                        for (CompanyInfo company : companies) {
                            if (!TextUtils.isEmpty(company.getBizCode())) {
                                codes.put(company.getBizCode(), company.getCode());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "load company codes", e);
            }
            mBizCodeToCpCode = codes;
        }
        return mBizCodeToCpCode;
    }

    private static String readAsset(Context context) throws java.io.IOException {
        try (InputStream in = context.getAssets().open(COMPANY_LIST_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Context currentApplication() throws ReflectiveOperationException {
        return (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
