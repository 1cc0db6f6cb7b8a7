package com.ali.user.mobile.rpc.facade;

import com.ali.user.mobile.rpc.vo.sso.UnifyVerifySSOTokenRequestPb;
import com.ali.user.mobile.rpc.vo.sso.UnifyVerifySSOTokenResultPb;
import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * 用于创建单点登录信息
 */
public interface CreateSsoTokenFacade {

    /**
     * 使用单点登录信息
     */
    @OperationType("alipay.client.unifyVerifySsoToken.pb")
    public UnifyVerifySSOTokenResultPb unifyVerifySsoTokenPb(UnifyVerifySSOTokenRequestPb unifyVerifySSOTokenRequestPb);
}
