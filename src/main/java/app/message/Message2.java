/*
 * Message record addressed by target and flag integers, carrying a data object, an optional typed
 * result callback, and an abort-on-handle flag.
 */
package app.message;

public final class Message2 {
    public int messengerTo;
    public int messengerFlag;
    public Object data;
    public Callback callback;
    public boolean isAbortOnHandle;

    public Message2() {
        // Both start at -1 here, whereas the int-argument constructor leaves them at 0 and
        // isAbortOnHandle false.
        messengerTo = -1;
        messengerFlag = -1;
        isAbortOnHandle = true;
    }

    public <T> Message2(int messengerTo, int messengerFlag, Object data, Callback<T> callback) {
        this.isAbortOnHandle = true;
        this.messengerTo = messengerTo;
        this.messengerFlag = messengerFlag;
        this.data = data;
        this.callback = callback;
    }

    // Leaves every field at its default value.
    public Message2(int unused) {
    }

    /**
     * The callback is left out of the text.
     */
    @Override
    public final String toString() {
        return "Message{messengerTo=" + messengerTo + ", messengerFlag=" + messengerFlag + ", data=" + data + ", isAbortOnHandle=" + isAbortOnHandle + '}';
    }

    public interface Callback<T> {
        void onResult(T result);

    }
}
