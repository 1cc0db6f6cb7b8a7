/*
 * Builds a nearby place search request around a longitude and latitude, then parses the reply into
 * POI objects. The constructor stores its arguments in fields for the getters, turns the usable
 * ones into query parameters through addParams, and sets the header. After the request runs,
 * dealBusinessData reads the JSON reply, sets the success flag and message, and fills the POI
 * list.
 */
package com.autonavi.v2.protocol.restapi;

import android.text.TextUtils;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.POI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：周边搜模块
 */
public class ReqAroundSearch extends BaseRequest {

	/**
	 * 请求类型
	 */
	public static final String TYPE = "ReqAroundSearch";

	/**
	 * 基于距离排序
	 */
	public static final String SORT_TYPE_DISTANCE = "distance";

	/**
	 * 基于权重排序
	 */
	public static final String SORT_TYPE_WEIGHT = "weight";

	private static final String URL = RESTUrlConfig.BASE_URL
			+ "place/around?";

	private double mLongitude;

	private double mLatitude;

	private String[] mKeywords;

	private String mCity;

	private int mRadius;

	private int mPageIndex;

	private int mPageSize;

	private String mSortRule;

	private List<POI> mPOIList = new ArrayList<POI>();

	/**
	 * 建立周边搜请求
	 * 
	 * @param longitude
	 * @param latitude
	 * @param city
	 *            ：城市名称，城市代码
	 * @param radius
	 *            ：半径
	 * @param pageIndex
	 *            ：返回结果页码
	 * @param pageSize
	 *            ：返回结果数目
	 * @param sortRule
	 *            ：排序方式
	 * @param keywords
	 *            ：关键字
	 * 
	 */
	public ReqAroundSearch(String userKey, double longitude, double latitude,
			String city, int radius, int pageIndex, int pageSize,
			String sortRule, String... keywords) {
		// The fields keep the raw arguments even when a value is left out of the parameters below.
		// So the getters can report a radius of 0 or a sort rule that was never sent.
		setUserKey(userKey);
		setLongitude(longitude);
		setLatitude(latitude);
		setCity(city);
		setRadius(radius);
		setPageIndex(pageIndex);
		setPageSize(pageSize);
		setSortRule(sortRule);
		setKeywords(keywords);

		addParams("key", getUserKey());

		// The location is sent as "longitude,latitude", with each value passed through
		// Coordinate.formatDouble6 first.
		addParams("location", new StringBuilder(String.valueOf(Coordinate
				.formatDouble6(longitude))).append(",").append(
				Coordinate.formatDouble6(latitude)).toString());

		if (!TextUtils.isEmpty(city)) {
			addParams("city", city);
		}

		// The radius is sent only when it is positive. A value of 0 or less omits the parameter.
		if (radius > 0) {
			addParams("radius", radius);
		}

		// Only "distance" or "weight" is sent. Any other non-empty rule is dropped from the
		// parameters but stays in the field.
		if (!TextUtils.isEmpty(sortRule)) {
			if (SORT_TYPE_DISTANCE.equals(sortRule)
					|| SORT_TYPE_WEIGHT.equals(sortRule)) {
				addParams("sortrule", sortRule);
			}
		}

		// The page and the page size are sent only when they are 1 or more. The page size travels
		// under the "offset" key.
		if (pageIndex >= 1) {
			addParams("page", pageIndex);
		}

		if (pageSize >= 1) {
			addParams("offset", pageSize);
		}

		// Keywords are joined with "|" and no trailing separator, so {"park", "mall"} gives
		// "park|mall". A single keyword is sent as is, and a null or empty array omits the
		// parameter.
		if (getKeywords() != null && getKeywords().length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getKeywords().length; i++) {
				sb.append(getKeywords()[i]);
				if (i != getKeywords().length - 1) {
					sb.append("|");
				}
			}

			addParams("keywords", sb.toString());
		}

		setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
				RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
	}

	/**
	 * 建立周边搜请求,默认搜索半径为：3000米, 默认返回结果为第一页，每页20条
	 * 
	 * @param longitude
	 * @param latitude
	 * @param city
	 * @param keywords
	 */
	public ReqAroundSearch(String userKey, double longitude, double latitude,
			String city, String... keywords) {
		// Delegates with radius 3000, page 1, 20 per page and distance sorting. All of these pass
		// the checks above, so they are sent.
		this(userKey, longitude, latitude, city, 3000, 1, 20,
				SORT_TYPE_DISTANCE, keywords);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	/**
	 * 获得经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return mLongitude;
	}

	private void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	/**
	 * 获得纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return mLatitude;
	}

	private void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	/**
	 * 获得查询关键字，多个关键字以“|”连接后发送，如：公园|商场
	 * 
	 * @return
	 */
	public String[] getKeywords() {
		return mKeywords;
	}

	private void setKeywords(String[] keywords) {
		this.mKeywords = keywords;
	}

	/**
	 * 检索的基点城市，此参数非必填项。
	 * 
	 * @return
	 */
	public String getCity() {
		return mCity;
	}

	private void setCity(String city) {
		this.mCity = city;
	}

	/**
	 * 获得用户指定搜索的半径，单位：米， 缺省3000
	 * 
	 * @return
	 */
	public int getRadius() {
		return mRadius;
	}

	private void setRadius(int radius) {
		this.mRadius = radius;
	}

	/**
	 * 获得要检索返回的结果页码，默认值：1
	 * 
	 * @return
	 */
	public int getPageIndex() {
		return mPageIndex;
	}

	private void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	/**
	 * 获得每页条数，默认值：20
	 * 
	 * @return
	 */
	public int getPageSize() {
		return mPageSize;
	}

	private void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	/**
	 * 获得排序规则 距离排序：distance 综合排序：weight
	 * 
	 * @return
	 */
	public String getSortRule() {
		return mSortRule;
	}

	/**
	 * Unlike the other setters this one is public. It changes only the stored value; the
	 * "sortrule" parameter was already decided in the constructor.
	 */
	public void setSortRule(String sortRule) {
		this.mSortRule = sortRule;
	}

	/**
	 * 获得搜索的POI列表
	 * 
	 * @return
	 */
	public List<POI> getPoiList() {
		return mPOIList;
	}

	private void addPOI(POI poi) {
		mPOIList.add(poi);
	}

	/**
	 * Success means "status" equals 1 (-1 when the key is absent), and "info" becomes the message.
	 * Only on success is "pois" read, with each element parsed by POI.parser and appended in
	 * order. A JSONException records the exception and clears the success flag; it comes from a
	 * body that is not JSON or from getJSONObject on an element that is not an object. POIs added
	 * before the failing element stay in the list.
	 */
	@Override
	public void dealBusinessData(String response) {
		try {
			JSONObject jResult = new JSONObject(response);
			int code = jResult.optInt("status", -1);
			setIsBusinessSuccess(code == 1);
			setMsg(jResult.optString("info"));

			if (isBusinessSuccess()) {
				JSONArray jPoiList = jResult.optJSONArray("pois");
				if (jPoiList != null && jPoiList.length() > 0) {
					int length = jPoiList.length();
					for (int i = 0; i < length; i++) {
						addPOI(POI.parser(jPoiList.getJSONObject(i)));
					}
				}
			}

		} catch (JSONException e) {
			setException(e);
			setIsBusinessSuccess(false);
		}
	}
}
