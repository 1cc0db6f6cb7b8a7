/*
 * Carries an operation's outcome as a ResultCodeEnum plus a result string. A new instance starts
 * as INTERNAL_CODE_ERROR with an empty result, so a caller that never sets a code reports a system
 * error.
 */
package com.alipay.android.phone.inside.model;

import com.alipay.android.phone.inside.commonbiz.model.ResultCodeEnum;

public class OperationResult {

    private ResultCodeEnum code = ResultCodeEnum.INTERNAL_CODE_ERROR;

    private String         result = "";

    public OperationResult() {
        // 默认系统内部错误
    }

    public OperationResult(ResultCodeEnum code) {
        this.code = code;
    }

    //code返回操作后的返回码，通过code，判断操作的结果
    public ResultCodeEnum getCode() {
        return code;
    }

    public void setCode(ResultCodeEnum code) {
        this.code = code;
    }

    //result返回操作后的返回结果
    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints the code's description rather than its numeric code, and prints null when a null
        // code was given.
        return "OperationResult [code=" + (code == null ? null : code.getDesc())
               + ", result=" + result + "]";
    }

}
