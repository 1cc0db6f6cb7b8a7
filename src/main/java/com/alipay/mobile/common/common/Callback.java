package com.alipay.mobile.common.common;

import java.lang.reflect.Type;

/**
 * 回调接口
 */
public interface Callback {
    /**
     * Work that can be stopped. AbsTask forwards its own cancel to one of these.
     */
    interface Cancellable {
        /**
         * 取消处理。
         */
        void cancel();
        
        /**
         * 是否已取消
         *
         * @return 是否已取消
         */
        boolean isCancelled();
    }

    /**
     * 最基础的回调接口
     *
     * @param <ResultType> 结果类型
     */
    interface BaseCallback<ResultType> extends Callback {
        /**
         * Every other callback interface in this file extends BaseCallback and adds to this
         * lifecycle.
         */
        void onStart();

        /**
         * 取消回调
         *
         * @param cex 取消时的异常
         */
        void onCancelled(CancelledException cex);
        
        /**
         * 执行成功回调
         *
         * @param result 结果
         */
        void onSuccess(ResultType result);
        
        /**
         * 出错回调
         *
         * @param ex 抛出的异常
         */
        void onError(Throwable ex, boolean isOnCallback);
        
    }

    /**
     * 带准备步骤的回调
     *
     * @param <PrepareType> 准备参数类型
     * @param <ResultType>  结果类型
     */
    interface PrepareCallback<PrepareType, ResultType> extends BaseCallback<ResultType> {
        /**
         * 准备.
         *
         * @param p 准备参数
         * @return 准备结果
         */
        ResultType prepare(PrepareType p);
        
    }

    /**
     * 可筛选的回调接口
     *
     * @param <ResultType> 结果类型
     */
    interface FilterCallback<ResultType> extends BaseCallback<ResultType> {
        /**
         * 筛选结果
         *
         * @param result 结果
         * @return 是否接受
         */
        boolean accept(ResultType result);
    }

    /**
     * 有条件的回调接口
     *
     * @param <ResultType> 结果类型
     */
    interface ConditionalCallback<ResultType> extends FilterCallback<ResultType> {
        
        /**
         * 是否应该取消
         */
        boolean shouldCancel();
    }

    /**
     * 带进度的回调
     *
     * @param <ResultType> 结果类型
     */
    interface ProgressCallback<ResultType> extends BaseCallback<ResultType> {

        void onStart2();
        
        /**
         * 进度更新.
         */
        void onProgress(long total, long current, boolean forceUpdateUI);
    }

    /**
     * 带类型信息的回调接口
     *
     * @param <ResultType> 结果类型
     */
    interface TypedCallback<ResultType> extends BaseCallback<ResultType> {
        /**
         * 返回类型信息
         */
        Type getResultType();
    }

    /**
     * 取消时抛出的异常
     */
    public static class CancelledException extends RuntimeException {
        /**
         * Unchecked, so it can be thrown from callback code without a throws clause. AbsTask
         * creates it with the message "cancelled by user".
         */
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
