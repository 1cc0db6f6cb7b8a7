package network;

/**
 * The answer of one open-platform request (HttpUtils.request): the "status" the server reported
 * ("success" on success) and its "data" as text. Both are null when the answer had none.
 */
public final class HttpResult {
    public final Object status;
    public final Object data;

    public HttpResult(Object status, Object data) {
        this.status = status;
        this.data = data;
    }
}
