/*
 * Turns the outcome of an OkHttp upload call into AIImageUploader results: transport errors,
 * non-2xx statuses, empty bodies and processing exceptions go to notifyFailure, and a non-empty
 * successful body goes to parseInstructionResponse, with the tag passed along unchanged each time.
 */
package com.xiaomi.ai.android.helper;

import android.text.TextUtils;

import java.io.IOException;

import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ImageUploadCallback implements Callback {

    public final AIImageUploader uploader;
    public final AIImageUploader.ImageResultCallback resultCallback;
    public final String tag;

    public ImageUploadCallback(AIImageUploader uploader, AIImageUploader.ImageResultCallback callback, String tag) {
        this.uploader = uploader;
        this.resultCallback = callback;
        this.tag = tag;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Logger.error("AIImageUploader", "HTTP request failed: " + e.getMessage());
        String error = "Upload failed: " + e.getMessage();
        AIImageUploader.notifyFailure(resultCallback, tag, error);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        try {
            if (!response.isSuccessful()) {
                String errorMessage = response.message() + ":" + responseBody.string();
                // For status 404 with reason "Not Found" and body "x", the reported error is "HTTP
                // 404: Not Found:x".
                String error = "HTTP " + response.code() + ": " + errorMessage;
                Logger.error("AIImageUploader", "Upload failed - " + error);
                AIImageUploader.notifyFailure(resultCallback, tag, error);
                return;
            }
            
            // A missing body becomes an empty string, so it lands in the empty-response branch
            // instead of reaching the parser.
            String responseBodyStr = responseBody != null ? responseBody.string() : "";
            if (!TextUtils.isEmpty(responseBodyStr)) {
                Logger.info("AIImageUploader", "Upload success, response length: " + responseBodyStr.length());
                AIImageUploader.parseInstructionResponse(responseBodyStr, tag, resultCallback);
            } else {
                Logger.error("AIImageUploader", "Empty response body");
                AIImageUploader.notifyFailure(resultCallback, tag, "Empty response from server");
            }
            
        } catch (Exception e) {
            Logger.error("AIImageUploader", "Error processing HTTP response: " + e.getMessage());
            AIImageUploader.notifyFailure(resultCallback, tag, "Response processing error: " + e.getMessage());
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }
}
