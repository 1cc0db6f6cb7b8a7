// Stand-in for the push SDK's message (com.xiaomi.mipush.sdk): a pass-through or notification message as the launcher's receiver intent delivers it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String messageId;
    private final String content;
    private final String topic;
    private final String title;
    private final String description;

    MiPushMessage(String messageId, String content, String topic, String title, String description) {
        this.messageId = messageId;
        this.content = content;
        this.topic = topic;
        this.title = title;
        this.description = description;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", topic=" + topic + ", title=" + title
                + ", description=" + description + ", content=" + content + "}";
    }
}
