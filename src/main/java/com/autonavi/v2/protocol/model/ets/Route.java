/*
 * Holds one route read from a JSON object: a type code, a travel time, a length, and a point list
 * decoded from the "polyline" string by Coordinate.parserArray. Every setter is private, so
 * Route.parser is the only place these values are filled. Callers read them through the getters.
 */
package com.autonavi.v2.protocol.model.ets;

import com.autonavi.v2.protocol.model.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路径信息信息
 * 
 */
public class Route{

	/**
	 * 路线类型
	 */
	private int mRouteType = 0;

	/**
	 * 线路行车时间
	 */
	private double mRouteTime;

	/**
	 * 线路行车路程
	 */
	private double mRouteLength;

	/**
	 * 组成线路的点列表(一维).
	 */
	private List<Coordinate> mCoordinates = new ArrayList<Coordinate>();

	/**
	 * 获得组成该线路的点列表
	 * 
	 * @return
	 */
	public List<Coordinate> getCoordinateList() {
		return mCoordinates;
	}

	private void setCoordinates(List<Coordinate> coordinates) {
		this.mCoordinates = coordinates;
	}

	/**
	 * 获得路线类型
	 * 
	 * @return
	 */
	public int getRouteType() {
		return mRouteType;
	}

	private void setRouteType(int routeType) {
		this.mRouteType = routeType;
	}

	/**
	 * 获得线路行车时间
	 * 
	 * @return
	 */
	public double getRouteTime() {
		return mRouteTime;
	}

	private void setRouteTime(double routeTime) {
		this.mRouteTime = routeTime;
	}

	/**
	 * 获得线路行车路程
	 * 
	 * @return
	 */
	public double getRouteLength() {
		return mRouteLength;
	}

	private void setRouteLength(double routeLength) {
		this.mRouteLength = routeLength;
	}

	/**
	 * A missing key falls back to the org.json opt default. That is 0 for "routetype", NaN for
	 * "routetime" and "routelen", and an empty string handed to Coordinate.parserArray for
	 * "polyline".
	 */
	public static Route parser(JSONObject jData) {
		Route result = new Route();

		result.setRouteType(jData.optInt("routetype"));
		result.setRouteTime(jData.optDouble("routetime"));
		result.setRouteLength(jData.optDouble("routelen"));
		// The list returned by parserArray replaces the empty one created with the object, and
		// getCoordinateList returns that same list object.
		result.setCoordinates(Coordinate.parserArray(jData
				.optString("polyline")));

		return result;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("[ Route ");
		result.append(" route type: " + getRouteType());
		result.append(" route time: " + getRouteTime());
		result.append(" route length: " + getRouteLength());
		result.append(" Coordinate list: " + getCoordinateList());
		result.append(" ]");
		return result.toString();
	}
}
