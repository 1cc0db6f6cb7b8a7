package com.autonavi.v2.protocol.restapi;

/**
 * restapi url配置类
 */
public class RESTUrlConfig {
	/**
	 * 协议API的BASE_URL
	 */
	public static final String BASE_URL = "https://restapi.amap.com/v3/";

	/**
	 * 渠道
	 */
	public static final String CHANNEL = "trafficard";
	/**
	 * 当前sdk的sdk name
	 */
	public static final String SDK_NAME = "com.its.v2";

	/**
	 * 当前版本号version
	 */
	public static final String SDK_VERSION = "2.2.0";
}
