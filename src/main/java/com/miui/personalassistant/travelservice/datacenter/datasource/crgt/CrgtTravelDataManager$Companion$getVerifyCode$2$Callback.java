package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

/**
 * Result of one 12306 verify-code request (travel3.VerifyCodeTask): the code on success, or the
 * status and data the server answered otherwise (a null status and the error message when the
 * request failed).
 */
public interface CrgtTravelDataManager$Companion$getVerifyCode$2$Callback {
    void onSuccess(String data);

    void onError(String status, String data);
}
