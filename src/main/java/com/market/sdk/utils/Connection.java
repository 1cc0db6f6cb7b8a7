/*
 * Defines the connection failure kinds: NetworkError lists them from OK to UNKNOWN_ERROR, and
 * ConnectionException carries one of them as mError.
 */
package com.market.sdk.utils;

/**
 * 连接相关类
 */
public final class Connection {
    /**
     * <code>ConnectionException</code> 是一般的连接异常，携带有更详细的错误信息。
     */
    public class ConnectionException extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * Set only by the constructor, with no null check. ConnectionException is an inner,
         * non-static class, so creating one needs an enclosing Connection instance.
         */
        protected NetworkError mError;

        public ConnectionException(NetworkError networkError) {
            mError = networkError;
        }
    }

    /**
     * <code>NetworkError</code> 定义了网络的错误。
     */
    public static enum NetworkError {
        /**
         * 正常
         */
        OK,
        /**
         * URL错误
         */
        URL_ERROR,
        /**
         * 网络故障
         */
        NETWORK_ERROR,
        /**
         * 认证失败
         */
        AUTH_ERROR,
        /**
         * 客户端错误
         */
        CLIENT_ERROR,
        /**
         * 服务器端错误
         */
        SERVER_ERROR,
        /**
         * 结果错误
         */
        RESULT_ERROR,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR;
    }
}
