/*
 * Builds a list of Route objects from a JSON array, one Route per element in array order, through
 * Route.parser. ReqETSLineInfo passes it the "routes" array of a successful reply.
 */
package com.autonavi.v2.protocol.model.ets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * ETS信息
 * 
 */
public class ETSInfo{

	/**
	 * 属于该ETS的线路列表
	 */
	private List<Route> mRoutes = new ArrayList<Route>();;

	/**
	 * 获得属于该ETS的线路列表
	 * 
	 * @return
	 */
	public List<Route> getRouteList() {
		return mRoutes;
	}

	private void addRoute(Route route) {
		this.mRoutes.add(route);
	}

	public static ETSInfo parser(JSONArray jRoutes) {
		ETSInfo result = new ETSInfo();

		// A null or empty array gives an ETSInfo whose route list is empty, never null.
		if (jRoutes != null && jRoutes.length() > 0) {
			int size = jRoutes.length();
			for (int i = 0; i < size; i++) {
				result.addRoute(Route.parser(jRoutes.optJSONObject(i)));
			}
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("[ ETSInfo ");
		result.append(" route list: " + getRouteList());
		result.append(" ]");
		return result.toString();
	}
}
