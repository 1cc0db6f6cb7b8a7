/*
 * Declares the registration gateway calls, each tied by @OperationType to a gateway operation
 * name. The calls cover looking up country code information, sending an SMS, and supplementing
 * registration details. Each takes its own request type and returns a gateway response object.
 */
package com.ali.user.mobile.rpc.facade;

import com.ali.user.mobile.rpc.vo.mobilegw.GwCommonReq;
import com.ali.user.mobile.rpc.vo.mobilegw.GwCommonRes;
import com.ali.user.mobile.rpc.vo.mobilegw.SendSmsGwReq;
import com.ali.user.mobile.rpc.vo.mobilegw.SmsGwRes;
import com.ali.user.mobile.rpc.vo.mobilegw.register.RegMixRes;
import com.ali.user.mobile.rpc.vo.mobilegw.register.SupplementReq;
import com.alipay.mobile.framework.service.annotation.OperationType;

public interface MobileRegFacade {
	/**
	 * 查询国家码信息
	 */
	@OperationType("ali.user.gw.register.countryCodeProcesser")
	public RegMixRes getCountyCode(GwCommonReq req);
	
	/**
	 * 发送短信接口
	 */
	@OperationType("ali.user.gw.sms.sendSms")
	public SmsGwRes sendSms(SendSmsGwReq req);
	
	/**
	 * 补全接口
	 */
	@OperationType("ali.user.gw.register.completeProcesserV2")
	public GwCommonRes supplementV2(SupplementReq req);
}
