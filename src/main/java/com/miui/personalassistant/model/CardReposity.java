/*
 * Keeps the local card-service table and the server in step: it fetches the service list page by
 * page, decides a status for each service, and syncs pending subscribe and unsubscribe changes in
 * the background. Statuses are ints where a negative value marks a change not yet sent; the sync
 * turns -3 into 3 and -4 into 4, and getCardStatus hides the sign. fetchRemoteServices holds an
 * in-memory copy of fetched services, refetching only after the expiry window, and onFetched
 * stores each page and saves the server version. Every network call goes through a PARequest
 * subclass whose URL is built lazily from the API host on first use.
 */
package com.miui.personalassistant.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.push.AssistPushManager;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CardReposity {
	private static final String TAG = "CardReposity";

	public static final String PARAM_SERVICES = "services";

	/**
	 * True whenever the host is not the online one; this bypasses the cache in fetchRemoteServices
	 * and adds a timestamp to every request.
	 */
	private static final boolean DEBUG_INTERNAL = !HostManager.isOnline();
	/**
	 * Compared with differences of System.currentTimeMillis(), so this is in milliseconds: 0xEA60
	 * * 15 is 900000, fifteen minutes outside debug.
	 */
	private static final long EXPIRE_DURATIION = DEBUG_INTERNAL ? 0x3A98 : 0xEA60 * 15;

	/**
	 * Returned in place of null; it is unmodifiable, so callers must not add to it.
	 */
	private static final List<ServiceInfo> EMPTY = Collections.unmodifiableList(new ArrayList<ServiceInfo>(0));

	/**
	 * Guarded by its own monitor; pages are appended as fetched and cleared when the window
	 * expires or cards change.
	 */
	private List<ServiceInfo> mCachedServiceInfos;
	/**
	 * Zero forces the next fetchRemoteServices call to go to the network.
	 */
	private long mLastFetchTime;
	/**
	 * Sent as serviceVersion, loaded lazily from CardDb, and saved back only after a page stores
	 * without failure.
	 */
	private volatile long mCloudVersion;
	/**
	 * Last page fetched with a non-null result, so getNextPage(true) asks for the one after it.
	 */
	private int mPage;
	/**
	 * Cleared when a fetched page is empty, which makes later page requests return EMPTY without a
	 * network call.
	 */
	private boolean mHasMorePage;

	private static String sCardInfoUrl;
	private static String sCardSubscribeUrl;
	private static String sCardUnsubscribeUrl;
	private static String sServiceInfoUrl;
	private static String sCardVerReportUrl;


	/**
	 * The holder class is initialized on the first getInstance call, so the shared instance is
	 * built lazily under the JVM's class-init locking.
	 */
	private static class Holder {
		static CardReposity instance = new CardReposity();
	}

	public static CardReposity getInstance() {
		return Holder.instance;
	}

	public CardReposity() {
		mCachedServiceInfos = new ArrayList<ServiceInfo>();
		mLastFetchTime = 0L;
		mCloudVersion = 0L;
		mPage = 0;
		mHasMorePage = true;
	}

	public boolean storeService(Context context, ServiceInfo info, int status) {
		return CardDb.storeService(context, info, status);
	}

	public List<ServiceInfo> loadServices(Context context) {
		List<ServiceInfo> serviceInfos = CardDb.loadServices(context);
		mCloudVersion = CardDb.getCloudVersion(context);
		return serviceInfos;
	}

	/**
	 * Does nothing unless a stored entry with this key exists; the stored cards and status are
	 * kept, and only the service fields are replaced.
	 */
	public void updateService(Context context, ServiceInfo newInfo) {
		CardDb.Entry oldEntry = CardDb.getService(context, newInfo.getCategoryKey());
		if (oldEntry != null && oldEntry.info != null) {
			int status = oldEntry.status;
			PALog.w(CardReposity.TAG, "update service key = " + newInfo.getCategoryKey());
			newInfo.setCards(oldEntry.info.getCards());
			storeService(context, newInfo, status);
		}
	}

	/**
	 * Services whose cards are missing locally are queried again; previously closed ones (4 or -4)
	 * keep their status, every other one is marked -3 for subscription. Clearing the cache and
	 * mLastFetchTime makes the next fetch go to the network, and submitSubscribe runs even when
	 * nothing mismatched.
	 */
	public void updateCards(final Context context, final List<CardConfig.Card> cards) {
		if (cards == null || cards.isEmpty()) {
			return;
		}

		List<Integer> mismatchServiceIds = findMismatchServices(context,cards);
		if (mismatchServiceIds != null && !mismatchServiceIds.isEmpty() ) {
			List<ServiceInfo> serviceInfos = ServiceQuery.query(context,mismatchServiceIds);
			if (serviceInfos!=null && serviceInfos.size()>0 ) {
				for (ServiceInfo serviceInfo : serviceInfos) {
					int status = CardDb.getServiceStatus(context, serviceInfo.getCategoryKey());
					if (status == 4 || status == -4) {
						storeService(context, serviceInfo, status);
					} else {
						storeService(context, serviceInfo, -3);
					}
				}
				clearServiceInfoCache();
				mLastFetchTime = 0L;
			}
		}
		submitSubscribe(context);
	}

	public void updateCardVersion(final Context context, final String categoryKey, final long ver) {
		CardVerReport.report(context, categoryKey, ver);
	}

	/**
	 * Finds the services whose given cards are not among the cards of the subscribed services.
	 * @param context Context{@link Context}
	 * @param cards cards to check
	 * @return category ids of the mismatching services
	 */
	private List<Integer> findMismatchServices(Context context ,final List<CardConfig.Card> cards) {
		// Keyed by service id, while each card is looked up by its category id.
		Map<Integer, ServiceInfo> subedCards = new HashMap<Integer, ServiceInfo>();
		List<ServiceInfo> opened = Opened.find(context);
		for (ServiceInfo serviceInfo: opened) {
			subedCards.put(serviceInfo.getServiceId(), serviceInfo);
		}
		List<Integer> mismatchServices = new ArrayList<Integer>();
		for (CardConfig.Card card :cards) {
			ServiceInfo info = subedCards.get(card.getCategoryId());
			boolean isMatch = true;
			// A card is reported when its category has no opened service or none of that service's
			// cards has its id; two missing cards of one category add that id twice.
			if (info != null && info.getCards()!=null) {
				for (CardConfig.Card card1: info.getCards()) {
					if (card1.getCardId() == card.getCardId()) {
						isMatch = false;
					}
				}
			}
			if (isMatch) {
				PALog.d(CardReposity.TAG, "CARDSERVICE - found missmatch service key = " + card.getCategoryKey());
				mismatchServices.add(card.getCategoryId());
			}
		}
		return mismatchServices;
	}

	/**
	 * Returns the absolute value, so a pending -3 and a synced 3 both read as 3.
	 */
	public int getCardStatus(Context context, String key) {
		int status = CardDb.getServiceStatus(context, key);
		if(status<0)
			status = -status;
		return status;
	}

	/**
	 * A positive status is stored negated, marking it pending for the next submitSubscribe; for
	 * example asking for 4 on a service at 3 stores -4, which NeedSyncOfClosed then picks up.
	 * Requesting the current absolute status returns true without a write, and zero or negative is
	 * refused.
	 */
	public boolean setCardStatus(Context context, String key, int status) {
		int exist_status = getCardStatus(context, key);
		if(status==exist_status)
			return true;
		if(status>0)
			return CardDb.setServiceStatus(context, key, -status);
		PALog.e(TAG, "Should not set negative status");
		return false;
	}

	/**
	 * Runs on a background thread and only when a network is connected; both checks run, subscribe
	 * first, and the unsync flag is set if either changed anything.
	 */
	public void submitSubscribe(final Context context) {
		ThreadDispatcher.runInBackground(new Runnable() {
			@Override
			public void run() {
				if(NetworkUtils.isNetWorkConnected(context)){
					boolean isNeedSync=checkSubscribe(context);
					boolean isNeedSync2=checkUnSubscribe(context);
					if(isNeedSync||isNeedSync2)
						CloudServiceUtil.setUnSync(context,"22");
				}
			}
		});
	}

	/**
	 * One request unsubscribes all -4 services; on success each is stored as 4 and its push topic
	 * dropped, on failure they stay at -4 and are retried on the next call.
	 */
	private boolean checkUnSubscribe(Context context) {
		final List<ServiceInfo> serviceInfos = NeedSyncOfClosed.find(context);
		if (serviceInfos.isEmpty()) {
			return false;
		}
		List<Integer> serviceIds = new ArrayList<Integer>();
		for (ServiceInfo serviceInfo : serviceInfos) {
			serviceIds.add(serviceInfo.getServiceId());

		}
		boolean isNeedSync=false;
		boolean unSubscribeServicesSuccess=UnSubscriber.unSubscribe(context , serviceIds);
		if(unSubscribeServicesSuccess) {
			for (ServiceInfo serviceInfo : serviceInfos) {
				CardDb.storeService(context, serviceInfo, 4);
				AssistPushManager.getInstance(context).unsubscribeTopic(serviceInfo.getCategoryKey());
				isNeedSync=true;
			}
		}
		return isNeedSync;
	}

	/**
	 * Each pending service gets a fresh card list so the server's reply replaces old cards;
	 * returned cards are matched back by category key. A null reply leaves every service at -3 and
	 * returns false.
	 */
	private boolean checkSubscribe(Context context) {
		final List<ServiceInfo> serviceInfos = NeedSyncOfOpened.find(context);
		if (serviceInfos.isEmpty()) {
			return false;
		}
		List<Integer> serviceIds = new ArrayList<Integer>();
		Map<String, ServiceInfo> keyInfoMap = new HashMap<String, ServiceInfo>();
		for (ServiceInfo serviceInfo : serviceInfos) {
			serviceIds.add(serviceInfo.getServiceId());
			keyInfoMap.put(serviceInfo.getCategoryKey(), serviceInfo);
			serviceInfo.setCards(new ArrayList<CardConfig.Card>());
		}

		final List<CardConfig.Card> cards = Subscriber.subscribe(context, serviceIds);
		if (cards != null) {
			for (CardConfig.Card card : cards) {
				ServiceInfo info = keyInfoMap.get(card.getCategoryKey());
				if (info != null) {
					info.getCards().add(card);
					PALog.v(CardReposity.TAG, "CARDSERVICE - subscribed card = " + card.getCardId() + " template = " + card.getTemplate());
				} else {
					PALog.w(CardReposity.TAG, "CARDSERVICE - Failed to subscribed card id:" + card.getCardId());
				}
			}
			return saveSubscribedCard(context, serviceInfos);
		}
		return false;
	}

	/**
	 * Every service is stored as 3 even if no card came back for it; the push topic is subscribed
	 * only when the store succeeded.
	 */
	private boolean saveSubscribedCard(final Context context, final List<ServiceInfo> serviceInfos) {
		boolean isNeedSync=false;
		for (ServiceInfo serviceInfo : serviceInfos) {
			if (CardDb.storeService(context, serviceInfo, 3)) {
				AssistPushManager.getInstance(context).subscribeTopic(serviceInfo.getCategoryKey());
				isNeedSync=true;
				PALog.w(TAG, "CARDSERVICE - save service info :" + serviceInfo.getCategoryKey());
			}
		}
		return isNeedSync;
	}

	/**
	 * An empty page ends paging and returns true without touching the version. Disabled services
	 * are deleted; services flagged by bit 4 or force-open become -3; unknown services become -3
	 * if bit 1 is set, else 4; known ones keep their stored status and cards. For example
	 * serviceType 5 has bit 4 set and goes to -3 before bit 1 is checked.
	 */
	private boolean onFetched(Context context, List<ServiceInfo> serviceInfos, long cloudVersion) {
		boolean success = true;
		if (serviceInfos.isEmpty()) {
			mHasMorePage = false;
		} else {
			int status;
			boolean needSubscribe = false;
			for (ServiceInfo serviceInfo : serviceInfos) {
				long serviceType = serviceInfo.getServiceType();
				PALog.i(CardReposity.TAG, "fetched service id = " + serviceInfo.getServiceId() + " key = " + serviceInfo.getCategoryKey() + " type = "+ serviceType);
				if (serviceInfo.isDisabled()) {
					//Online service drop
					PALog.w(CardReposity.TAG, "CARDSERVICE - del dropped service :" + serviceInfo.getCategoryKey());
					if(CardDb.deleteService(context, serviceInfo)) {
						AssistPushManager.getInstance(context).unsubscribeTopic(serviceInfo.getCategoryKey());
					}
					continue;
				}

				boolean online_subscribed = (serviceType & 4L) != 0L;
				boolean force_open = serviceInfo.isForceOpen();
				if (online_subscribed || force_open) {
					status = -3;
					PALog.w(CardReposity.TAG, "CARDSERVICE - force subscribe service :" + serviceInfo.getCategoryKey());
				} else {
					CardDb.Entry entry = CardDb.getService(context, serviceInfo.getCategoryKey());
					if (entry == null) {
						//not subscribed service
						//should auto subscribe?
						boolean auto_subscribed = (serviceType & 1L) != 0L;
						if (auto_subscribed) {
							status = -3;
							PALog.w(CardReposity.TAG, "CARDSERVICE - auto subscribe service :" + serviceInfo.getCategoryKey());
						} else {
							status = 4;
						}
					} else {
						//already exist subscribed service
						PALog.w(CardReposity.TAG, "CARDSERVICE - update history service info:" + serviceInfo.getCategoryKey());
						status = entry.status;
						if (entry.info != null) {
							serviceInfo.setCards(entry.info.getCards());
						}
					}
				}
				if (!storeService(context, serviceInfo, status)) {
					success = false;
				}
				if (status < 0) {
					needSubscribe = true;
				}
			}
			if (needSubscribe) {
				submitSubscribe(context);
			}
			// The version is saved only if every store succeeded, so a failed page is fetched
			// again against the old version.
			if (success) {
				mCloudVersion = cloudVersion;
				CardDb.setCloudVersion(context, mCloudVersion);
			}
		}
		return success;
	}

	/**
	 * For example with mPage at 2, a next-page request gives 3, and any other request restarts at
	 * 1.
	 */
	private int getNextPage(boolean nextPage) {
		int next = mPage;
		if (nextPage) {
			++next;
		} else {
			next = 1;
		}
		return next;
	}

	private void clearServiceInfoCache() {
		synchronized (mCachedServiceInfos) {
			mCachedServiceInfos.clear();
		}
	}

	private void cacheServiceInfo(List<ServiceInfo> serviceInfos) {
		synchronized (mCachedServiceInfos) {
			mCachedServiceInfos.addAll(serviceInfos);
		}
	}

	/**
	 * Returns a copy made under the lock, so callers can iterate while another thread appends a
	 * page.
	 */
	private List<ServiceInfo> getCachedServiceInfo() {
		synchronized (mCachedServiceInfos) {
			List<ServiceInfo> result = new ArrayList<ServiceInfo>(mCachedServiceInfos.size());
			result.addAll(mCachedServiceInfos);
			return result;
		}
	}

	/**
	 * Outside debug, a first-page call within the window returns the cache copy with no request.
	 * Otherwise an expired first-page call resets paging and the cache, then the page is fetched,
	 * appended to the cache and stored through onFetched. mLastFetchTime is set even when the
	 * fetch fails, so a first-page call inside the window then returns the cache rather than
	 * retrying.
	 */
	List<ServiceInfo> fetchRemoteServices(Context context, boolean nextPage) {
		List<ServiceInfo> serviceInfos = null;
		long current = System.currentTimeMillis();
		if (!DEBUG_INTERNAL && current - mLastFetchTime <= EXPIRE_DURATIION && !nextPage) {
			serviceInfos = getCachedServiceInfo();
		} else {
			if (!nextPage && current - mLastFetchTime > EXPIRE_DURATIION) {
				mHasMorePage = true;
				clearServiceInfoCache();
			}
			if (!mHasMorePage) {
				return EMPTY;
			}

			int nextPageNum = getNextPage(nextPage);
			if (mCloudVersion == 0L) {
				mCloudVersion = CardDb.getCloudVersion(context);
			}
			Fetcher.Result result = Fetcher.fetch(context, nextPageNum, mCloudVersion);
			mLastFetchTime = System.currentTimeMillis();
			if (result != null && result.infos != null) {
				serviceInfos = result.infos;
				cacheServiceInfo(serviceInfos);
				if (nextPageNum != -1)
					mPage = nextPageNum;
				onFetched(context, result.infos, result.ver);
			}
		}
		return serviceInfos != null ? serviceInfos : EMPTY;
	}

	/**
	 * Posts the page number and cloud version and returns the parsed services plus the server's
	 * version, or null on any error.
	 */
	static class Fetcher extends PARequest {
		static class Result {
			List<ServiceInfo> infos;
			long ver;
		}

		public Fetcher(Context context) {
			super(context, CardReposity.sCardInfoUrl);
		}

		public static Result fetch(Context context, int page, long cloudVersion) {
			if (TextUtils.isEmpty(CardReposity.sCardInfoUrl)) {
				CardReposity.sCardInfoUrl = HostManager.getApiHost(context) + "/service/v2/list";
			}
			Fetcher request = new Fetcher(context);
			request.addObjectParam("page", page);
			request.addObjectParam("serviceVersion", cloudVersion);
			Result result = null;
			PALog.i(CardReposity.TAG, "start Fetcher service list version = " + cloudVersion);
			try {
				String content = request.access();
				JSONObject json = JSON.parseObject(content);
				// If the services or offlineKeys field is absent, toString on the null value
				// throws and the whole result is discarded by the catch.
				List<ServiceInfo> infos = JSON.parseArray(json.get(PARAM_SERVICES).toString(), ServiceInfo.class);
				result = new Result();
				result.infos = infos;
				result.ver = json.getLongValue("version");
				// Each offline key becomes a ServiceInfo carrying only its key and service type 2,
				// appended to the same list that onFetched walks.
				List<String> offlineKeys = JSON.parseArray(json.get("offlineKeys").toString(), String.class);
				if (offlineKeys != null && offlineKeys.size() > 0) {
					for (String key : offlineKeys) {
						ServiceInfo serviceInfo = new ServiceInfo();
						serviceInfo.setCategoryKey(key);
						serviceInfo.setServiceType(2L);
						infos.add(serviceInfo);
					}
				}
			} catch (Exception e) {
				PALog.w(CardReposity.TAG, "Fetch service err:" + e.getMessage());
				result = null;
			}
			return result;

		}
	}

	static class Subscriber extends PARequest {
		private Subscriber(Context context) {
			super(context, CardReposity.sCardSubscribeUrl);
		}

		public static List<CardConfig.Card> subscribe(Context context, int serviceId) {
			return subscribe(context, Arrays.asList(serviceId));
		}

		/**
		 * Returns null when access fails or the reply does not parse; checkSubscribe relies on
		 * that null to leave services pending.
		 */
		public static List<CardConfig.Card> subscribe(Context context, List<Integer> serviceIds) {
			if (TextUtils.isEmpty(CardReposity.sCardSubscribeUrl)) {
				CardReposity.sCardSubscribeUrl = HostManager.getApiHost(context) + "/service/subscribe";
			}
			Subscriber request = new Subscriber(context);
			request.addObjectParam("services", serviceIds);
			List<CardConfig.Card> cards = null;
			PALog.i(CardReposity.TAG, "start Subscriber service");
			try {
				String content = request.access();
				cards = JSON.parseArray(content, CardConfig.Card.class);
			} catch (Exception e) {
				PALog.w(CardReposity.TAG, "Subscriber service err:" + e.getMessage());
			}
			return cards;
		}
	}

	static class UnSubscriber extends PARequest {
		private UnSubscriber(Context context) {
			super(context, CardReposity.sCardUnsubscribeUrl);
		}

		public static boolean unSubscribe(Context context, int serviceId) {
			return unSubscribe(context, Arrays.asList(serviceId));
		}

		/**
		 * Success is judged only by a status of 0; the response body is not read.
		 */
		public static boolean unSubscribe(Context context, List<Integer> serviceIds) {
			if (TextUtils.isEmpty(sCardUnsubscribeUrl)) {
				sCardUnsubscribeUrl = HostManager.getApiHost(context) + "/service/unsubscribe";
			}
			UnSubscriber request = new UnSubscriber(context);
			request.addObjectParam("services", serviceIds);
			PALog.i(CardReposity.TAG, "start unSubscribe service");
			return request.getStatus() == 0;
		}
	}

	static class ServiceQuery extends PARequest {
		public ServiceQuery(Context context) {
			super(context, CardReposity.sServiceInfoUrl);
		}

		/**
		 * Starts with an empty list, so a failed request yields an empty list rather than the
		 * parsed one.
		 */
		public static List<ServiceInfo> query(Context context, List<Integer> serviceIds) {
			if (TextUtils.isEmpty(CardReposity.sServiceInfoUrl)) {
				CardReposity.sServiceInfoUrl = HostManager.getApiHost(context) + "/service/query";
			}
			ServiceQuery query = new ServiceQuery(context);
			query.addObjectParam("serviceIds", serviceIds);
			List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
			try {
				PALog.i(CardReposity.TAG, "start query service");
				String content = query.access();
				serviceInfos = JSON.parseArray(content, ServiceInfo.class);
			} catch (Exception e) {
				PALog.w(CardReposity.TAG, "ServiceQuery err:" + e.getMessage());
			}
			return serviceInfos;
		}

	}

	static class CardVerReport extends PARequest {

		CardVerReport(Context context) {
			super(context, CardReposity.sCardVerReportUrl);
		}

		/**
		 * Sends the category key as cardUrl and the version as a string; the reply is only logged,
		 * so the caller gets no result.
		 */
		public static void report(Context context, String categoryKey, long ver) {
			if (TextUtils.isEmpty(CardReposity.sCardVerReportUrl)) {
				CardReposity.sCardVerReportUrl = HostManager.getApiHost(context) + "/card/uploadCardCurrentVersion";
			}
			CardVerReport report = new CardVerReport(context);
			report.addObjectParam("cardUrl", categoryKey);
			report.addObjectParam("versionCode", String.valueOf(ver));
			String content;
			try {
				PALog.i(CardReposity.TAG, "report ver = " + ver);
				content = report.access();
				PALog.i(CardReposity.TAG, "CardVerReport :" + content);
			}catch (Exception e) {
				PALog.w(CardReposity.TAG, "CardVerReport err:" + e.getMessage());
			}
		}
	}

	/**
	 * Every request is a signed POST with a JSON content type, carries the same app, device,
	 * locale and network parameters, and has its download decrypted.
	 */
	static class PARequest extends JSONRequest {
		public PARequest(Context context, String url) {
			super(context, url);
			setHttpMethod("POST");
			addRequestProperty("Content-Type", "application/json; charset=utf-8");

			int psVersion = Util.getVersionCode(mContext, "com.miui.hybrid");

			int version = Util.getVersionCode(Application.getAppContext());
			String hardwareVersion = Util.MIUI_VERSION_NAME;
			String oaMd5 = Util.getMD5Imei(context);
			ArrayList<String> imeiMD5s = Util.getMD5ImeiList();
			String oaid= IdentifierManager.getOAID(context);
			String vaid= IdentifierManager.getVAID(context);


			addObjectParam("platformVersion", psVersion);
			addObjectParam("assistantVersion", version);
			addObjectParam("imeiMd5", oaMd5);
			addObjectParam("deviceIds", imeiMD5s);
			addObjectParam("oaid", oaid);
			addObjectParam("vaid", vaid);

			addObjectParam("miuiVersion", Util.MIUI_VERSION_CODE);
			addObjectParam("miuiVersionName", hardwareVersion);
			addObjectParam("mobiledCustom", Device.isCmCustom());
			addObjectParam("androidVersion", Build.VERSION.RELEASE);
			addObjectParam("androidSdkVersion", Build.VERSION.SDK_INT);
			addObjectParam("restrictImei", Device.isRestrictImei());
			addObjectParam("miSettingsVersionName", Util.getAppVersionName(context, "com.xiaomi.misettings"));
			addObjectParam("miSettingsVersionCode", Util.getAppVersionCode(context, "com.xiaomi.misettings"));
			addObjectParam("phoneModel", Build.MODEL);
			addObjectParam("connectionType", Util.getNetworkClass(context));
			addObjectParam("lang",Locale.getDefault().getLanguage());

			this.setDecryptDownloadData(true);
			this.setSignUrlAndParams(true);
			if (DEBUG_INTERNAL) {
				addObjectParam("timestamp", System.currentTimeMillis());
			}
		}

		/**
		 * Returns the body only when the status is 0; a non-zero status or any exception yields
		 * null, which callers' parsing then turns into their own failure value.
		 */
		protected String access() {
			String content = null;
			try {
				int status = getStatus();
				if (status == 0) {
					content = getData();
					PALog.d(CardReposity.TAG, "PARequest data =" + content);
				} else {
					PALog.w(CardReposity.TAG, "PARequest status = " + status);
				}
			} catch (Exception e) {
				PALog.e(TAG, "PARequest err:", e);
			}
			return content;
		}

	}

	/**
	 * Matches services whose unsubscription is pending (-4).
	 */
	private static class NeedSyncOfClosed  implements CardDb.Filter {
		static List<ServiceInfo> find(Context context) {
			final NeedSyncOfClosed filter = new NeedSyncOfClosed();
			return CardDb.findServices(context, filter);
		}

		@Override
		public boolean accept(ServiceInfo serviceInfo, int status) {
			return status == -4;
		}
	}

	/**
	 * Matches services whose subscription is pending (-3).
	 */
	private static class NeedSyncOfOpened  implements CardDb.Filter {
		static List<ServiceInfo> find(Context context) {
			final NeedSyncOfOpened filter = new NeedSyncOfOpened();
			return CardDb.findServices(context, filter);
		}

		@Override
		public boolean accept(ServiceInfo serviceInfo, int status) {
			return status == -3;
		}
	}

	/**
	 * Matches only services already synced as subscribed (3), not pending ones.
	 */
	private static class Opened implements CardDb.Filter {
		static List<ServiceInfo> find(Context context) {
			final Opened filter = new Opened();
			return CardDb.findServices(context, filter);
		}
		@Override
		public boolean accept(ServiceInfo serviceInfo, int status) {
			return status == 3;
		}
	}
}
