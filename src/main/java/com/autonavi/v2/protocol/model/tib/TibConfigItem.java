/*
 * Models one configuration item read from a JSON object: an id, a type code, a location decoded by
 * Coordinate.parserProtocolString, a description, and numeric location code, distance and angle
 * values. Only the array parser is public. It builds items one element at a time through the
 * private object parser, and every setter that parsing needs is called there.
 */
package com.autonavi.v2.protocol.model.tib;

import com.autonavi.v2.protocol.model.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TIB配置信息之配置项
 */
public class TibConfigItem{
	
	/**
	 * 单向
	 */
	public static final int TYPE_ONE_WAY = 0;
	/**
	 * 双向
	 */
	public static final int TYPE_TWO_WAY = 1;
	/**
	 * 全城
	 */
	public static final int TYPE_WHOLE_CITY = 2;
	
	/**
	 * 配置项id
	 */
	private String mId;
	
	/**
	 * 配置项类型
	 */
	private int mType;
	
	/**
	 * 配置项位置
	 */
	private Coordinate mCoordinate;
	
	/**
	 * 配置项描述
	 */
	private String mDescription;
	
	/**
	 * 位置码
	 */
	private double mLocationCode;
	
	/**
	 * 距离
	 */
	private double mDistance;
	
	/**
	 * 朝向
	 */
	private double mAngle;

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	/**
	 * Returns the raw "type" value. Parsing does not compare it with TYPE_ONE_WAY, TYPE_TWO_WAY or
	 * TYPE_WHOLE_CITY, so any int the reply holds is kept.
	 */
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public Coordinate getCoordinate() {
		return mCoordinate;
	}
	private void setCoordinate(Coordinate location) {
		this.mCoordinate = location;
	}
	public String getDescription() {
		return mDescription;
	}
	private void setDescription(String description) {
		this.mDescription = description;
	}
	public double getLocationCode() {
		return mLocationCode;
	}
	private void setLocationCode(double locationCode) {
		this.mLocationCode = locationCode;
	}
	public double getDistance() {
		return mDistance;
	}
	private void setDistance(double distance) {
		this.mDistance = distance;
	}
	
	/**
	 * 角度
	 * @return
	 */
	public double getAngle() {
		return mAngle;
	}
	private void setAngle(double angle) {
		this.mAngle = angle;
	}

	/**
	 * Returns a new list with one item per array element, in array order. An empty array gives an
	 * empty list.
	 */
	public static List<TibConfigItem> parser(JSONArray jData){
		List<TibConfigItem> result = new ArrayList<TibConfigItem>();
		int length = jData.length();
		for(int i=0;i<length;i++){
			result.add(TibConfigItem.parser(jData.optJSONObject(i)));
		}
		return result;
	}
	
	/**
	 * A missing key falls back to the org.json opt default. That is an empty string for "id" and
	 * "descript", 0 for "type", and NaN for "lc", "dist" and "angle". The "location" string is
	 * handed unchanged to Coordinate.parserProtocolString.
	 */
	private static TibConfigItem parser(JSONObject jData){
		TibConfigItem result = new TibConfigItem();
		result.setId(jData.optString("id"));
		result.setType(jData.optInt("type"));
		result.setCoordinate(Coordinate.parserProtocolString((jData.optString("location"))));
		result.setDescription(jData.optString("descript"));
		result.setLocationCode(jData.optDouble("lc"));
		result.setDistance(jData.optDouble("dist"));
		result.setAngle(jData.optDouble("angle"));
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n     [Item info:\n      id:"+getId()+
				"\n      type:"+getType()+"\n      Coordinate: "+getCoordinate()+
				"\n      desc:"+getDescription());
		sb.append("\n      location code"+getLocationCode()+
				"\n      distance:"+getDistance()+
				"\n      angle:"+getAngle());
		sb.append("\n      ]");
		return sb.toString();
	}
}
