/*
 * Helpers for text typefaces and for a signed JSON POST. The typeface helpers create their
 * typeface once, cache it in a static field and fall back to the default typeface on failure.
 * postJson opens the connection, turns the parameters into JSON, signs them with a nonce and
 * timestamp, sends the body and turns the outcome into a ResponseBean, reading the reply text
 * through readStreamToString.
 */
package net;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

import app.phone.MiuiSystemUtils;
import app.datastore.response.ResponseBean;

public final class NetUtils {
    /**
     * Each is created on first use and reused on later calls.
     */
    public static Typeface lightTypeface;
    public static Typeface mediumTypeface;

    public static void applyLightTypeface(TextView textView) {
        // A null view is skipped without touching the cache.
        if (textView == null)
            return;
        try {
            if (lightTypeface == null)
                lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            textView.setTypeface(lightTypeface);
        } catch (Exception e) {
            Log.w("Typography", "Failed to set [sans-serif-medium normal] typeface!", e);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void applyMediumTypeface(TextView textView) {
        try {
            if (mediumTypeface == null)
                mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            textView.setTypeface(mediumTypeface);
        } catch (Exception e) {
            Log.w("Typography", "Failed to set [sans-serif-medium normal] typeface!", e);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Every line gets a trailing "\n", so "a\r\nb" becomes "a\nb\n" and an empty stream gives "";
     * bytes are decoded with the platform default charset, and an IOException mid-read returns
     * what was read so far.
     */
    public static String readStreamToString(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static ResponseBean postJson(String url, HashMap paramsMap, String deviceId, Context context) {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        // The result starts as a failure with a default text, so every early return reports
        // failure unless the request reaches status 200.
        ResponseBean responseBean = new ResponseBean();
        responseBean.flag =  "fail";
        responseBean.data = "请求失败";
        try {
            URL mURL = new URL(url);
            httpURLConnection = (HttpURLConnection) mURL.openConnection();
            // Connect and read each time out after 5000 ms.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
        } catch (Exception e) {
            e.printStackTrace();
            responseBean.data = e.getMessage();
            // A malformed URL or a failed openConnection ends here, with the exception message as
            // data.
            return responseBean;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The nonce is a random UUID without dashes, 32 hex characters.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String xAuthToken = null;

        // This value is appended last to the signed text and is not sent itself.
        String sk = MiuiSystemUtils.getProperty(context, "12306MyConstant");
        OutputStreamWriter streamWriter = null;
        try {
            JSONObject mJSONobject = new JSONObject();
            Iterator iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Each value is cast to String; any other type throws ClassCastException, which
                // the catch below turns into a failure.
                mJSONobject.put(key, (String) paramsMap.get(key));
            }
            // The unchanged JSON object is serialized here and again as the body, so the signed
            // text and the sent body are the same.
            xAuthToken = ShortcutStatsHelper.sign(nonce + timeStamp + mJSONobject.toString() + sk);
            if (xAuthToken != null)
                xAuthToken = xAuthToken.toLowerCase();
            httpURLConnection.setRequestProperty("deviceId", deviceId);
            httpURLConnection.setRequestProperty("timestamp", timeStamp);
            httpURLConnection.setRequestProperty("nonce", nonce);
            httpURLConnection.setRequestProperty("X-Auth-Token", xAuthToken);
            // Request headers must all be set before connect; setRequestProperty afterwards throws
            // IllegalStateException.
            httpURLConnection.connect();
            streamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(), StandardCharsets.UTF_8);
            streamWriter.write(mJSONobject.toString());
            streamWriter.flush();
            int responseCode = httpURLConnection.getResponseCode();
            String responseMessage = httpURLConnection.getResponseMessage();
            // For status 400 and above getInputStream throws, so such replies end in the catch
            // below with the exception's message.
            inputStream = httpURLConnection.getInputStream();
            String responseText = NetUtils.readStreamToString(inputStream);
            // Example: 200 gives flag "success" with the reply body; 204 gives "(204):No Content".
            if (responseCode == 200) {
                responseBean.flag ="success";
                responseBean.data = responseText;
            } else {
                responseBean.flag = "fail";
                responseBean.data = "(" + responseCode + "):" + responseMessage;
            }
        } catch (UnknownHostException e) {
            responseBean.flag ="fail";
            // toString is used here so the data includes the exception class and the unknown host.
            responseBean.data = e.toString();
        } catch (Exception e) {
            responseBean.flag ="fail";
            responseBean.data = e.getMessage();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (streamWriter != null) {
                    streamWriter.close();
                }
            } catch (IOException e) {
                // A failure while closing replaces the result with a failure, even after a
                // successful reply.
                responseBean.flag="fail";
                responseBean.data = e.getMessage();
                return responseBean;
            }
        }
        return responseBean;
    }
}
