// Stand-in for the AI voice engine SDK (outside code no registry serves): an error the engine reports: its code and message.
package error;

public class ErrorInfo {
    public final int code;
    public final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", msg=" + msg + "}";
    }
}
