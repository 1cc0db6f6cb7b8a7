// Stand-in for the AI voice engine SDK (outside code no registry serves): a request to the engine's servers; ErrorAwareListener hears whether it succeeded.
package request;

public final class Request {
    public interface ErrorAwareListener {
        void onSuccess();

        void onError(error.ErrorInfo error);
    }

    private Request() {
    }
}
