/*
 * Keeps a local directory of certificate files in step with a server. It keeps refresh timing and
 * a failure count in shared preferences and builds an HTTP client that trusts one embedded root
 * certificate. parseResponse turns a JSON reply into file writes and deletions. A
 * self-rescheduling daily task on the handler compares the clock with nextRefreshTime and, when
 * due, posts the request work, while onRequestFailed retries every 30 minutes up to three times.
 * updateParams sets the app, directory, timing fields and client that the other methods read, and
 * every outcome reaches listeners through notifyStatus on the handler thread.
 */
package com.xiaomi.ai.android.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.miui.personalassistant.base.TaskRunnable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.xiaomi.ai.api.common.APIUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.miui.personalassistant.PAApplication;

import json.JsonArray2;
import json.JsonObjectNode;

import log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.util.DigestUtil;
import app.util.PackageUtil2;
import app.util.PrefsUtil;

public final class CertManager {

    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile CertManager instance = null;
    private static final String LOG_TAG = "certManager";
    public boolean refreshing = false;

    /**
     * Copy-on-write, so listeners can be added or removed while the loop posted by notifyStatus
     * iterates over a snapshot.
     */
    public final CopyOnWriteArrayList<CertMngListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Notifications, retries and the self-rescheduling check are all posted here, so it must be
     * assigned before any of them run, or the post throws a NullPointerException.
     */
    public Handler handler;
    public HandlerThread handlerThread;
    /** Set once start has built the handler thread and queued the first check. */
    public boolean started;

    /**
     * 刷新间隔天数
     */
    public int refreshIntervalDays;
    public String certUrl;
    public String appId;
    public int region;
    public int deviceType;
    /**
     * 上次刷新时间
     */
    public long lastRefreshTime;
    /**
     * 下次刷新时间
     */
    public long nextRefreshTime;
    public PAApplication app;
    /**
     * Built in updateParams to trust only the embedded root, or a default client if building that
     * failed.
     */
    public OkHttpClient httpClient;
    public final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Directory whose files are the local certificates; parseResponse writes and deletes inside it
     * and buildLocalCertJson lists it.
     */
    public String certDir;
    /**
     * Consecutive failed requests, persisted under cert_failure_time; reset to 0 by any
     * well-formed reply and after the third retry is used up.
     */
    public int failureCount = 0;

    /**
     * Gives the enum constant's name for log lines; notifyStatus uses it.
     */
    public static String statusName(CertMngListener.CertStatus statusCode) {
        switch (statusCode) {
            case CHECK_DONE_NO_REQUEST:
                return "CHECK_DONE_NO_REQUEST";
            case CHECK_DONE_NEED_REQUEST:
                return "CHECK_DONE_NEED_REQUEST";
            case REQUEST_FAIL:
                return "REQUEST_FAIL";
            case REQUEST_DONE_NO_UPDATE:
                return "REQUEST_DONE_NO_UPDATE";
            case REQUEST_DONE_NEED_UPDATE:
                return "REQUEST_DONE_NEED_UPDATE";
            default:
                return "INVALID";
        }
    }

    public interface CertMngListener {
        void onCertStatusChanged(CertStatus statusCode);

        enum CertStatus {
            /**
             * 完成检查，不应请求服务器
             */
            CHECK_DONE_NO_REQUEST,
            /**
             * 完成检查，应请求服务器
             */
            CHECK_DONE_NEED_REQUEST,
            /**
             * 请求失败
             */
            REQUEST_FAIL,
            /**
             * 请求成功，文件有更新
             */
            REQUEST_DONE_NEED_UPDATE,
            /**
             * 请求成功，文件无更新
             */
            REQUEST_DONE_NO_UPDATE
        }
    }

    public CertManager() {
    }

    /**
     * Hex MD5 of the whole file; a missing or unreadable file is logged and gives an empty string,
     * so a comparison against a server summary then fails.
     */
    public static String fileDigest(String certFilePath) {
        try {
            return DigestUtil.md5Hex(readFileBytes(certFilePath));
        } catch (IOException e) {
            Logger.error("certManager", Logger.stackTraceOf(e));
            return "";
        }
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; both streams close through
     * try-with-resources, and a missing file surfaces as FileNotFoundException.
     */
    public static byte[] readFileBytes(String certFilePath) throws IOException {
        try (FileInputStream fis = new FileInputStream(certFilePath);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = fis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static CertManager getInstance() {
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null) {
                    instance = new CertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads an int stored as text in aivs_user_data.xml. If the key is absent or empty, it writes
     * the default back so later reads find it, and returns it. Unparsable text returns -1 and
     * leaves the stored text unchanged.
     */
    public final int getIntConfig(String key, int defaultValue) {
        String str = PrefsUtil.getString2(this.app, "aivs_user_data.xml", key);
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                Logger.error("certManager", Logger.stackTraceOf(e));
                return -1;
            }
        }
        PrefsUtil.putString(this.app, "aivs_user_data.xml", key, Integer.toString(defaultValue));
        return defaultValue;
    }

    /**
     * Same as getIntConfig for a long, with 0 as the written-back default; unparsable text gives
     * -1.
     */
    public final long getLongConfig(String key) {
        String str = PrefsUtil.getString2(this.app, "aivs_user_data.xml", key);
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                Logger.error("certManager", Logger.stackTraceOf(e));
                return -1;
            }
        }
        PrefsUtil.putString(this.app, "aivs_user_data.xml", key, String.valueOf(0));
        return 0;
    }

    /**
     * On a first run the defaults give a 30-day interval, both refresh times 0 and a failure count
     * of 0.
     */
    public final void updateParams(PAApplication app, String certUrl, String appId, int deviceType, String certDir) {
        Logger.info("certManager", "updateParams....");
        this.app = app;
        this.region = PackageUtil2.getVersionCode();
        this.appId = appId;
        this.deviceType = deviceType;
        this.refreshIntervalDays = getIntConfig("cert_refresh_interval", 30);
        this.lastRefreshTime = getLongConfig("cert_last_refresh_time");
        this.nextRefreshTime = getLongConfig("cert_next_refresh_time");
        this.failureCount = getIntConfig("cert_failure_time", 0);
        // Resets an implausible schedule when both times are set and their gap exceeds 365 days or
        // falls under one day. Example: last = 1,000,000,000 and next = 1,003,600,000 is a
        // one-hour gap, under 86,400,000, so both become 0. periodicCheckTask then finds the clock
        // past 0 and requests a refresh on its next run.
        if (lastRefreshTime != 0 && nextRefreshTime != 0
                && (nextRefreshTime - lastRefreshTime > 365L * 24 * 60 * 60 * 1000
                || nextRefreshTime - lastRefreshTime < 24L * 60 * 60 * 1000)) {
            PrefsUtil.putString(app, "aivs_user_data.xml", "cert_last_refresh_time", String.valueOf(0));
            PrefsUtil.putString(app, "aivs_user_data.xml", "cert_next_refresh_time", String.valueOf(0));
            this.lastRefreshTime = 0L;
            this.nextRefreshTime = 0L;
            // The logged values are the reset zeros, not the old times.
            Logger.info("certManager", "Abnormal refresh time, " +
                    "reset last to" + lastRefreshTime +
                    ", reset next to " + nextRefreshTime);
        }

        this.certUrl = certUrl;
        // 仅信任内置根证书的客户端，创建失败时使用默认客户端
        OkHttpClient client;
        try {
            // Parses the embedded PEM root certificate from the string's bytes.
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream("-----BEGIN CERTIFICATE-----\nMIIEOzCCAyOgAwIBAgIUDpzWS1+Eon+FkScClA5JTNeklBgwDQYJKoZIhvcNAQEL\nBQAwdDELMAkGA1UEBhMCQ04xEDAOBgNVBAgTB0JlaWppbmcxEDAOBgNVBAcTB0Jl\naWppbmcxFDASBgNVBAoTC1hpYW9taSBJbmMuMRIwEAYDVQQLEwlYaWFvbWkgQ0Ex\nFzAVBgNVBAMTDlhpYW9taSBSb290IENBMCAXDTIzMTIwNDA0MjIwMFoYDzIxMjMx\nMjA0MTAyMjAwWjB0MQswCQYDVQQGEwJDTjEQMA4GA1UECBMHQmVpamluZzEQMA4G\nA1UEBxMHQmVpamluZzEUMBIGA1UEChMLWGlhb21pIEluYy4xEjAQBgNVBAsTCVhp\nYW9taSBDQTEXMBUGA1UEAxMOWGlhb21pIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEB\nAQUAA4IBDwAwggEKAoIBAQCn+Fi8SAEZGqNOVfCipWP37lwgypHizyUWOQlLyCjz\nkAzP1bGmSokoozLhTqC96Yc2fzHRAuZG0Mn0bTA9kubH2hRRmcsCVnCCjyD393P1\n+XPigc3CRohxN3ZdwgnCPBEbvAHvAbdADT+9Cj3NB6Zj8PCJOUNStP6qcJUefpcK\nHbNP5/xmQr5jMAuuRbmR4Xwz5ltKmBtvNHSvBv0DtqVtKK5PUOGt/edoaK/6OY1E\nx6ibita7rLZcKxyXZTixPcVKFcQCVp1cvjro72b5RUwxdlFUTv22K82pNHrBne+l\nXhA8qSSmWspCxugrMaHfATuBOxyvGFvz3pKFgoxcg9J5AgMBAAGjgcIwgb8wDgYD\nVR0PAQH/BAQDAgGmMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFJYWOOzp2HMH\ncMTzNzSQt6YIf2aBMEMGCCsGAQUFBwEBBDcwNTAzBggrBgEFBQcwAoYnaHR0cDov\nL2NhLm1pb2ZmaWNlLmNuL2NhZGF0YS9yb290LXAucGVtMDgGA1UdHwQxMC8wLaAr\noCmGJ2h0dHA6Ly9jYS5taW9mZmljZS5jbi9jYWRhdGEvcm9vdC1wLmNybDANBgkq\nhkiG9w0BAQsFAAOCAQEAIjAUT6S6mtw+aoK0J6OO6TUnmfvcE3k6j7VuwSFBZI9f\npz2C38V11Eb1oaFjR1y7XABP3ORLvvUKaupf25EpW1gO1lcWotl0VCcpk0GyRtd9\nMsIWFVDlkjA+Y85Yk/0B9OokVjfVShkTL5CywMMkjt7HProBMYTXYUY55REe8duG\ntPpnTKyn4F6rN3Zzu7spxkppTOX8/XLZxCqONGSuAUIw8jbSPAx0Ff6ppkqhFm0q\nta3dcyInS3nlu6jdMoqzDuIYrKbfY1vQj8M090EoGNNC2ktyNTGaB36WXzj9wyp9\nhPiasykgfmee29EhlOgYJiGJpulWv0Fkd3AgUht4OQ==\n-----END CERTIFICATE-----"
                            .getBytes()));
            // Loading with null creates an empty in-memory key store, so this certificate becomes
            // its only trust anchor. Server chains that do not lead to it fail the TLS handshake.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("miroot", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the X509TrustManager behind the socket factory; the factory built from
            // this key store yields it as its first trust manager.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
            client = builder.build();
        } catch (Exception e) {
            Logger.warn(LOG_TAG,
                    "createCustomRootCertificateClient: Failed to create OkHttpClient with custom root certificate, use default."
                            + Logger.stackTraceOf(e));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            client = builder.build();
        }
        this.httpClient = client;
        this.certDir = certDir;
    }

    /**
     * One verified entry from the reply's updated array: the file name and the text to write.
     */
    public static final class CertItem {
        public String name;
        public String content;
    }

    /**
     * Name of a local file that the reply's invalid array asks to delete, kept only after its
     * digest matched.
     */
    public static final class InvalidCertRef {
        public String name;
    }

    /**
     * Works in stages: a malformed reply counts as a failure; otherwise it resets the failure
     * count, applies a new interval, writes verified updates, deletes verified invalid files,
     * schedules the next refresh and notifies. Text that is not JSON makes readTree throw, so the
     * IOException reaches the caller without onRequestFailed being called.
     */
    public final void parseResponse(Response response) throws IOException {
        String body = response.body().string();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readTree(body);
        // A reply counts as an error if it carries a code field or lacks either list, so both
        // arrays must be present even when empty.
        if (rootNode.has("code")
                || !rootNode.has("updated")
                || !rootNode.has("invalid")) {
            Logger.warn(LOG_TAG,
                    "parseResponse: unsuccessful. code: "
                            + rootNode.path("code").asText()
                            + ", has updated: " + rootNode.has("updated")
                            + ", has invalid: " + rootNode.has("invalid"));
            CertManager.this.onRequestFailed();
            return;
        }

        // A well-formed reply clears the persisted count, so a later failure starts a fresh run of
        // three retries.
        failureCount = 0;
        PrefsUtil.putString(app, "aivs_user_data.xml", "cert_failure_time", Integer.toString(failureCount));
        if (rootNode.has("interval")) {
            int newInterval = rootNode.path("interval").asInt();
            Logger.info(LOG_TAG, "updateInterval: get interval:" + newInterval);
            // Values outside 1 to 365 days are logged and ignored, so a reply with 0 or 400 keeps
            // the current interval, such as 30.
            if (newInterval > 365 || newInterval < 1) {
                Logger.warn(LOG_TAG, "invalid interval value:" + newInterval);
            } else {
                refreshIntervalDays = newInterval;
                PrefsUtil.putString(app, "aivs_user_data.xml", "cert_refresh_interval", Integer.toString(newInterval));
            }
        }
        ArrayList<CertItem> goodCerts = new ArrayList<>();
        Iterator<JsonNode> updatedIterator = rootNode.path("updated").elements();
        while (updatedIterator.hasNext()) {
            JsonNode certNode = updatedIterator.next();
            // An entry is kept only if its name is non-empty and its summary equals the MD5 hex of
            // the content's bytes, so altered or truncated content is dropped.
            boolean nameEmpty = certNode.path("name").asText().isEmpty();
            boolean summaryOK = certNode.path("summary").asText().equals(
                    DigestUtil.md5Hex(certNode.path("content").asText().getBytes()));
            if (!nameEmpty && summaryOK) {
                CertItem cert = new CertItem();
                cert.name = certNode.path("name").asText();
                cert.content = certNode.path("content").asText();
                goodCerts.add(cert);
            } else {
                Logger.warn(LOG_TAG,
                        "parseResponse: update cert verification failed:"
                                + certNode.path("name").asText());
            }
        }
        Logger.info(LOG_TAG, "save certs.");
        File directory = new File(this.certDir);

        boolean directoryReady = true;
        // If the directory cannot be created, no updates are written, but deletions and the rest
        // of the handling still run.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Logger.info(LOG_TAG, "saveCerts: Failed to create directory: " + directory);
                directoryReady = false;
            } else {
                Logger.info(LOG_TAG, "saveCerts: Directory created: " + directory);
            }
        }

        // 写入 Cert 对象到文件
        if (directoryReady) {
            for (CertItem cert : goodCerts) {
                String filename = cert.name;
                String content = cert.content;
                // A name such as ../other resolves outside certDir and is skipped by the check
                // below.
                String certPath = directory + File.separator + filename;
                if (!isInsideDir(directory, new File(certPath))) {
                    Logger.warn(LOG_TAG, "saveCerts: skip file outside cert directory: " + filename);
                    continue;
                }
                // FileWriter replaces an existing file of the same name. A write error is logged
                // and the loop goes on, so one bad file does not stop the others.
                try (FileWriter writer = new FileWriter(certPath)) {
                    writer.write(content);
                    Logger.info(LOG_TAG, "File saved successfully: " + certPath);
                } catch (IOException e) {
                    Logger.info(LOG_TAG, "Error saving file: " + certPath);
                    e.printStackTrace();
                }
            }
        }

        ArrayList<InvalidCertRef> invalidCerts = new ArrayList<>();
        Iterator<JsonNode> invalidIterator = rootNode.path("invalid").elements();
        while (invalidIterator.hasNext()) {
            JsonNode certNode = invalidIterator.next();
            boolean nameEmpty = certNode.path("name").asText().isEmpty();
            // A delete is honoured only when the summary equals the digest of the local file with
            // that name, so a file whose contents differ from the server's description is kept.
            boolean summaryOK = certNode.path("summary").asText().equals(
                    fileDigest(this.certDir + File.separator + certNode.path("name").asText()));
            if (!nameEmpty && summaryOK) {
                InvalidCertRef invalidCert = new InvalidCertRef();
                invalidCert.name = certNode.path("name").asText();
                invalidCerts.add(invalidCert);
            } else {
                Logger.warn(LOG_TAG,
                        "parseResponse: invalid cert verification failed:" + certNode.path("name").asText());
            }
        }
        Logger.info(LOG_TAG, "delete invalid certs.");
        directory = new File(this.certDir);
        // With no directory there is nothing to delete, but the verified invalid list still counts
        // toward the status below.
        if (directory.exists()) {
            for (InvalidCertRef invalidCert : invalidCerts) {
                String certPath = certDir + File.separator + invalidCert.name;
                File certFile = new File(certPath);
                if (!isInsideDir(directory, certFile)) {
                    Logger.warn(LOG_TAG, "skip file outside cert directory: " + invalidCert.name);
                    continue;
                }
                certFile.delete();
            }
        } else {
            Logger.warn(LOG_TAG, "no such directory: " + directory + ", ignore.");
        }

        // Every accepted reply schedules the next refresh from now, whether or not anything
        // changed.
        scheduleNextRefresh();
        // The status comes from the verified lists, not from whether writes or deletes succeeded:
        // any kept entry gives REQUEST_DONE_NEED_UPDATE.
        notifyStatus(goodCerts.isEmpty() && invalidCerts.isEmpty() ? CertMngListener.CertStatus.REQUEST_DONE_NO_UPDATE : CertMngListener.CertStatus.REQUEST_DONE_NEED_UPDATE);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The trailing separator stops
     * a sibling such as certs2 from matching certs, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a JSON array with one name and MD5 summary object per directory entry, such as
     * [{"name":"a.pem","summary":"…"}]. It returns "[]" when the directory is missing, is not a
     * directory, or cannot be listed.
     */
    public final String buildLocalCertJson() throws JsonProcessingException {
        File directory = new File(this.certDir);
        JsonArray2 certsArray = null;
        ObjectMapper mapper = new ObjectMapper();
        JsonNodeFactory jsonNodeFactory = mapper.getNodeFactory();
        certsArray = APIUtils.getObjectMapper().createArrayNode();

        // 检查目录是否存在
        if (directory.exists() && directory.isDirectory()) {
            // File.list gives names in no guaranteed order and includes subdirectories, whose
            // digest falls back to an empty string.
            String[] fileNames = directory.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    fileDigest(directory.getAbsolutePath() + File.separator + fileName);
                    JsonObjectNode itemNode = APIUtils.getObjectMapper().createObjectNode();
                    itemNode.put("name", fileName);
                    itemNode.put("summary", fileDigest(directory.getAbsolutePath() + File.separator + fileName));
                    certsArray.add(itemNode);
                }
                return mapper.writeValueAsString(certsArray);
            } else {
                Logger.info(LOG_TAG, "no local cert file.");
            }
        }
        return "[]";
    }

    /**
     * Logs at once but delivers on the handler thread, so listeners run later, in posting order,
     * and never on the caller's stack.
     */
    public final void notifyStatus(CertMngListener.CertStatus statusCode) {
        Logger.info(LOG_TAG, "notifyStatus:" + statusName(statusCode));
        handler.post(() -> {
            for (CertMngListener listener : listeners) {
                listener.onCertStatusChanged(statusCode);
            }
        });
    }

    /**
     * Notifies REQUEST_FAIL, then either retries or waits a full interval. With the count starting
     * at 0, failures one to three each set a 30-minute retry as the count goes to 1, 2 and 3. The
     * fourth consecutive failure finds 3, schedules the normal refresh and resets the count to 0.
     */
    public final void onRequestFailed() {
        notifyStatus(CertMngListener.CertStatus.REQUEST_FAIL);
        if (failureCount < 3) {
            failureCount++;
            // Persisting the count carries the retry limit across restarts. Removing the pending
            // check keeps one copy of periodicCheckTask queued, and since nextRefreshTime is still
            // past, the retry run requests again.
            PrefsUtil.putString(app, "aivs_user_data.xml", "cert_failure_time", Integer.toString(failureCount));
            // 30 mins
            handler.removeCallbacks(this.periodicCheckTask);
            // 1000 × 60 × 30 = 1,800,000 ms.
            int NEXT_RETRY_DELAY = 1000 * 60 * 30;
            handler.postDelayed(this.periodicCheckTask, NEXT_RETRY_DELAY);
        } else {
            Logger.warn(LOG_TAG, "has failed too many times, check " + refreshIntervalDays + " days later.");
            scheduleNextRefresh();
            this.failureCount = 0;
            PrefsUtil.putString(app, "aivs_user_data.xml", "cert_failure_time", Integer.toString(failureCount));
        }
    }

    /**
     * Records now as the last refresh and stores a randomized next time, in both fields and
     * preferences.
     */
    public final void scheduleNextRefresh() {
        long currentTimeMillis = System.currentTimeMillis();
        PrefsUtil.putString(app, "aivs_user_data.xml", "cert_last_refresh_time", String.valueOf(currentTimeMillis));
        lastRefreshTime = currentTimeMillis;
        Random random = new Random();
        // 下次刷新时间在间隔的 5/6 到 7/6 之间随机取值
        long intervalMillis = refreshIntervalDays * 86400000L;
        // For 30 days, intervalMillis is 2,592,000,000; subtracting a sixth (432,000,000) puts the
        // earliest time 25 days after now.
        float earliestRefreshTime = lastRefreshTime + intervalMillis - intervalMillis / 6L;
        // nextFloat lies in [0, 1), and days × 86,400,000 / 3 is a third of the interval, so 30
        // days adds up to 10 more days, giving 25 to just under 35 days.
        nextRefreshTime = (long) (random.nextFloat() * refreshIntervalDays * 8.64E07F / 3.0F + earliestRefreshTime);
        PrefsUtil.putString(app, "aivs_user_data.xml", "cert_next_refresh_time", String.valueOf(nextRefreshTime));
    }

    /**
     * When the clock has passed nextRefreshTime, it notifies CHECK_DONE_NEED_REQUEST and posts a
     * TaskRunnable for this manager; otherwise it notifies CHECK_DONE_NO_REQUEST. Either way it
     * re-posts itself a day later, so one run keeps the cycle going.
     */
    public final Runnable periodicCheckTask = new Runnable() {
        @Override
        public void run() {
            // Strictly greater, and a stored time of 0 from a first run or a reset is always due.
            if (System.currentTimeMillis() > nextRefreshTime) {
                Logger.info(LOG_TAG, "checkCertRefresh: need refresh. ts: " + System.currentTimeMillis());
                notifyStatus(CertMngListener.CertStatus.CHECK_DONE_NEED_REQUEST);

                handler.post(new TaskRunnable(CertManager.this, 3));
            } else {
                notifyStatus(CertMngListener.CertStatus.CHECK_DONE_NO_REQUEST);
                Logger.info(LOG_TAG, "checkCertRefresh: not time to refresh, skip. ts: " + System.currentTimeMillis());
            }
            Logger.info(LOG_TAG, "periodicCheck done, next check time:" + nextRefreshTime);
            // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
            handler.postDelayed(this, 1000 * 60 * 60 * 24);
        }
    };
}
