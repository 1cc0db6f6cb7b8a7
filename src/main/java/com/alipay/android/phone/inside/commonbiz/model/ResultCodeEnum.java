/*
 * Pairs each local result code, a three-digit string, with a text description, and finds constants
 * by code through convert.
 */
package com.alipay.android.phone.inside.commonbiz.model;

/**
 * 本地交互返回码定义
 */
public enum ResultCodeEnum {

    SUCCESS("001", "成功"),

    INTERNAL_CODE_ERROR("002", "系统异常"),

    INSIDE_CANCEL("003", "操作取消"),

    ALIPAY_CHECK_SIGN_ERROR("014", "alipay签名验证失败"),

    INVOKE_ALIPAY_SIGN_ERROR("015", "调用alipay的应用非法，alipay内部校验调用方未通过"),

    INVOKE_ALIPAY_NOT_INSTALL("016", "本地alipay未安装"),

    INVOKE_ALIPAY_VERSION_NOT_MATCH("017", "本地alipay版本不支持，需要升级"),

    REQUEST_NOT_NULL("020", "请求参数禁止为空"),

    AUTH_OP_ERROR("030", "授权失败"),

    OTP_INVALID("031", "本地种子无效,需要重新调用授权初始化"),

    NOT_INITIAL_SUCCESS("032", "本地未初始化成功"),

    PAY_RESULT_IGNORE("033", "PUSH支付唤起忽略结果"),

    PAY_RESULT_UNKNOWN("034", "付款结果未知, 请重试"),

    PAY_FAILED("035", "付款失败"),

    PUSH_UNKNOWN("036", "PUSH数据未知，该数据内容inside无法理解"),

    CODE_UNKNOWN("040", "码值未知"),

    CODE_PARSE_ERROR("041", "码值解析异常"),

    ALIPAY_WALLET_LOGIN("051", "登录状态"),

    ALIPAY_WALLET_UNLOGIN("052", "非登录状态"),;

    private String code;

    private String desc;

    ResultCodeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument, or null if none does. Concatenating with "" turns a null argument into "null",
     * which matches no code, so convert(null) returns null instead of throwing. convert("014")
     * gives ALIPAY_CHECK_SIGN_ERROR, but convert("14") gives null because the leading zero is part
     * of the code.
     */
    public static ResultCodeEnum convert(String code) {
        for (ResultCodeEnum value : ResultCodeEnum.values()) {
            if (value.getCode().equals("" + code)) {
                return value;
            }
        }
        return null;
    }
}
