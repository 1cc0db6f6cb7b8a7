/*
 * Mutable record describing one log-config task: application id, task id, type, digest, deadline
 * and an upload flag. The five-argument constructor leaves the flag false, while the six-argument
 * one sets all six fields. Every setter overwrites its field directly, with no validation.
 */
package com.xiaomi.onetrack.config2;

public class LogConfigBean {
    private String appId;
    private int taskId;
    private String type;
    private String digest;
    private long deadline;
    /**
     * Starts false, so an object built with the five-argument constructor counts as not yet
     * uploaded until setAlreadyUpload(true) is called.
     */
    private boolean alreadyUpload = false;

    public LogConfigBean(String appId, int taskId, String type, String digest, long deadline) {
        this.appId = appId;
        this.taskId = taskId;
        this.type = type;
        this.digest = digest;
        this.deadline = deadline;
    }

    /**
     * 获取应用id
     * @return 获取应用id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取任务id
     * @return 获取任务id
     */
    public int getTaskId() {
        return taskId;
    }

    /**
     * 获取类型
     * @return 获取类型
     */
    public String getType() {
        return type;
    }

    /**
     * 获取摘要
     * @return 获取摘要
     */
    public String getDigest() {
        return digest;
    }

    /**
     * 获取截止日期
     * @return 获取截止日期
     */
    public long getDeadline() {
        return deadline;
    }

    public boolean isAlreadyUpload() {
        return alreadyUpload;
    }

    @Override
    public String toString() {
        // Labels the digest as "dgt" and quotes the integer taskId, so taskId 7 prints as
        // taskId='7'.
        return "OTLogConfigBean{" +
                "appId='" + appId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", type='" + type + '\'' +
                ", dgt='" + digest + '\'' +
                ", deadline=" + deadline +
                ", alreadyUpload=" + alreadyUpload +
                '}';
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setAlreadyUpload(boolean alreadyUpload) {
        this.alreadyUpload = alreadyUpload;
    }

    /**
     * Same as the five-argument constructor, but also takes the initial upload flag instead of
     * defaulting it to false.
     */
    public LogConfigBean(String appId, int taskId, String type, String digest, long deadline, boolean alreadyUpload) {
        this.appId = appId;
        this.taskId = taskId;
        this.type = type;
        this.digest = digest;
        this.deadline = deadline;
        this.alreadyUpload = alreadyUpload;
    }
}
