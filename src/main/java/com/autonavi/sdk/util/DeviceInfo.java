/*
 * Gathers screen metrics, build identifiers, app version, location, signal strength and
 * cell/network data into one process-wide instance, and packs them into a fixed-order byte record
 * that toString returns as hex. toString refreshes cell data on a worker thread at most once every
 * ten seconds, then loads the previous session's start/stop times from shared preferences before
 * packing. setStartTime and setStopTime bracket a session; the stop call saves both times so a
 * later report sends them once. Cell fields are copied in and written back under the instance
 * lock, which toByte also holds.
 */
package com.autonavi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.autonavi.v2.protocol.RequestManager;

import java.io.ByteArrayOutputStream;

public class DeviceInfo {
	private Context mContext = null;

	private int mWidth;
	private int mHeight;

	private int mDensityDpi;
	private float mDensity;
	private int mStrength;

	private static long lastCellLocationUpdateTime = 0;
	/**
	 * Ten seconds in milliseconds; paired with the static timestamp above, so the throttle is
	 * shared by the whole process.
	 */
	private static final long CELL_LOCATION_UPDATE_SPAN = 10 * 1000; 

	private final String mModel = Build.MODEL;
	private final String mDevice = Build.DEVICE;
	private final String mManufacture = Build.MANUFACTURER;
	private int mSDKVersion = android.os.Build.VERSION.SDK_INT;
	private String mAMapVersion = "";
	private String mGLRender = "";

	/**
	 * -1 means "reload from preferences on the next report"; toByte sets both to 0 once they have
	 * been sent.
	 */
	private int mLastStartTime = -1;
	private int mLastStopTime = -1;

	private int mStartTime;
	private int mStopTime;
	private int mAccurate;

	// 定位信息
	private int mLon;
	private int mLat;
	private int ant;

	// 网络信息
	private int nt;
	private int pt;
	/**
	 * Filled only by getCellInfo; lac/cid apply to GSM phones and sid/nid/bid to CDMA phones.
	 */
	private int mnc, mcc, lac, cid;
	private int sid, nid, bid;

	private static DeviceInfo instance = null;

	/**
	 * Static and written from the worker thread; stays null until the first refresh, and an
	 * unmapped network code keeps the previous name.
	 */
	private static String mNetType = null;

	private DeviceInfo(Context context) {
		// Only the application context is kept, so the long-lived instance does not hold on to an
		// activity.
		mContext = context.getApplicationContext();

		if (mContext != null && mContext.getResources() != null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
			mDensity = dm.density;
			mDensityDpi = dm.densityDpi;

			PackageManager pm = mContext.getPackageManager();
			String pkgName = mContext.getPackageName();

			// If the package lookup fails, the version stays an empty string.
			try {
				PackageInfo pinfo = pm.getPackageInfo(pkgName, 0);
				mAMapVersion = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
	}

	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				instance = new DeviceInfo(context);
			}

			return instance;
		} else {
			return instance;
		}
	}

	public String getAMapVersion() {
		return mAMapVersion;
	}

	public String toString() {
		// E.g. last refresh at 0 ms and now 12000 ms: 12000 > 10000, so a refresh runs; at 9000 ms
		// the cached cell values are reused.
		if (System.currentTimeMillis() - lastCellLocationUpdateTime > CELL_LOCATION_UPDATE_SPAN) {
			try {
				GetCellInfoWorker worker = new GetCellInfoWorker();
				worker.start();
				// Waits at most 500 ms; if the worker is still running, this report packs the
				// previous cell values and the worker's result shows up in a later one.
				worker.join(500);
			} catch (Throwable e) {
			}

			// Set whether or not the worker finished or failed, so a slow lookup is not retried
			// for another ten seconds.
			lastCellLocationUpdateTime = System.currentTimeMillis();
		}

		// Must run before toByte so the previous session's times are in place when they are
		// packed.
		getAppTimeStamp();

		byte[] b = toByte();
		String strHex = Convert.bytesToHexString(b);
		return strHex;
	}

	public void setGLRender(String render) {
		mGLRender = render;
	}

	public void setLocation(int lon, int lat, int accurate) {
		mLon = lon;
		mLat = lat;
		mAccurate = accurate;
		// Capped because the value is packed with convertShort at the end of the record; e.g.
		// 40000 becomes 32767.
		if (mAccurate > Short.MAX_VALUE) {
			mAccurate = Short.MAX_VALUE;
		}
	}

	public int getScreenWidth() {
		// Zero means the metrics were not available earlier, so they are read again; this path
		// refreshes width, height and density but not densityDpi.
		if (mWidth == 0) {
			// 重新计算
			if (mContext == null || mContext.getResources() == null) {
				return 0;
			} else {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				mWidth = dm.widthPixels;
				mHeight = dm.heightPixels;
				mDensity = dm.density;
			}
		}

		return mWidth;
	}

	public int getScreenHeight() {
		if (mHeight == 0) {
			// 重新计算
			if (mContext == null || mContext.getResources() == null) {
				return 0;
			} else {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				mWidth = dm.widthPixels;
				mHeight = dm.heightPixels;
				mDensity = dm.density;
			}
		}

		return mHeight;
	}

	public float getScreenDensity() {
		if (mDensity == 0) {
			// 重新计算
			if (mContext == null || mContext.getResources() == null) {
				return 0;
			} else {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				mWidth = dm.widthPixels;
				mHeight = dm.heightPixels;
				mDensity = dm.density;
			}
		}

		return mDensity;
	}

	public int getScreenDensityDpi() {
		if (mDensityDpi == 0) {
			// 重新计算
			if (mContext == null || mContext.getResources() == null) {
				return 0;
			} else {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				mWidth = dm.widthPixels;
				mHeight = dm.heightPixels;
				mDensity = dm.density;
				mDensityDpi = dm.densityDpi;
			}
		}

		return mDensityDpi;
	}

	public void setStrength(int strength) {
		mStrength = strength;
	}

	/**
	 * The write order below is the record layout and must not change without the reader changing
	 * too. Holding the lock keeps getCellInfo from writing back cell fields midway.
	 */
	private synchronized byte[] toByte() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			baos.write(Convert.convertShort(mWidth));
			baos.write(Convert.convertShort(mHeight));

			baos.write(Convert.convertInt(mLon));
			baos.write(Convert.convertInt(mLat));
			// The casts keep only the low 8 bits of each int.
			baos.write(Convert.covertBytes((byte) ant));
			baos.write(Convert.covertBytes((byte) nt));
			baos.write(Convert.covertBytes((byte) pt));
			baos.write(Convert.convertShort(mcc));
			baos.write(Convert.convertShort(mnc));
			baos.write(Convert.convertInt(lac));
			baos.write(Convert.convertInt(cid));
			baos.write(Convert.convertInt(sid));
			baos.write(Convert.convertInt(nid));
			baos.write(Convert.convertInt(bid));
			baos.write(Convert.convertInt(mStrength));

			baos.write(Convert.convertShort(mSDKVersion));
			baos.write(Convert.get2BString(""));
			baos.write(Convert.get2BString(mModel));
			baos.write(Convert.get2BString(mDevice));
			baos.write(Convert.get2BString(mManufacture));
			baos.write(Convert.get2BString(mAMapVersion));
			baos.write(Convert.convertInt(mLastStartTime));

			baos.write(Convert.convertInt(mLastStopTime));
			// 获取OPENGL
			baos.write(Convert.get2BString(mGLRender));
			baos.write(Convert.convertShort(mAccurate));

			// 重置mLastStartTime、mLastStopTime，以避免再次被赋值
			mLastStartTime = 0;
			mLastStopTime = 0;
		} catch (Exception e) {

		}
		return baos.toByteArray();
	}

	public void setStartTime() {
		// This begins a new session and clears the per-session values that toByte packs; the app
		// version read in the constructor is kept.
		mStartTime = (int) TimeUtil.getTimeSecondFrom2011();
		// The per-session values that toByte packs are cleared; the app version read in the
		// constructor is kept.
		mSDKVersion = android.os.Build.VERSION.SDK_INT;
		mLon = 0;
		mLat = 0;
		mAccurate = 0;
		mStrength = 0;

		mStopTime = -1;
		mLastStartTime = -1;
		mLastStopTime = -1;
	}

	public void setStopTime() {
		// If setStartTime was never called, mStartTime is still 0 and 0 is saved as the start.
		mStopTime = (int) TimeUtil.getTimeSecondFrom2011();
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("AppStartTime", mStartTime);
		editor.putInt("AppStopTime", mStopTime);
		editor.commit();

		// Back to -1 so the next report reads the times just saved.
		mLastStartTime = -1;
		mLastStopTime = -1;
	}

	/*
	 * 获得APP启动和结束的时间戳
	 */
	private void getAppTimeStamp() {
		// Stored times are reset to 0 after reading, so a later process does not report the same
		// session again.
		if (mLastStartTime == -1 && mLastStopTime == -1) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("SharedPreferences",
							Context.MODE_PRIVATE);
			mLastStartTime = sharedPreferences.getInt("AppStartTime", 0);
			mLastStopTime = sharedPreferences.getInt("AppStopTime", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("AppStartTime", 0);
			editor.putInt("AppStopTime", 0);
			editor.commit();
		}
	}

	/*
	 * 转换网络类型
	 */
	private void setNetType(int curNetType) {
		// Codes 0–11 are named; any other code leaves mNetType unchanged.
		try {
			switch (curNetType) {
			case 0:
				mNetType = "UNKNOWN";
				break;
			case 1:
				mNetType = "GPRS";
				break;
			case 2:
				mNetType = "EDGE";
				break;
			case 3:
				mNetType = "UMTS";
				break;
			case 4:
				mNetType = "CDMA";
				break;
			case 5:
				mNetType = "EVDO_0";
				break;
			case 6:
				mNetType = "EVDO_A";
				break;
			case 7:
				mNetType = "1xRTT";
				break;
			case 8:
				mNetType = "HSDPA";
				break;
			case 9:
				mNetType = "HSUPA";
				break;
			case 10:
				mNetType = "HSPA";
				break;
			case 11:
				mNetType = "IDEN";
				break;

			default:
				break;

			}
		} catch (Exception e) {
		}
	}

	public static String getNetType() {
		return mNetType;
	}

	/**
	 * 获取基站信息
	 */
	void getCellInfo() {
		int nAnt, nNt, nPt, nMnc, nMcc, nLac, nCid, nSid, nNid, nBid;
		// Works on local copies so that a value that cannot be read this time keeps its last known
		// value.
		synchronized (this) {
			nAnt = ant; nNt = nt; nPt = pt; nMnc = mnc; nMcc = mcc;
			nLac = lac; nCid = cid; nSid = sid; nNid = nid; nBid = bid;
		}
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			ConnectivityManager ConnMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo netInfo = ConnMgr.getActiveNetworkInfo();
			if (null != netInfo) {
				// Left unchanged when there is no active network.
				nAnt = netInfo.getType();
			}

			nNt = tm.getNetworkType();
			setNetType(nNt);

			nPt = tm.getPhoneType();

			// 1 and 2 are TelephonyManager's GSM and CDMA phone types; other types update no cell
			// IDs.
			if (nPt == 1) {
				GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
				if (gcl != null) {
					nLac = gcl.getLac();
					nCid = gcl.getCid();
				}
			} else if (nPt == 2) {
				CdmaCellLocation ccl = (CdmaCellLocation) tm.getCellLocation();
				if (ccl != null) {
					nSid = ccl.getSystemId();
					nNid = ccl.getNetworkId();
					nBid = ccl.getBaseStationId();
				}
			}

			String NetworkOperator = tm.getNetworkOperator();

			if (null != NetworkOperator && !"null".equals(NetworkOperator)) {
				if (NetworkOperator.length() >= 3) {
					// E.g. "31026" gives mcc 310 and mnc 26. A three-character string makes the
					// second parse throw after mcc is set, so mcc updates and mnc keeps its old
					// value.
					nMcc = Integer.parseInt(NetworkOperator.substring(0, 3));
					nMnc = Integer.parseInt(NetworkOperator.substring(3));
				}
			}
		} catch (Exception e) {
		}
		// Values gathered before any exception are still written back, in one locked step so
		// toByte sees a consistent set.
		synchronized (this) {
			ant = nAnt; nt = nNt; pt = nPt; mnc = nMnc; mcc = nMcc;
			lac = nLac; cid = nCid; sid = nSid; nid = nNid; bid = nBid;
		}
	}

	/**
	 * Static, so it reaches the instance through the application context from RequestManager
	 * rather than an outer reference; any Throwable is swallowed so the thread ends quietly.
	 */
	private static class GetCellInfoWorker extends Thread {
		public GetCellInfoWorker() {
		}

		public void run() {
			try {
				DeviceInfo info = DeviceInfo.getInstance(RequestManager
						.getAppContext());
				info.getCellInfo();
			} catch (Throwable te) {
			}

		}
	}
}
