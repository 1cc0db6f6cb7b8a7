/*
 * Lists the error kinds the SDK reports and maps some numeric codes returned by the server onto
 * them.
 */
package com.autonavi.v2.protocol;

public enum ErrorCode {
    RC_INIT, // 初始化失败
    RC_FRONT_REQUEST,
    RC_FRONT_REQUEST_NOGPS,
    RC_FRONT_NOMESS,
    RC_FRONT_MESS_REPETITION,
    RC_AROUND_REQUEST,
    NET_ERROR, // 网络失败
    XML_PARSER_ERROR, // XML解析失败
    IO_ERROR, // IO出错
    HTTP_NOT_RESPONSE, // 请求链接没有返回
    URL_ERROR, // 请求链接不合法
    UNKNOWN_ERROR, // 未知错误
    CORE_SERVICE_ERROR, // 核心库服务异常
    START_POINT_ERROR, // 起点约束失败
    END_POINT_ERROR, // 终点约束失败
    START_POINT_ARROUND_NO_ROUTE, // 起点附近无可用联通道路
    END_POINT_ARROUND_NO_ROUTE, // 终点附近无可用联通道路
    REQUEST_PARAM_OR_SERVICE_ERROR, // 请求参数或请求接口异常
    REQUEST_WITH_ERROR_PARAMS, // 请求参数错误
    USERNAME_OR_USERPASSWORD_ERROR, // 用户名或密码错误
    USER_CANNOT_ACCESS, // 用户无访问权限
    BEYOND_THE_SERVICE_PERIOD, // 超出服务限制时间
    REQUEST_FREQUENCY_TOO_HIGH, // 请求频率过高
    SERVICE_BUSY, // 服务繁忙
    USER_SESSION_TIMEOUT, // 用户session超时
    UNSUPPORT_CITY_SEARCH,
    FAILURE,
    PARAMETERS_ERROR, // 参数错误
    SIGNATURE_ERROR, // 签名加密错误
    LICENSE_IS_EXPIRED, // 许可已过期
    NOT_FOUND,
    PERMISSION_DENIED,
    LOCATION_FAIL, // 定位失败

    ;

    /**
     * 将服务端返回码转换为错误码，未知返回码返回null
     */
    public ErrorCode getResponseCode(int errorCode) {

        // This is an instance method on every constant, so it is called through any value, such as
        // ErrorCode.FAILURE.getResponseCode(c), and the receiver does not change the result.
        ErrorCode code = null;
        // Only six server codes are mapped: 100002 gives USERNAME_OR_USERPASSWORD_ERROR, while
        // 100006 or 0 matches no case and returns null, which callers must handle.
        switch (errorCode) {
            case 100001:
                code = ErrorCode.USER_CANNOT_ACCESS;
                break;
            case 100002:
                code = ErrorCode.USERNAME_OR_USERPASSWORD_ERROR;
                break;
            case 100003:
                code = ErrorCode.BEYOND_THE_SERVICE_PERIOD;
                break;
            case 100004:
                code = ErrorCode.REQUEST_WITH_ERROR_PARAMS;
                break;
            case 100005:
                code = ErrorCode.REQUEST_FREQUENCY_TOO_HIGH;
                break;
            case 100200:
                code = ErrorCode.SERVICE_BUSY;
                break;
        }

        return code;
    }

}
