/*
 * Builds a request for traffic information along the path from one start point to one end point,
 * and parses the "result" object of a successful reply into an ETAInfo. The constructors validate
 * the points and the bar width. They then add the key, origin, destination, both URL-encoded
 * addresses and a device id as parameters. The plate constructor and setTrafficDataLengthLimit add
 * further parameters on top of these, and dealBusinessData sets the status code, success flag and
 * message.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.Util;
import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.eta.ETAInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：查询从一个起点到一个终点的路线交通信息<br>
 */
public class ReqETALineInfo extends BaseRequest {

	/**
	 * 请求类型
	 */
	public static final String TYPE = "ReqETALineInfo";

	private static final String URL = RESTUrlConfig.BASE_URL
			+ "traffic/custompath?";

	/**
	 * 默认图例大小
	 */
	private static final int TRFFIC_BAR_WIDTH_DEFAULT = 280;

	/**
	 * 起点
	 */
	private Point mStartPoint;

	/**
	 * 终点
	 */
	private Point mEndPoint;

	/**
	 * 图例大小
	 */
	private int mTrafficBarWidth = TRFFIC_BAR_WIDTH_DEFAULT;

	/**
	 * 路线上信息
	 */
	private ETAInfo mETAInfo;

	/**
	 * ReqETALineInfo（查询路线上的ETA信息）请求对象
	 * 
	 * @param startPoint
	 *            起点
	 * @param endPoint
	 *            终点
	 */
	public ReqETALineInfo(String userKey, Point startPoint, Point endPoint)
			throws IllegalArgumentException {
		// Delegates with the default bar width of 280.
		this(userKey,startPoint, endPoint, TRFFIC_BAR_WIDTH_DEFAULT);
	}

	/**
	 * ReqETALineInfo（查询路线上的ETA信息）请求对象
	 * 
	 * @param startPoint
	 *            起点
	 * @param endPoint
	 *            终点
	 * @param trafficBarWidth
	 *            图例大小，必须大于0
	 */
	public ReqETALineInfo(String userKey, Point startPoint, Point endPoint,
			int trafficBarWidth) throws IllegalArgumentException {
		// The setters throw IllegalArgumentException for a null point or a width of 0 or less,
		// before any parameter is added.
		setUserKey(userKey);
		setStartPoint(startPoint);
		setEndPoint(endPoint);
		setTrafficBarWidth(trafficBarWidth);

		addParams("key", getUserKey());

		addParams("origin", getStartPoint().getProtocolString());
		try {
			// Addresses are encoded with UTF-8, a charset every Java platform must support, so the
			// empty catch blocks are not reached in practice.
			addParams("originaddress", URLEncoder.encode(getStartPoint()
					.getAddress(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		addParams("destination", getEndPoint().getProtocolString());
		try {
			addParams("destinationaddress", URLEncoder.encode(getEndPoint()
					.getAddress(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		// The device id comes from Util.getIMEI, using the application context held by
		// RequestManager.
		addParams("uid", Util.getIMEI(RequestManager.getAppContext()));

		setHeader(APIUtil
				.getHeader(RequestManager.getAppContext(),
						RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));

	}

	/**
	 * As above, for a car with the given plate (province prefix and number), so the route can
	 * keep off roads the plate is barred from.
	 */
	public ReqETALineInfo(String userKey, Point startPoint, Point endPoint, String province,
			String plateNo, int trafficBarWidth) throws IllegalArgumentException {
		// All checks and base parameters run first. Then "province" and "number" are added as
		// given, with no check and no encoding.
		this(userKey, startPoint, endPoint, trafficBarWidth);
		addParams("province", province);
		addParams("number", plateNo);
	}

	/** The most traffic sections the reply may carry; -1 for no limit. */
	public void setTrafficDataLengthLimit(int limit) {
		// Adds the value as the "trafficdatalength" parameter, with no range check.
		addParams("trafficdatalength", limit);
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
	 * 获取起点
	 * 
	 * @return
	 */
	public Point getStartPoint() {
		return mStartPoint;
	}

	private void setStartPoint(Point startPoint) throws IllegalArgumentException {
		if (startPoint == null) {
			throw new IllegalArgumentException("lack start point！");
		}

		this.mStartPoint = startPoint;
	}

	/**
	 * 获取终点
	 * 
	 * @return
	 */
	public Point getEndPoint() {
		return mEndPoint;
	}

	private void setEndPoint(Point endPoint) {
		if (endPoint == null) {
			throw new IllegalArgumentException("lack end point！");
		}

		this.mEndPoint = endPoint;
	}

	/**
	 * 获得图例大小。
	 * 
	 * @return
	 */
	public int getTrafficBarWidth() {
		return mTrafficBarWidth;
	}

	private void setTrafficBarWidth(int trafficBarWidth) {
		if (trafficBarWidth <= 0) {
			throw new IllegalArgumentException("invalid traffic bar width！");
		}

		this.mTrafficBarWidth = trafficBarWidth;
	}

	/**
	 * 获取路线上ETA信息对象
	 * 
	 * @return 可能为null
	 */
	public ETAInfo getETAInfo() {
		return mETAInfo;
	}

	/**
	 * 设置路线上ETA信息对象
	 */
	private void setETAInfo(ETAInfo etaInfo) {
		this.mETAInfo = etaInfo;
	}

	/**
	 * Stores "status" as the code (-1 when absent), treats only 1 as success, and keeps "info" as
	 * the message. On success "result" goes to ETAInfo.parser; otherwise the ETAInfo stays null,
	 * which is why getETAInfo may return null. A JSONException records the exception and clears
	 * the success flag.
	 */
	@Override
	public void dealBusinessData(String response) {
		try {
			JSONObject jResult = new JSONObject(response);
			setCode(jResult.optInt("status", -1));
			setIsBusinessSuccess(getCode() == 1);
			setMsg(jResult.optString("info"));

			if (isBusinessSuccess()) {
				setETAInfo(ETAInfo.parser(jResult.optJSONObject("result")));
			}

		} catch (JSONException e) {
			setException(e);
			setIsBusinessSuccess(false);
		}
	}
}
