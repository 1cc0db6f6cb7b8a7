/*
 * Declares the unified login gateway calls, each mapped by @OperationType to an operation name.
 * The plain login takes account model objects and carries @ResetCookie, a protobuf variant logs in
 * with gateway request and result types, and logout is the one call marked with @SignCheck.
 */
package com.ali.user.mobile.rpc.facade;

import com.ali.user.mobile.account.model.UserLoginReq;
import com.ali.user.mobile.account.model.UserLoginResult;
import com.ali.user.mobile.rpc.vo.mobilegw.autologin.UserLoginGWReqPb;
import com.ali.user.mobile.rpc.vo.mobilegw.autologin.UserLoginGWResultPb;
import com.ali.user.mobile.rpc.vo.mobilegw.logout.UserLogoutGWReq;
import com.ali.user.mobile.rpc.vo.mobilegw.logout.UserLogoutGWResult;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.ResetCookie;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * 统一登录接口
 */
public interface UserUnifyLoginFacade {
	
	/**
	 * 用户登录. 用于登录或加载用户
	 */
	@OperationType("alipay.user.login")
	@ResetCookie
	public UserLoginResult login(UserLoginReq userLoginReq);
	
    @OperationType("alipay.user.login.pb")
    public UserLoginGWResultPb loginPb(
    		UserLoginGWReqPb request);
	
    /**
     * Takes and returns logout gateway objects.
     */
    @OperationType("alipay.user.logout")
    @SignCheck
    public UserLogoutGWResult logout(UserLogoutGWReq request);
}
