/*
 * Supplies device facts to callers: display size, density, locale, user agent, hashed device id, a
 * UUID from a content provider, a local IP address and a few platform flags. Display metrics, the
 * hashed id and the UUID are cached in static fields and filled lazily. Each getter fills its
 * field on first use and refills only while the cached value is still zero or empty. The remaining
 * methods read platform state fresh on every call.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.personalassistant.config.PALog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import miui.cloud.CloudManager;

public class Device {
	public static final String AUTHORITY = "miui.yellowpage";

	private static final String TAG = "device";

	/**
	 * Zero means the metrics have not been read yet. acquireScreenAttr fills all three fields in
	 * one call. Values stay as first read, so a later rotation or resize is not reflected.
	 */
	private static int sDispalyWidth;
	private static int sDisplayHeight;
	private static int sDisplayDensity;
	private static int sMiShopVersionCode;

	/**
	 * An empty string means the value has not been fetched. getIMEI and getUUID fetch again while
	 * their field is empty, so a failed fetch is retried on the next call.
	 */
	private static String sUUID = "";
	private static String sIMEI = "";
	private static String sSupports = "";

	/**
	 * The context is not read. After the first call this returns the fixed string mipay.
	 */
	public static String getSupports(Context context) {
		if (TextUtils.isEmpty(sSupports)) {
			sSupports = "mipay";
		}
		return sSupports;
	}
	public static int getDisplayWidth(Context context) {
		// If the display reports a width of 0, the cache never fills and every call reads the
		// metrics again.
		if (sDispalyWidth == 0) {
			Device.acquireScreenAttr(context);
		}
		return sDispalyWidth;
	}

	public static int getDisplayHeight(Context context) {
		if (sDisplayHeight == 0) {
			Device.acquireScreenAttr(context);
		}
		return sDisplayHeight;
	}

	public static int getDisplayDensity(Context context) {
		if (sDisplayDensity == 0) {
			Device.acquireScreenAttr(context);
		}
		return sDisplayDensity;
	}

	/**
	 * The country comes from the JVM default locale and may be an empty string when that locale
	 * has no country.
	 */
	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}

	/** Android 10 and later keep the IMEI from apps, so requests say it is restricted. */
	public static boolean isRestrictImei() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
	}

	/** The build is the carrier-customised (cm) variant. */
	public static boolean isCmCustom() {
		return miui.os.Build.IS_CM_CUSTOMIZATION;
	}

	/**
	 * Locale.toString joins language and country with an underscore, for example en_US.
	 * getLanguage() without a context further down returns the same result.
	 */
	public static String getLanguage(Context context) {
		return Locale.getDefault().toString();
	}

	public static String getUserAgent(Context context) {
		return CloudManager.getUserAgent();
	}

	public static String getIMEI(Context context) {
		if (TextUtils.isEmpty(sIMEI)) {
			Device.acquireIMEI(context);
		}
		return sIMEI;
	}

	public static String getUUID(Context context) {
		if (TextUtils.isEmpty(sUUID)) {
			Device.acquireUUID(context);
		}
		return sUUID;
	}

	private static void acquireScreenAttr(Context context) {
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// getMetrics reports the size available to the app, which can leave out system
		// decorations. getRealDisplayHeight uses getRealMetrics for the full height.
		wm.getDefaultDisplay().getMetrics(dm);
		sDisplayHeight = dm.heightPixels;
		sDispalyWidth = dm.widthPixels;
		sDisplayDensity = dm.densityDpi;
	}

	private static void acquireIMEI(Context context) {
		String imei = null;
		try {
			// Any exception is logged and swallowed. A null or empty result is stored as an empty
			// string, so getIMEI tries again on its next call.
			imei = CloudManager.getHashedDeviceId(context);
		} catch (Exception e) {
			PALog.e(TAG, "Failed to get hashed imei! ", e);
		}

		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}
		sIMEI = imei;
	}

	private static void acquireUUID(Context context) {
		// If the cursor is null or has no row, sUUID stays empty. If the first row's column is
		// null, getUUID returns null once and queries again on the next call.
		final Cursor c = context.getContentResolver().query(
				Uri.parse("content://" + AUTHORITY + "/uuid"),
				new String[] { "uuid" }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					sUUID = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which can be IPv4 or
	 * IPv6. Returns null when there is none or when a SocketException occurs.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
		                return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			PALog.e(TAG, e.toString());
		}
		return null;
	}
	
	public static String getLanguage() {
		return Locale.getDefault().toString();
	}

	/** The launcher-assistant tree reads these: low-RAM devices (ro.config.low_ram) skip blur. */
	public static final boolean IS_LOW_MEMORY_DEVICE =
			miui.os.SystemProperties.getBoolean("ro.config.low_ram", false);

	/** Full display height, system bars included. */
	public static int getRealDisplayHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/** Full display height less the navigation bar's height. */
	public static int getRealDisplayHeightWithoutNav(Context context) {
		android.content.res.Resources res = context.getResources();
		// The navigation-bar size is looked up by resource name. If the resource is missing, nav
		// is 0 and the full height is returned. Otherwise, for example, 2400 - 130 = 2270. The
		// subtraction happens whether or not the bar is currently showing.
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		int nav = id > 0 ? res.getDimensionPixelSize(id) : 0;
		return getRealDisplayHeight(context) - nav;
	}

	public static float getRefreshRate(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRefreshRate();
	}

	public static int getScreenWidth() {
		// Reads system resources, so it needs no context and reports the system configuration's
		// width rather than a window's.
		return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * Whether a list keeps the platform's over-scroll effect: the stretch of Android 12 and later
	 * is kept, the older edge glow is turned off.
	 */
	public static boolean needListViewOverScroll() {
		// VERSION_CODES.S is API level 31.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
	}

	public static boolean isDarkMode() {
		// Masking keeps only the night bits of uiMode. Because this reads system resources, an
		// activity's own night-mode override is not seen.
		int night = android.content.res.Resources.getSystem().getConfiguration().uiMode
				& android.content.res.Configuration.UI_MODE_NIGHT_MASK;
		return night == android.content.res.Configuration.UI_MODE_NIGHT_YES;
	}

	/** Package of the system's recents component (config_recentsComponentName), or null. */
	public static String getRecentsPkgName() {
		android.content.res.Resources res = android.content.res.Resources.getSystem();
		int id = res.getIdentifier("config_recentsComponentName", "string", "android");
		// An id of 0 means the platform has no such resource. unflattenFromString returns null for
		// a string that is not of the form package/class, which also yields null here.
		if (id == 0) {
			return null;
		}
		android.content.ComponentName cn = android.content.ComponentName.unflattenFromString(res.getString(id));
		return cn == null ? null : cn.getPackageName();
	}
}
