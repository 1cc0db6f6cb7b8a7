/*
 * Asks the passport server to text a service-login ticket and turns the JSON reply into the
 * verification-code length or a typed exception. It fills body parameters from the
 * ServiceLoginParams and fills headers with tokens. Common values are then added to both.
 * ParamSigner builds a signed map from the headers, and the reply is dispatched on its code field.
 * The exceptions thrown here are the causes that SendTicketResultHandler later inspects.
 */
package com.xiaomi.passport.uicontroller;

import com.xiaomi.accountsdk.account.PassportUrls;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.ReachLimitException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.accountsdk.utils.EasyMap;

import java.util.Map;
import java.util.concurrent.Callable;

import params.ServiceLoginParams;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ParamSigner;
import requests.ServiceRequester;

public final class SendTicketTask implements Callable {

    public final ServiceLoginParams request;

    public SendTicketTask(ServiceLoginParams request) {
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        boolean debug = XMPassport.debug;
        ServiceLoginParams request = this.request;

        String url = PassportUrls.BASE_URL + "/sendServiceLoginTicket";
        // _json is always set to true, and the reply is parsed as JSON below. A reply that is not
        // JSON ends in the result not json exception.
        EasyMap postParams = new EasyMap()
                .easyPutOpt("user", request.user)
                .easyPutOpt("userHash", null)
                .easyPutOpt("sid", request.sid)
                .easyPutOpt("captCode", request.captCode)
                .easyPutOpt("type", request.type)
                .easyPut("_json", "true");
        XMPassport.addCommonParams(postParams);

        EasyMap customHeaders = new EasyMap()
                .easyPutOpt("activatorToken", null)
                .easyPutOpt("ick", request.ick)
                .easyPutOpt("vToken", request.vToken)
                .easyPutOpt("vAction", request.vAction);
        // Common headers must be added here, before buildSignedParams reads customHeaders, or they
        // would be missing from the signed map.
        XMPassport.addCommonHeaders(customHeaders, null);
        EasyMap signedHeaders = new EasyMap().easyPutOpt("vToken", null);

        // This map is built from the headers, and addSignature then adds a signature to it. It is
        // sent to ServiceRequester.request together with the post parameters.
        Map<String, String> params = ParamSigner.buildSignedParams(customHeaders);
        ParamSigner.addSignature(params);

        String result = XMPassport.getResponseBody(ServiceRequester.request(
                url,
                postParams,
                params,
                signedHeaders,
                null,
                true,
                null,
                null));
        try {
            JSONObject resultJSON = new JSONObject(result);
            // getInt throws JSONException when code is missing or not numeric. That failure turns
            // into the not-json exception rather than a server error.
            int code = resultJSON.getInt("code");
            String desc = resultJSON.optString("description");
            // Pass-through info is built for every reply, but only the final else branch attaches
            // it to an exception.
            PassThroughErrorInfo serverError = new PassThroughErrorInfo(resultJSON);
            String errmes = "code: " + code + ", desc: " + desc;
            AccountLogger.logMessage("XMPassport",
                    "sendPhoneLoginTicket: " + errmes);
            if (code == 0) {
                // response code 0 means that it is successful
                JSONObject data = resultJSON.getJSONObject("data");
                // optInt gives 0 when vCodeLen is absent. A missing data object throws
                // JSONException instead and becomes the not-json error.
                return Integer.valueOf(data.optInt("vCodeLen"));
            } else if (code == 70008) { // invalid phone number
                throw new InvalidPhoneNumException(desc);
            } else if (code == 70022) { // reach limit
                throw new ReachLimitException(errmes);
            } else if (code == 21317) { // token expired
                throw new TokenExpiredException(errmes);
            } else if (code == 87001) { // captcha
                // getString makes captchaUrl mandatory, so a captcha reply without it becomes the
                // not-json error. The captcha type is optional.
                throw new NeedCaptchaException(
                        code,
                        desc,
                        resultJSON.getString("captchaUrl"),
                        resultJSON.optString("type"));
            } else { // other server errors
                throw new InvalidResponseException(code, desc, serverError);
            }
        } catch (JSONException e) {
            throw new InvalidResponseException("result not json");
        }
    }
}
