/*
 * Bound service that lets other apps push and delete assistant content records. onBind checks each
 * bind with isValid, and only a bind that passes gets the binder. isValid limits how often each
 * package may bind within a one-minute window, then checks a signature and timestamp from the
 * intent extras through SecurityManager. The binder's three calls forward to private methods,
 * which touch mContentStorage only when the process name of the calling pid matches the package
 * the data names. The counting map and the window start are plain fields shared by every bind.
 */
package com.miui.personalassistant.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.hybrid.Config;
import com.miui.personalassistant.hybrid.Feature;
import com.miui.personalassistant.hybrid.Permission;
import com.miui.personalassistant.hybrid.Security;
import com.miui.personalassistant.hybrid.SecurityManager;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.Map;

import miui.assistant.assist.AssistContent;
import miui.assistant.index.IDataTransmissionService;

public class DataTransmissionService extends Service {

    /**
     * Storage behind all inserts and deletes; created in onCreate and re-created lazily in
     * onStartCommand and onBind if still null.
     */
    private ContentStorage mContentStorage;
    private static final String TAG = "DataTransmissionService";
    private static final String TESTSTR = "1";
    private static final String SIGN = "signature";
    private static final String PACKAGE = "package";
    private static final String CONTENT = "content";
    private static final String TIMESTAMP = "timestamp";
    /**
     * Length of one rate-limit window in milliseconds: 1*60*1000 = 60000.
     */
    private static final int BIND_TIME = 1*60*1000;

    /**
     * Most binds one package may make per window; the 61st bind within the same window is refused.
     */
    private static final int BIND_MAX = 60;

    private SecurityManager mSecurityManager;

    private DataTransmissionServiceBinder mDataTransmissionServiceBinder = new DataTransmissionServiceBinder();

    /**
     * Bind count per package name for the current window; cleared whenever a new window starts.
     */
    private Map<String, Integer> packageCount = new HashMap<String, Integer>();

    /**
     * Start time of the current window; because it starts at 0, the first isValid call always
     * opens a new window.
     */
    private long timeStmap = 0;

    @Override
    public void onCreate() {
        mContentStorage = new AssistantContentStorage();
        mSecurityManager = new SecurityManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mContentStorage == null){
            mContentStorage = new AssistantContentStorage();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * verify
     * @param intent
     * @return boolean
     */
    private boolean isValid(Intent intent){
        boolean res = false;
        try {
            // Opens a new window once 60000 ms have passed since the last reset, e.g. a reset at
            // t=1000 lasts until a call after t=61000.
            if (timeStmap + BIND_TIME < System.currentTimeMillis()){
                packageCount.clear();
                timeStmap = System.currentTimeMillis();
            }
            
            // A missing extras bundle throws here, and the catch turns that into a refusal.
            String packageName = intent.getExtras().getString(PACKAGE);
            // The count includes this bind, so a package's first bind in a window is 1. The limit
            // is checked before put, so a refused bind leaves the stored count unchanged. A bind
            // that passes here still counts even if the signature check below fails.
            Integer count = 1;
            if (packageCount.containsKey(packageName))
                count = packageCount.get(packageName) + 1;
                
            if (count > BIND_MAX)
                return false;
                
            packageCount.put(packageName, count);
            
            String sign = intent.getExtras().getString(SIGN);
            String content = intent.getExtras().getString(CONTENT);
            Long timestamp = intent.getExtras().getLong(TIMESTAMP);
            
            // The content extra serves both as the config content and as the name of its single
            // feature; the permission uri is the wildcard.
            Config config = new Config();
            Security security = new Security();
            security.setSignature(sign);
            security.setTimestamp(timestamp);
            config.setVendor(packageName);
            config.setSecurity(security);
            config.setContent(content);
            Feature feature = new Feature();
            feature.setName(content);
            config.addFeature(feature);
            
            Permission permission = new Permission();
            permission.setUri("*");
            config.addPermission(permission);
            if (mSecurityManager == null){
                mSecurityManager = new SecurityManager(this);
            }
            // The signature result is used only when SecurityManager does not report the config as
            // expired; otherwise res stays false.
            if(!mSecurityManager.isExpired(config)){
                res = mSecurityManager.isValidSignature();
            }
            if(!res){
                // Second attempt with the extras "signature1" and "timestamp1" (SIGN + 1 appends
                // the digit), reusing the same config and security objects.
                sign = intent.getExtras().getString(SIGN + 1);
                timestamp = intent.getExtras().getLong(TIMESTAMP + 1);
                security.setSignature(sign);
                security.setTimestamp(timestamp);
                config.setSecurity(security);
                if(!mSecurityManager.isExpired(config)){
                    res = mSecurityManager.isValidSignature();
                }
            }
        }catch (Exception e){
            // Any exception leaves res false, so the bind is refused.
            PALog.e(TAG, e.getMessage());
        }
        return res;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives the client no binder, so a refused bind cannot reach any binder
        // method.
        if (!isValid(intent)) {
            return null;
        }
        if (mContentStorage == null) {
            mContentStorage = new AssistantContentStorage();
        }
        return mDataTransmissionServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    private void reportAssistData(AssistContent content){
        // Skipped entirely when the open_personal_assistant system setting is false; an unset
        // setting counts as true.
        boolean open = MiuiSettings.System.getBoolean(getContentResolver(),
                        "open_personal_assistant", true);
        if(open) {
            // During a binder call, Binder.getCallingPid is the remote client's pid, so the
            // caller's process name must equal the package extra before anything is stored.
            String pName = Util.getProcessName(this, Binder.getCallingPid());
            if(content != null) {
                String structuredData = content.getStructuredData();
                String packageName = content.getExtras().getString
                        ("package");
                String uniqueId = content.getExtras().getString
                        ("unique_id");
                String groupId = content.getExtras().getString
                        ("group_id");
                long timestamp = content.getExtras().getLong
                        ("timestamp");
                // An insert needs non-empty structured data, existing storage and a matching
                // caller; the unique id, group id and timestamp are passed through without checks.
                if (!TextUtils.isEmpty(structuredData) &&
                        mContentStorage != null && !TextUtils.isEmpty(pName) &&
                        pName.equals(packageName)) {
                    mContentStorage.insert(this, packageName, uniqueId, groupId, timestamp, structuredData);
                }
            }
        }
    }

    /**
     * True only when the calling pid's process name is non-empty and equals packageName; both
     * delete paths use it, so a client can only remove records of its own package.
     */
    private boolean isCallingPackage(String packageName){
        String pName = Util.getProcessName(this, Binder.getCallingPid());
        return !TextUtils.isEmpty(pName) && pName.equals(packageName);
    }

    private void delAssistData(String packageName, String uniqueId){
        if(!(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(uniqueId)) && mContentStorage != null
                && isCallingPackage(packageName)){
            mContentStorage.del(this, packageName, uniqueId);
        }
    }

    private void delAllAssistData(String packageName){
        if(!(TextUtils.isEmpty(packageName)) && mContentStorage != null
                && isCallingPackage(packageName)){
            mContentStorage.delAll(this, packageName);
        }
    }

    /**
     * Binder handed to clients after a successful bind; each call delegates to the outer service's
     * private method of the same name.
     */
    private class DataTransmissionServiceBinder extends IDataTransmissionService.Stub{

        public DataTransmissionService getService(){
            return DataTransmissionService.this;
        }

        @Override
        public void reportAssistData(AssistContent content) {
            DataTransmissionService.this.reportAssistData(content);
        }

        @Override
        public void delAssistData(String packageName, String uniqueId) {
            DataTransmissionService.this.delAssistData(packageName, uniqueId);
        }

        @Override
        public void delAllAssistData(String packageName) {
            DataTransmissionService.this.delAllAssistData(packageName);
        }
    };
}
