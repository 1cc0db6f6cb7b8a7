/*
 * Builds a request for hot query words near a longitude and latitude, and collects the strings of
 * the reply's "querylist" array. The constructor registers the user key with APIUtil and sends the
 * key read back from APIUtil, the rounded location and the device IMEI. It also replaces the
 * network handler with a RestBineryRequest.
 */
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.Util;
import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.RestBineryRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：根据地理位置查询热词
 */
public class ReqHotword extends BaseRequest {

	public static final String TYPE = "ReqHotword";

	private static final String URL = RESTUrlConfig.BASE_URL
			+ "location/hotword?";

	/**
	 * Locale.US keeps "." as the decimal separator on any device locale. The "0.######" pattern
	 * keeps at most six decimals and drops trailing zeros.
	 */
	private static DecimalFormat DF = new DecimalFormat("0.######",
			new DecimalFormatSymbols(Locale.US));

	// 经度
	private double mLongitude;

	// 纬度
	private double mLatitude;

	// 热词列表
	private List<String> mHotwordList = new ArrayList<String>();

	/**
	 * 查询指定GPS经纬度的热词。<br>
	 * 
	 * @param userKey
	 *            高德开发者申请的Key
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public ReqHotword(String userKey, double longitude, double latitude) {
		setUserKey(userKey);
		setLongitude(longitude);
		setLatitude(latitude);

		// The "key" parameter on the next line comes from APIUtil.getKey, called after setKey has
		// been given the user key.
		APIUtil.setKey(getUserKey());

		addParams("key", APIUtil.getKey(RequestManager.getAppContext()));
		// Each coordinate is rounded by DF and parsed back to a double. For example, 116.39748349
		// becomes "116.397483" and then 116.397483 before it is joined as "longitude,latitude".
		addParams("location", new StringBuilder(String.valueOf(Double
				.parseDouble(DF.format(longitude)))).append(",").append(
				Double.parseDouble(DF.format(latitude))).toString());
		addParams("imei", Util.getIMEI(RequestManager.getAppContext()));

		setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
				RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
		setNetAbility(new RestBineryRequest());

	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	private void addHotword(String hotword) {
		mHotwordList.add(hotword);
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * 设置经度
	 */
	private void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * 设置纬度
	 */
	private void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	/**
	 * 热词。
	 * <p>
	 * 由返回字段querylist中的字符串元素组成.
	 */
	public List<String> getHotwordList() {
		return mHotwordList;
	}

	/**
	 * The body is read from getResponseContent, not from the response argument. An empty body
	 * marks failure and replaces the content with a fixed failure message. Status 1 or 7 counts as
	 * success (-1 when absent), and each "querylist" string is appended in order. A JSONException
	 * records the exception and clears success, but words added before it remain.
	 */
	@Override
	public void dealBusinessData(String response) {
		if (TextUtils.isEmpty(getResponseContent())) {
			setIsBusinessSuccess(false);
			setResponseContent("请求失败！");
		} else {
			try {
				JSONObject jResult = new JSONObject(getResponseContent());
				int code = jResult.optInt("status", -1);
				setIsBusinessSuccess(code == 1 || code == 7);
				setMsg(jResult.optString("info"));

				if (isBusinessSuccess()) {
					JSONArray jHotwordList = jResult.optJSONArray("querylist");
					if (jHotwordList != null && jHotwordList.length() > 0) {
						int length = jHotwordList.length();
						for (int i = 0; i < length; i++) {
							addHotword(jHotwordList.getString(i));
						}
					}
				}
			} catch (JSONException e) {
				setException(e);
				setIsBusinessSuccess(false);
			}
		}
	}
}
