/*
 * Command surface a chat agent element calls into; every constructor and method body here is
 * empty, so each call returns without effect.
 */
package com.miui.maml.miclaw;

public class ChatAgentCommandManagerBase {
    /**
     * The element argument is not stored.
     */
    public ChatAgentCommandManagerBase(ChatAgentBaseElement ele) {
    }

    public void connect() {
    }

    public void disConnect() {
    }

    public void startSession() {
    }

    public void stopSession() {
    }

    public void sendTextQuery(String text) {
    }

    public void proactiveTrigger(String proactivePrompt) {
    }

    public void showTip(String text, int duration) {
    }

    public void showTip(String text, int duration, ChatAgentTipStyle style) {
    }

    public void interruptSession() {
    }
}
