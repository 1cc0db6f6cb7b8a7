/*
 * Declares one remote gateway operation, ali.user.gw.suggestLoginUser.pb, marked for signature
 * checking, that returns a SuggestLoginUserResPb.
 */
package com.ali.user.mobile.external.facade;

import com.ali.user.mobile.external.model.SuggestLoginUserResPb;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface PreUserInfoFacade {

    @OperationType("ali.user.gw.suggestLoginUser.pb")
    @SignCheck
    SuggestLoginUserResPb suggestLoginUserPb(Object obj);
}
