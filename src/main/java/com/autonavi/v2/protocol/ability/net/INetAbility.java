/*
 * Contract for network engines that run a BaseRequest with a method name and an optional tag.
 */
package com.autonavi.v2.protocol.ability.net;

import com.autonavi.v2.protocol.BaseRequest;

/**
 * 网络能力提供类
 * 
 *
 */
public interface INetAbility {
	public final static String METHOD_POST="POST";
	public final static String METHOD_GET="GET";
	
	
	public void doRequest(final String method,final BaseRequest req,final String tag);
	
}
