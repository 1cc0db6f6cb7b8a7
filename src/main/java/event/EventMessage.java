package event;

/**
 * A message of the in-process {@link EventBus}. Its receivers read the same two numbers under the
 * names they know them by: who it is for ({@code type}, {@code channel}) and what it says
 * ({@code what}, {@code code}, {@code action}); the constructor fills all of them.
 */
public class EventMessage {
    public int type = -1;
    public int channel = -1;
    public int what = -1;
    public int code = -1;
    public int action = -1;
    public Object payload;
    public Object data;
    public Object obj;
    public Object source;
    public Object module;
    public RectResultListener resultListener;
    public RectResultListener rectResultListener;
    public ResultCallback resultCallback;
    public boolean isAbortOnHandle = true;

    /** Called back with what the receiver computed (a rect, a bundle, or nothing). */
    public interface RectResultListener {
        void onResult(Object result);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }

    public EventMessage() {
    }

    public EventMessage(int type, int what, Object payload, RectResultListener listener) {
        this.type = type;
        this.channel = type;
        this.what = what;
        this.code = what;
        this.action = what;
        this.payload = payload;
        this.data = payload;
        this.obj = payload;
        this.resultListener = listener;
        this.rectResultListener = listener;
        if (listener != null) {
            this.resultCallback = listener::onResult;
        }
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", what=" + what + ", payload=" + payload + '}';
    }
}
