/*
 * Builds a request for ETS sections along a planned path, given an arrival date and lists of
 * start, via and end points, and parses the "routes" array of a successful reply into an ETSInfo.
 * The constructor formats the date, stores the point lists and turns on zipped parameters. It then
 * adds the key, device id, arrival date and time, and each point group's locations and types. It
 * throws IllegalArgumentException when the date, the start points or the end points are missing.
 */
package com.autonavi.v2.protocol.restapi;

import com.autonavi.v2.common.Util;
import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.EDate;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.ets.ETSInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：查询规划路线中的ETS路段信息<br>
 */
public class ReqETSLineInfo extends BaseRequest {

	/**
	 * 请求类型
	 */
	public static final String TYPE = "ReqETSLineInfo";

	private static final String URL = RESTUrlConfig.BASE_URL
			+ "traffic/etsexpand?";

	/**
	 * Dates are formatted as yyyyMMdd and times as HHmmss, so a time of 8:30:00 becomes 083000.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd");

	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");

	/**
	 * 预计到达日期
	 */
	private EDate mDate;

	/**
	 * 路径起点
	 */
	private List<Point> mStartPoints = new ArrayList<Point>();

	/**
	 * 路径途经点
	 */
	private List<Point> mViaPoints = new ArrayList<Point>();

	/**
	 * 路径终点
	 */
	private List<Point> mEndPoints;

	/**
	 * 该ETS信息
	 */
	private ETSInfo mETSInfo;

	/**
	 * ReqETSLineInfo（查询规划路线中的ETS路段信息）请求对象
	 * 
	 * @param arriveDate
	 *            预计到达日期
	 * @param startPoints
	 *            路径起点
	 * @param endPoint
	 *            路径终点
	 */
	public ReqETSLineInfo(String userKey, Date arriveDate,
			List<Point> startPoints, List<Point> endPoint)
			throws IllegalArgumentException {
		this(userKey,arriveDate, startPoints, null, endPoint);
	}

	/**
	 * ReqETSLineInfo（查询规划路线中的ETS路段信息）请求对象
	 * 
	 * @param arriveDate
	 *            预计到达日期
	 * @param startPoints
	 *            路径起点
	 * @param viaPoints
	 *            路径途经点
	 * @param endPoints
	 *            路径终点
	 */
	public ReqETSLineInfo(String userKey, Date arriveDate,
			List<Point> startPoints, List<Point> viaPoints,
			List<Point> endPoints) throws IllegalArgumentException {
		setUserKey(userKey);

		try {
			String date;
			String time;
			// Both SimpleDateFormat instances are static and shared by every request, and
			// SimpleDateFormat is not thread-safe, so formatting holds a class-wide lock.
			synchronized (ReqETSLineInfo.class) {
				date = DATE_FORMAT.format(arriveDate);
				time = TIME_FORMAT.format(arriveDate);
			}
			// A ParseException from EDate is swallowed and leaves the date null, so the check
			// below reports the date as missing.
			setDate(new EDate(date, time));
		} catch (ParseException e) {
		}
		// A null list keeps the field's initial value: an empty list for start and via points,
		// null for end points. A null or empty start or end list therefore fails the checks below.
		setStartPoints(startPoints);
		setViaPoints(viaPoints);
		setEndPoints(endPoints);
		
		setIsZipParams(true);

		addParams("key", getUserKey());
		
		addParams("uid", Util.getIMEI(RequestManager.getAppContext()));

		// The date is checked before any point parameter is added. Each point group is sent as two
		// parameters, built by Point.getPointsLoc and Point.getPointsType.
		if (getDate() == null) {
			throw new IllegalArgumentException("lack arrive date！");
		}
		addParams("arrivedate", getDate().getDate());
		addParams("arrivetime", getDate().getTime());

		if (getStartPoints() == null || getStartPoints().size() <= 0) {
			throw new IllegalArgumentException("lack orgin point！");
		}

		addParams("origin", Point.getPointsLoc(getStartPoints()));
		addParams("origintype", Point.getPointsType(getStartPoints()));

		// Via points are optional. Both waypoint parameters are left out for a null or empty list.
		if (getViaPoints() != null && getViaPoints().size() > 0) {
			addParams("waypoints", Point.getPointsLoc(getViaPoints()));
			addParams("waypointstype", Point.getPointsType(getViaPoints()));
		}

		if (getEndPoints() == null || getEndPoints().size() <= 0) {
			throw new IllegalArgumentException("lack destination point！");
		}

		addParams("destination", Point.getPointsLoc(getEndPoints()));
		addParams("destinationtype", Point.getPointsType(getEndPoints()));
		
		setHeader(APIUtil.getHeader(RequestManager.getAppContext(),
				RESTUrlConfig.SDK_NAME, RESTUrlConfig.SDK_VERSION));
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
	 * 获得预计到达日期
	 * 
	 * @return
	 */
	public EDate getDate() {
		return mDate;
	}

	private void setDate(EDate date) {
		this.mDate = date;
	}

	/**
	 * 获得路径起点
	 * 
	 * @return
	 */
	public List<Point> getStartPoints() {
		return mStartPoints;
	}

	/**
	 * 设置路径起点，为null时保持原值
	 * 
	 * @param staratPoints
	 */
	private void setStartPoints(List<Point> staratPoints) {
		if (staratPoints != null) {
			this.mStartPoints = staratPoints;
		}
	}

	/**
	 * 获得途经点
	 * 
	 * @return
	 */
	public List<Point> getViaPoints() {
		return mViaPoints;
	}

	/**
	 * 设置途经点，为null时保持原值
	 * 
	 * @param viaPoints
	 */
	private void setViaPoints(List<Point> viaPoints) {
		if (viaPoints != null) {
			this.mViaPoints = viaPoints;
		}
	}

	/**
	 * 获得路径终点
	 * 
	 * @return 可能为null
	 */
	public List<Point> getEndPoints() {
		return mEndPoints;
	}

	/**
	 * 设置路径终点，为null时保持原值
	 * 
	 * @param endPoints
	 */
	private void setEndPoints(List<Point> endPoints) {
		if (endPoints != null) {
			this.mEndPoints = endPoints;
		}
	}

	/**
	 * 获得该ETS信息
	 * 
	 * @return
	 */
	public ETSInfo getETSInfo() {
		return mETSInfo;
	}

	/**
	 * 设置ETS信息
	 */
	private void setETSInfo(ETSInfo etsInfo) {
		this.mETSInfo = etsInfo;
	}

	/**
	 * Stores "status" as the code (-1 when absent), treats only 1 as success, and keeps "info" as
	 * the message. On success "routes" goes to ETSInfo.parser, which gives an empty route list
	 * when the array is absent. A JSONException records the exception and clears the success flag.
	 */
	@Override
	public void dealBusinessData(String response) {
		try {
			JSONObject jResult = new JSONObject(response);
			setCode(jResult.optInt("status", -1));
			setIsBusinessSuccess(getCode() == 1);
			setMsg(jResult.optString("info"));

			if (isBusinessSuccess()) {
				setETSInfo(ETSInfo.parser(jResult.optJSONArray("routes")));
			}

		} catch (JSONException e) {
			setException(e);
			setIsBusinessSuccess(false);
		}
	}
}
