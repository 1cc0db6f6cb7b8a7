// Stand-in for the quick-app channel SDK's org.hapjs.features.channel.ChannelMessage: one message on a
// channel between the app and a quick app, a request/result code and its data (a JSON text here).
package org.hapjs.features.channel;

public class ChannelMessage {
    public int code;
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
