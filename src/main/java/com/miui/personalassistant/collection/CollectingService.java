/*
 * Receives collection requests as intents, turns each into a favorite or shopping record, and
 * stores or deletes it through the matching DAO. onHandleIntent dispatches on the "key_entry"
 * extra to four handlers. Each handler puts a URL into the bundle's "targetUrl" and calls doAdd or
 * doDelete. doAdd asks a parse server for details while a TimeoutTask, posted on the handler made
 * in onCreate, waits to store a bundle-only record if the server is slow. mInsertLock and the
 * task's isDataAdded flag let at most one of the two paths insert, and a late server answer then
 * updates the row. mParseType and mPkgName are rewritten per request and read when reporting
 * analytics.
 */
package com.miui.personalassistant.collection;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.collection.crawler.FavoriteCrawler;
import com.miui.personalassistant.collection.linker.FavoriteLinker;
import com.miui.personalassistant.collection.linker.ReflectLinker;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.BaseRecord;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.provider.FavoriteDao;
import com.miui.personalassistant.favorite.request.HttpRequest;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.shopping.util.ValueUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NotificationUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收集服务
 */

public class CollectingService extends IntentService {

    private static final String TAG = "CollectingService";

    /**
     * Message codes that AuxiliaryHandler.handleMessage switches on.
     */
    private static final int MESSAGE_WHAT_REQUEST_TIMEOUT = 1;
    private static final int MESSAGE_WHAT_TOAST = 2;
    private static final int MESSAGE_WHAT_NOTIFY = 3;

    /**
     * The DAOs are created lazily in onHandleIntent for the request's business type; doDelete,
     * insertDB, updateDB and isDataExisted use the one for the current type.
     */
    private FavoriteDao mFavoriteDao;
    private ShoppingDao mShoppingDao;
    /**
     * Created in onCreate, so it is bound to the looper of the thread running onCreate. Its
     * messages and the delayed TimeoutTask therefore run there, not on the IntentService worker
     * thread.
     */
    private Handler mAuxiliaryHandler;
    /**
     * Records which source gave the title: "server", "crawler" or "client", else "fail". It is
     * reset per intent and reported by trackParseRate. TimeoutTask calls the compose methods on
     * the handler thread, so both threads can write it.
     */
    private String mParseType = "fail";
    /**
     * Package part of the match component. It picks the direct-store path in doAdd and is used for
     * analytics; supplyMissingData can overwrite it from the record's component name.
     */
    private String mPkgName;
    /**
     * Shared by doAdd and TimeoutTask.run so that checking and setting isDataAdded, and the insert
     * that follows, happen as one step.
     */
    private final Object mInsertLock = new Object();

    public CollectingService() {
        // The name passed to IntentService is used for its worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8.0 and later the service runs in the foreground under notification id 1 for
        // as long as it lives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationUtil.buildServiceNotification(this));
        }
        mAuxiliaryHandler = new AuxiliaryHandler(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PALog.d(TAG, "onHandleIntent");
        if (intent == null) {
            PALog.w(TAG, "onHandleIntent: intent null, return");
            return;
        }
        // Business type 1 is favorites and is the default when the extra is absent; 0 is shopping.
        // For any other value no DAO is created, and the add path ends with a null record.
        int businessType = intent.getIntExtra("key_business_type",
                1);
        int entry = intent.getIntExtra("key_entry", -1);
        if (businessType == 1) {
            if (mFavoriteDao == null) {
                mFavoriteDao = new FavoriteDao(getApplicationContext());
            }
        } else if (businessType == 0) {
            if (mShoppingDao == null) {
                mShoppingDao = new ShoppingDao(getApplicationContext());
            }
        }
        // Reset per intent so a previous request's parse result is not reported for this one.
        mParseType = "fail";
        PALog.i(TAG, "onHandleIntent: businessType " + getBusinessTypeDesc(businessType)
                + ", entry " + getEntryDesc(entry));

        // Exceptions from any handler are logged and swallowed here, so the worker thread goes on
        // with the next queued intent.
        try {
            switch (entry) {
                case 1:
                    handleShare(intent.getStringExtra("key_url"), businessType, entry);
                    break;
                case 2:
                    handleHack(intent, businessType, entry);
                    break;
                case 3:
                    handleOldOpenPlatform(intent, businessType, entry);
                    break;
                case 4:
                    // The new platform sends a batch of bundles under "bundles"; a missing or
                    // empty list does nothing.
                    ArrayList<Bundle> bundles = intent.getParcelableArrayListExtra("bundles");
                    if (bundles != null && bundles.size() > 0) {
                        handleNewOpenPlatform(intent, bundles, businessType, entry);
                    }
                    break;
                default:
                    PALog.w(TAG, "onHandleIntent: invalid entry");
            }
        } catch (Exception e) {
            PALog.e(TAG, "onHandleIntent", e);
        }
    }

    /**
     * A system share carries only a URL. A new bundle holding it as "targetUrl" is built, so every
     * other field must come from the server.
     */
    private boolean handleShare(String originalUrl, int businessType, int entry) {
        PALog.i(TAG, "handleShare");
        if (TextUtils.isEmpty(originalUrl)) {
            PALog.w(TAG, "handleShare: originalUrl is empty");
            return false;
        }
        Bundle bundle = new Bundle();
        setOriUrlOnTargetUrl(bundle, originalUrl);
        return doAdd(originalUrl, bundle, businessType, entry);
    }

    private boolean handleHack(Intent intent, int businessType, int entry) {
        PALog.i(TAG, "handleHack");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            PALog.w(TAG, "handleHack: bundle is null");
            return false;
        }
        String oriUrl = setOriUrlOnTargetUrl(bundle);
        if (TextUtils.isEmpty(oriUrl)) {
            PALog.w(TAG, "handleHack: oriUrl is empty");
            return false;
        }
        // For favorites, capturing a URL that is already stored toggles it off. The row is deleted
        // and nothing is added. Shopping captures always go to doAdd.
        if (businessType == 1
                && isDataExisted(businessType, oriUrl)) {
            PALog.i(TAG, "handleHack: data is existed");
            doDelete(businessType, entry, oriUrl);
            return true;
        }
        return doAdd(oriUrl, bundle, businessType, entry);
    }

    private void handleNewOpenPlatform(Intent intent, ArrayList<Bundle> bundles, int businessType,
                                       int entry) {
        // "action_fav" defaults to true, which adds. When it is false, rows are deleted by each
        // bundle's own "targetUrl", with no "targetData" fallback.
        boolean isAddOperation = intent.getBooleanExtra("action_fav",
                true);
        if (isAddOperation) {
            PALog.i(TAG, "handleNewOpenPlatform add");
            // Each bundle gets its own server request and timeout in turn, so a batch of n bundles
            // blocks this worker for up to n request durations. Bundles without a URL are skipped.
            for (Bundle b : bundles) {
                String oriUrl = setOriUrlOnTargetUrl(b);
                if (TextUtils.isEmpty(oriUrl)) {
                    PALog.w(TAG, "handleNewOpenPlatform: oriUrl is empty");
                    continue;
                }
                doAdd(oriUrl, b, businessType, entry);
            }
        } else {
            PALog.i(TAG, "handleNewOpenPlatform delete");
            for (Bundle b : bundles) {
                String targetUrl = b.getString("targetUrl");
                if (!TextUtils.isEmpty(targetUrl)) {
                    doDelete(businessType, entry, targetUrl);
                }
            }
        }
    }

    /**
     * Same flow as handleHack, but without the favorite toggle: an existing URL is added again.
     */
    private boolean handleOldOpenPlatform(Intent intent, int businessType, int entry) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            PALog.w(TAG, "handleOldOpenPlatform: bundle is null");
            return false;
        }
        String oriUrl = setOriUrlOnTargetUrl(bundle);
        if (TextUtils.isEmpty(oriUrl)) {
            PALog.w(TAG, "handleOldOpenPlatform: oriUrl is empty");
            return false;
        }
        return doAdd(oriUrl, bundle, businessType, entry);
    }


    /**
     * 删除收藏
     * @param businessType 业务类型
     * @param entry 收藏入口 方式
     * @param originalUrl 地址信息  以 targetUrl 为准
     */
    private void doDelete(int businessType, int entry, String originalUrl) {
        PALog.i(TAG, "doDelete businessType " + getBusinessTypeDesc(businessType) +
                ", entry " + getEntryDesc(entry));

        // A shopping delete is followed by a list-refresh broadcast; a favorite delete sends none.
        if (businessType == 0) {
            mShoppingDao.deleteRecordByUrl(originalUrl);
            ShoppingUtil.sendUpdateDataBroadcast(getBaseContext());
        } else if (1 == businessType) {
            mFavoriteDao.delete(originalUrl);
        }
    }

    /**
     * 收藏新的内容
     * @param oriUrl url地址信息
     * @param bundle 参数信息
     * @param businessType 业务类型
     * @param entry  收藏入口
     * @return  收藏是否成功
     */
    private boolean doAdd(String oriUrl, Bundle bundle, int businessType, int entry) {
        PALog.i(TAG, "doAdd");
        if (TextUtils.isEmpty(oriUrl)) {
            PALog.w(TAG, "doAdd oriUrl is empty");
            return false;
        }

        PALog.d(TAG, "oriUrl="+oriUrl);
        // Cleared per call so the package from an earlier request cannot pick the direct-store
        // path.
        mPkgName = null;
        String matchComponentName = null;
        String targetTitle = null;
        String targetAuthor = null;

        if (bundle != null) { //BaseRecord中extras信息
            matchComponentName = bundle.getString("matchComponent");
            targetTitle = bundle.getString("targetTitle");  //title
            targetAuthor = bundle.getString("targetAuthor");   //author
            if (!TextUtils.isEmpty(matchComponentName)) {
                // The component is "package/class", so "a.b/a.b.Main" gives mPkgName "a.b". A
                // value without a slash yields the whole string.
                String[] tmpArr = matchComponentName.split("/");
                if (tmpArr.length > 0) {
                    mPkgName = tmpArr[0];
                }
            }
        }

        BaseRecord entity = null;
        //小米商城直接入库，不请求服务端解析
        if (businessType == 0 && "com.xiaomi.shop".equals(mPkgName)) {
            // This branch arms no timer and makes no request. The record comes only from the
            // bundle and is inserted with hasResponse false.
            long time = System.currentTimeMillis();
            entity = composeShoppingRecord(bundle, null, time);
            insertDBAndNotify(entity, businessType, false);
        } else {
            TimeoutTask task = triggerCountDown(bundle, businessType);   //设置一个延时线程task，查询超时时操作

            // This call blocks the worker thread until the request returns. Meanwhile the
            // TimeoutTask may fire on the handler thread and insert a bundle-only record.
            String response = doNetParsing(businessType, oriUrl, matchComponentName, targetTitle, targetAuthor);   //请求服务端解析
            PALog.d(TAG, "doAdd: server response: " + response);
            boolean hasResponse = !TextUtils.isEmpty(response);
            if (!hasResponse) {
                PALog.i(TAG, "doAdd response is empty");
            }
            // Under the lock there are three cases. If the timer already inserted and the server
            // answered, the record is rebuilt and its row updated by URL. If the timer has not
            // inserted, this path claims the insert. If the timer inserted and there was no
            // answer, nothing more happens.
            synchronized (mInsertLock) {
                if (task.isDataAdded && hasResponse) {
                    switch (businessType) {
                        case 1:
                            entity = composeFavoriteRecord(bundle, response);
                            break;
                        case 0:
                            entity = composeShoppingRecord(bundle, response, System.currentTimeMillis());
                            break;
                        default:
                    }
                    if (entity != null) {
                        updateDB(businessType, entity);
                    }
                }else if(!task.isDataAdded){

                    // The flag is set before composing. If composing then yields null, the method
                    // returns false and a later timeout still skips its insert.
                    task.isDataAdded = true;
                    mAuxiliaryHandler.removeMessages(MESSAGE_WHAT_REQUEST_TIMEOUT);
                    switch (businessType) {
                        case 1:
                            entity = composeFavoriteRecord(bundle, response);
                            break;
                        case 0:
                            entity = composeShoppingRecord(bundle, response, System.currentTimeMillis());
                            break;
                        default:
                    }
                    if (entity == null) {
                        // Returning here also skips the analytics calls below.
                        return false;
                    }
                    insertDBAndNotify(entity, businessType, hasResponse);
                }
            }
        }
        // Analytics run on every path that did not return early, whether the record came from the
        // server, the timer or the direct-store branch.
        trackDataAcquireWay(entry);
        if (businessType == 0 && bundle != null) {
            String source = bundle.getString("targetSource");
            trackRecordSource(matchComponentName, source);
        }
        // Uses mPkgName as last set, possibly by supplyMissingData from the record's component,
        // and "unknown" when none was found.
        trackParseRate(TextUtils.isEmpty(mPkgName) ? "unknown" : mPkgName, mParseType);
        return true;
    }

    private TimeoutTask triggerCountDown(Bundle bundle, int businessType) {
        // Posting the runnable with postDelayed makes the handler call task.run() directly after
        // the delay. The task is returned so doAdd can read isDataAdded. Favorites wait 5000 ms;
        // other types wait 3000 ms.
        PALog.i(TAG, "triggerCountDown");
        TimeoutTask task = new TimeoutTask(bundle, businessType);
        long delay = 3000L;
        if (businessType == 1) {
            delay = 5000L;
        }
        mAuxiliaryHandler.postDelayed(task, delay);
        return task;
    }

    /**
     * 客户端利用服务端的数据
     * @param businessType  业务类型
     * @param url 原始地址
     * @param matchComponent 组件名
     * @param title 标题
     * @param author 作者
     * @return 服务端返回的数据
     */
    private String doNetParsing(int businessType, String url, String matchComponent, String title, String author) {
        // Runs synchronously on the caller's thread. Shopping sends the start time and favorites
        // send the author. Other business types return null, but the elapsed time is still
        // tracked.
        PALog.i(TAG, "doNetParsing: type " + getBusinessTypeDesc(businessType) + ", cn " + matchComponent);
        long time = System.currentTimeMillis();
        String response = null;
        if (businessType == 0) {
            ShoppingRequest request = new ShoppingRequest(this);
            response = request.reqShoppingParseServer(url, matchComponent, title, time);
        } else if (businessType == 1) {
            HttpRequest request = new HttpRequest(this);
            response = request.reqParseServer(url, matchComponent, title, author);
        }
        trackServerTimeConsuming(time);
        return response;
    }

    private ShoppingRecord composeShoppingRecord(Bundle bundle, String resultStr,
                                                 long time) {
        // Server data comes first. When the server's url differs from its originUrl, the server
        // url is also kept as the commission URL, e.g. url "u2" and originUrl "u1" give
        // commissionUrl "u2". Bundle fields then fill gaps. Callers pass null when there is no
        // server data, leaving a record built from the bundle.
        PALog.i(TAG, "composeShoppingRecord");
        ShoppingRecord record = null;
        if (!TextUtils.isEmpty(resultStr)) {
            record = ValueUtil.parseRecord(resultStr);
            if (record != null && !TextUtils.isEmpty(record.getUrl()) && !TextUtils.isEmpty(record.getOriginUrl()) && !TextUtils.equals(record.getUrl(), record.getOriginUrl())) {
                record.setCommissionUrl(record.getUrl());
            }
            if (record != null && !TextUtils.isEmpty(record.getTitle())) {
                mParseType = "server";
            }
        }
        if (record == null) {
            record = new ShoppingRecord();
        }
        if (bundle != null) {
            // supplyMissingData returns null when neither the server nor the bundle gave a URL,
            // which is why every step below checks record for null.
            record = (ShoppingRecord) supplyMissingData(record, bundle);
        }
        //服务端商品价格没有，用客户端返回的进行避免
        if (record != null && TextUtils.isEmpty(record.getPrice())) {
            // The bundle's "targetPrice" is used only when the server left the price empty.
            if (bundle != null && bundle.containsKey("targetPrice")) {
                record.setPrice(bundle.getString("targetPrice"));
            }
        }

        if (record != null) {
            record.setCollectTime(time);
        }
        // When no app name was found and ShoppingUtil.isMiShop accepts the component, a fixed app
        // name is set.
        if (record != null && TextUtils.isEmpty(record.getAppName()) && ShoppingUtil.isMiShop(record.getComponentName())) {
            record.setAppName("\u5c0f\u7c73\u5546\u57ce");
        }
        return record;
    }

    private FavoriteRecord composeFavoriteRecord(Bundle bundle, String resultStr) {
        // Takes the server answer, or null from TimeoutTask. It may then crawl the page and link
        // the crawled fields onto the record. Bundle data fills the remaining gaps. The result is
        // null when no URL is known.
        PALog.d(TAG, "composeFavoriteRecord");
        com.miui.personalassistant.favorite.util.ValueUtil.ParseResult parseResult =
                com.miui.personalassistant.favorite.util.ValueUtil.parse(resultStr);
        FavoriteRecord record = null;
        if (parseResult != null) {
            record = parseResult.record;
            if (record != null && !TextUtils.isEmpty(record.getTitle())) {
                mParseType = "server";
            }
            if (record != null) {
                // A crawl happens only when the server result asks for native parsing and supplies
                // parse info. Each fetched field is set on the record by name through the
                // reflection linker.
                if (parseResult.nativeParse && parseResult.parseInfo != null) {
                    PALog.i(TAG, "composeFavoriteRecord: try crawl");
                    FavoriteCrawler crawler = new FavoriteCrawler();
                    // fetch web crawl data
                    Map<String, Object> fieldMap = crawler.fetch(getBaseContext(),
                            parseResult.parseInfo);
                    ReflectLinker reflectLinker = new FavoriteLinker();
                    // Taken before linking, so it means the server gave no title. If the crawl
                    // then fills one, the title is credited to the crawler.
                    boolean isTitleCrawlFailed = TextUtils.isEmpty(record.getTitle());
                    for (Map.Entry<String, Object> entry : fieldMap.entrySet()) {
                        PALog.d(TAG, "composeFavoriteRecord: link field " + entry.getKey() +
                                " to " + entry.getValue());
                        reflectLinker.link(record, entry.getKey(), entry.getValue());
                    }
                    if (isTitleCrawlFailed && !TextUtils.isEmpty(record.getTitle())) {
                        mParseType = "crawler";
                    } else {
                        PALog.d(TAG, "composeFavoriteRecord: crawl pass failed");
                    }
                    // Any record with a stored body is forced to the activity style.
                    if (!TextUtils.isEmpty(record.getBody()) && !record.getStyleActivity()) {
                        // if had stored content, style must be activity.
                        record.setStyleActivity(true);
                    }
                }
            }
        }
        if (record == null) {
            record = new FavoriteRecord();
        }
        // The creation time is stored as a string of epoch milliseconds, set even for records
        // built without server data.
        record.setCtime(System.currentTimeMillis() + "");
        return (FavoriteRecord) supplyMissingData(record, bundle);
    }

    private BaseRecord supplyMissingData(BaseRecord record,
                                         Bundle bundle) {
        // Only empty fields are filled, so server values win over bundle values. The one exception
        // is the intent action, which is always taken from the bundle.
        PALog.i(TAG, "supplyMissingData");
        if (record == null || bundle == null) {
            return record;
        }
        //URL
        String uri;
        // A URL from "targetUrl" becomes both the url and the originUrl.
        if (TextUtils.isEmpty(record.getUrl()) && bundle.containsKey("targetUrl")) {
            uri = bundle.getString("targetUrl");
            if (!TextUtils.isEmpty(uri)) {
                record.setUrl(uri);
                record.setOriginUrl(uri);
            }
        }
        // Without a URL the record is dropped. Callers treat null as nothing to store.
        if (TextUtils.isEmpty(record.getUrl())) {
            return null;
        }
        //Origin URL
        if (TextUtils.isEmpty(record.getOriginalUri()) && bundle.containsKey("targetData")) {
            uri = bundle.getString("targetData");
            if (!TextUtils.isEmpty(uri)) {
                record.setOriginalUri(uri);
            }
        }
        //Thumbnail
        String[] thumbnails = record.getThumbnails();
        // Replaced when there are no thumbnails or the first one is empty; the bundle image
        // becomes a one-element array.
        if ((thumbnails == null || thumbnails.length <= 0
                || TextUtils.isEmpty(thumbnails[0])) && bundle.containsKey("targetImage")) {
            uri = bundle.getString("targetImage");
            if (!TextUtils.isEmpty(uri)) {
                record.setThumbnails(new String[]{uri});
            }
        }
        record.setIntentAction(bundle.getString("matchAction"));
        //Component Name
        String cn = record.getComponentName();
        // Only a null component from the server is replaced. An empty one is kept, and the package
        // step below is then skipped.
        if (cn == null) {
            PALog.i(TAG, "server componentName fail");
            cn = bundle.getString("matchComponent");   //有分享的数据则用
            record.setComponentName(cn);
        }

        if (!TextUtils.isEmpty(cn)) {
            String[] tmpArr = cn.split("/");
            if (tmpArr.length > 0) {
                mPkgName = tmpArr[0];
                if (TextUtils.isEmpty(record.getAppName())) {
                    // The app name is looked up from the component's package only when no name is
                    // set yet.
                    record.setAppName(Util.getAppName(this, mPkgName));   //APP名 没有有显示空
                }
            }
        }
        //Title
        if (TextUtils.isEmpty(record.getTitle()) && bundle.containsKey("targetTitle")) {
            String title = bundle.getString("targetTitle");
            if (!TextUtils.isEmpty(title)) {
                // A title taken from the bundle credits the client as the parse source.
                mParseType = "client";
                record.setTitle(title);
            }
        }
        return record;
    }

    /**
     * 存入数据库并且发出通知
     * @param entity 要存入的记录
     * @param businessType 业务类型
     * @param hasResponse 服务端是否有返回
     * @return 数据库插入的结果
     */
    private boolean insertDBAndNotify(BaseRecord entity, int businessType,
                                      boolean hasResponse) {
        PALog.i(TAG, "insertDBAndNotify");
        // A record without a URL is never stored.
        if (TextUtils.isEmpty(entity.getUrl())) {
            return false;
        }
        boolean result = insertDB(businessType, entity, hasResponse);
        // The notification, the list-refresh broadcast and, for favorites, the local broadcast
        // with the record are sent only when insertDB returns false. The refresh broadcast goes
        // out for both business types.
        if (!result) {
            notify(businessType, entity);
            ShoppingUtil.sendUpdateDataBroadcast(getBaseContext());
            if (businessType == 1) {
                sendLocalBoardCastForAddOp(entity, 1);
            }
        }
        return result;
    }

    private boolean insertDB(int businessType, BaseRecord entity, boolean hasResponse) {
        PALog.i(TAG, "insertDB");
        // The business type and the record's class must agree; otherwise nothing is inserted and
        // false is returned. For shopping, hasResponse is passed on to the DAO.
        switch (businessType) {
            case 1:
                if (entity instanceof FavoriteRecord) {
                    return mFavoriteDao.insert((FavoriteRecord) entity);
                }
                break;
            case 0:
                if (entity instanceof ShoppingRecord) {
                    return mShoppingDao.addHackRecord(((ShoppingRecord) entity), hasResponse);
                }
                break;
            default:
        }
        return false;
    }

    private void notify(int businessType, BaseRecord entity) {
        PALog.i(TAG, "notify");
        boolean needNotify;
        // Shopping notifies only when the "key_shopping_notify" preference (default true) is on
        // and the goods pass ShoppingUtil.isGoodsValid. Favorites never notify. Other types ask
        // to, but the handler shows nothing without a channel.
        switch (businessType) {
            case 0:
                boolean notify = PrefUtil.getBoolean(this, "key_shopping_notify", true);
                needNotify = notify && ShoppingUtil.isGoodsValid((ShoppingRecord) entity);
                break;
            case 1:
                needNotify = false;
                break;
            default:
                needNotify = true;
        }
        if (needNotify) {
            String content = entity.getTitle();
            Message msg = Message.obtain();
            msg.what = MESSAGE_WHAT_NOTIFY;
            msg.arg1 = businessType;
            // The notification text is the title, or the URL when the title is empty. Sending it
            // to the handler shows it on the handler's thread.
            msg.obj = TextUtils.isEmpty(content) ? entity.getUrl() : content;
            mAuxiliaryHandler.sendMessage(msg);
        }
    }

    private void updateDB(int businessType, BaseRecord entity) {
        PALog.i(TAG, "updateDB");
        // Favorites update by record; shopping updates the row matching the record's URL, which is
        // the same URL the earlier insert used.
        switch (businessType) {
            case 1:
                if (entity instanceof FavoriteRecord) {
                    mFavoriteDao.update((FavoriteRecord) entity);
                }
                break;
            case 0:
                if (entity instanceof ShoppingRecord) {
                    mShoppingDao.updateHackRecordByUrl(entity.getUrl(), (ShoppingRecord) entity);
                }
            default:
        }
    }

    private boolean isDataExisted(int businessType, String originalUrl) {
        // Only favorites can already exist; shopping always reports false, so it never toggles
        // off.
        if (1 == businessType) {
            return mFavoriteDao.isExisted(originalUrl);
        } else {
            return false;
        }
    }

    private String setOriUrlOnTargetUrl(Bundle bundle, String originalUrl) {
        // Share entry: the bare URL is written as "targetUrl", so supplyMissingData later finds it
        // there.
        bundle.putString("targetUrl", originalUrl);
        return originalUrl;
    }

    private String setOriUrlOnTargetUrl(Bundle bundle) {
        // When "targetUrl" is empty, "targetData" is used and written back as "targetUrl". For
        // example, targetData "x" alone gives targetUrl "x" and returns "x". The write happens
        // even when "targetData" is absent.
        String oriUrl = bundle.getString("targetUrl");
        if (TextUtils.isEmpty(oriUrl)) {
            oriUrl = bundle.getString("targetData");
            bundle.putString("targetUrl", oriUrl);
        }
        return oriUrl;
    }

    private void sendLocalBoardCastForAddOp(BaseRecord record, int type) {
        // Only receivers registered with LocalBroadcastManager in this process get it. The record
        // is under "key_added_object" and the type under "key_add_type".
        Intent intent = new Intent("com.miui.personalassistant.catcher_add_operation");
        intent.putExtra("key_added_object", record);
        intent.putExtra("key_add_type", type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Static and holding only a weak reference to the application context, so queued messages do
     * not keep the service alive.
     */
    private static class AuxiliaryHandler extends Handler {

        WeakReference<Context> mAppCtxRef;

        AuxiliaryHandler(Context applicationContext) {
            mAppCtxRef = new WeakReference<>(applicationContext);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the context has been collected, the message is dropped.
            Context appCtx = mAppCtxRef.get();
            if (appCtx == null) {
                PALog.w(TAG, "handleMessage: appCtx null");
                return;
            }
            int what = msg.what;
            String title = null;
            String channelKey = null;
            String content;
            switch (what) {
                case MESSAGE_WHAT_TOAST:
                    ToastUtil.show(appCtx, R.string.error_share_not_support);
                    break;
                case MESSAGE_WHAT_REQUEST_TIMEOUT:
                    // A TimeoutTask sent as a message object is run here; the delayed post from
                    // triggerCountDown reaches run() without passing through this case.
                    if (msg.obj instanceof TimeoutTask) {
                        TimeoutTask task = ((TimeoutTask) msg.obj);
                        task.run();
                    }
                    break;
                case MESSAGE_WHAT_NOTIFY:
                    content = (String) msg.obj;
                    int businessType = msg.arg1;
                    long time = msg.arg2;
                    switch (businessType) {
                        case 1:
                            title = appCtx.getString(R.string.notification_title);
                            channelKey = "Favorite";
                            break;
                        case 0:
                            title = appCtx.getString(R.string.shopping_notification_title);
                            channelKey = "Shopping";
                            break;
                        default:
                    }
                    // A business type other than 0 or 1 has no channel, so no notification is
                    // shown.
                    if (channelKey == null) {
                        break;
                    }
                    NotificationUtil.showNotification(Application.getAppContext(), channelKey, title, content);
                    PALog.i(TAG, "handleMessage: notification takes = " + (System.currentTimeMillis() - time)
                            + " from request server");
                    break;
                default:
            }
        }
    }

    /**
     * Non-static so it can use the service's lock and compose methods. isDataAdded is read and
     * written only while mInsertLock is held, by this class and by doAdd.
     */
    private class TimeoutTask implements Runnable {

        private Bundle bundle;
        private int businessType;
        private boolean isDataAdded;

        private TimeoutTask(Bundle bundle, int businessType) {
            this.bundle = bundle;
            this.businessType = businessType;
        }

        @Override
        public void run() {
            // Runs on the handler thread. If doAdd already claimed the insert, this does nothing.
            // Otherwise it stores a record built from the bundle alone, with hasResponse false. If
            // that record is null, the flag stays false, and doAdd can still insert when the
            // server answers.
            synchronized (mInsertLock) {
                PALog.i(TAG, "TimeoutTask: run: isDataAdded " + isDataAdded);
                if (!isDataAdded) {
                    BaseRecord entity = null;
                    switch (businessType) {
                        case 1:
                            entity = composeFavoriteRecord(bundle, null);
                            break;
                        case 0:
                            entity = composeShoppingRecord(bundle, null, System.currentTimeMillis());
                            break;
                        default:
                    }
                    if (entity == null) {
                        PALog.w(TAG, "TimeoutTask run: record is null");
                        return;
                    }
                    PALog.w(TAG, "TimeoutTask run: adding data");
                    insertDBAndNotify(entity, businessType, false);
                    isDataAdded = true;
                }
            }
        }
    }

    private void trackDataAcquireWay(int entry) {
        // Maps the entry to the mode name reported to analytics; entries outside 1 to 4 report
        // nothing.
        String mode = null;
        switch (entry) {
            case 1:
                mode = "share";
                break;
            case 2:
                mode = "hack";
                break;
            case 3:
                mode = "old_platform";
                break;
            case 4:
                mode = "new_platform";
            default:
        }
        if (mode == null) {
            return;
        }
        MiStatUtil.recordAddFavorite(mode);
    }

    private void trackRecordSource(String pkgName, String source) {
        // The value is whatever Util.getPackageFromComponent returns for the component. When a
        // source is given, it is suffixed with "_" and the source.
        String param = TextUtils.isEmpty(source) ? "" : "_" + source;
        HashMap<String, String> map = new HashMap<>();
        map.put("packageName", Util.getPackageFromComponent(pkgName) + param);
        MiStatUtil.recordShoppingCountEvent("shopping_app_total", map);
    }

    private void trackServerTimeConsuming(long startTime) {
        HashMap<String, String> params = new HashMap<>();
        // Elapsed milliseconds since the request began, sent as a string.
        String time = "" + (System.currentTimeMillis() - startTime);
        params.put("time", time);
        MiStatUtil.recordFavoriteCountEvent("favorite_request_time", params);
    }

    private void trackParseRate(String pkgName, String type) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Dots in the package become underscores to form the key, e.g. "a.b.c" becomes "a_b_c",
        // and the value is the parse type.
        map.put(pkgName.replace('.', '_'), type);
        MiStatUtil.recordFavoriteCountEvent("parse_rate", map);
    }

    private String getBusinessTypeDesc(int businessType) {
        // Used only in log messages.
        switch (businessType) {
            case 1:
                return "favorite";
            case 0:
                return "shopping";
            default:
                return "unknown";
        }
    }

    private String getEntryDesc(int entry) {
        switch (entry) {
            case 2:
                return "contentCatcher";
            case 4:
                return "newPlatform";
            case 3:
                return "oldPlatform";
            case 1:
                return "systemShare";
            case -1:
                return "invalid";
            default:
                return "unknown";
        }
    }
}
