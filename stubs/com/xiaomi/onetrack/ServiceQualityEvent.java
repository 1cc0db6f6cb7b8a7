// Stand-in for the OneTrack analytics SDK's ServiceQualityEvent (com.xiaomi.onetrack): one network request's outcome, recorded to the log.
package com.xiaomi.onetrack;

import java.util.HashMap;
import java.util.Map;

public class ServiceQualityEvent {

    public enum ResultType {
        SUCCESS, FAILED, TIMEOUT
    }

    private final Map<String, Object> params = new HashMap<>();

    private ServiceQualityEvent(Builder builder) {
        params.put("scheme", builder.scheme);
        params.put("host", builder.host);
        params.put("path", builder.path);
        params.put("response_code", builder.responseCode);
        params.put("result_type", builder.resultType);
        params.put("request_timestamp", builder.requestTimestamp);
        params.put("retry_count", builder.retryCount);
        params.put("duration", builder.duration);
        params.put("exception_tag", builder.exceptionTag);
        if (builder.extraParams != null) {
            params.put("extra", builder.extraParams);
        }
    }

    Map<String, Object> toParams() {
        return new HashMap<>(params);
    }

    public static class Builder {
        private String scheme;
        private String host;
        private String path;
        private Map<String, Object> extraParams;
        private Integer responseCode;
        private ResultType resultType;
        private Long requestTimestamp;
        private Integer retryCount;
        private Long duration;
        private String exceptionTag;

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setResponseCode(Integer responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setResultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setRequestTimestamp(Long requestTimestamp) {
            this.requestTimestamp = requestTimestamp;
            return this;
        }

        public Builder setRetryCount(Integer retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setExceptionTag(String exceptionTag) {
            this.exceptionTag = exceptionTag;
            return this;
        }

        public ServiceQualityEvent build() {
            return new ServiceQualityEvent(this);
        }
    }
}
