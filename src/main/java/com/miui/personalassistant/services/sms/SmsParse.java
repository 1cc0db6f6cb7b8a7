package com.miui.personalassistant.services.sms;

import java.util.HashMap;
import java.util.List;

/**
 * One message as the SMS-understanding SDK read it: the action and card ids of its kind, the
 * frame's name, the recognised fields by field id (Constants.SmsService), the card's buttons, and
 * the sender and time of the message.
 */
public class SmsParse {
    private int actionID;
    private int cardID;
    private String frameName;
    private HashMap<Integer, Item> items;
    private List<HashMap> actionList;
    private long millis;
    private String phoneNum;

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public void setItems(HashMap<Integer, Item> items) {
        this.items = items;
    }

    /** The text of the field with that id, or null when the message has none. */
    public String getValue(Integer fieldId) {
        Item item = items == null ? null : items.get(fieldId);
        return item == null ? null : item.getValue();
    }

    public List<HashMap> getActionList() {
        return actionList;
    }

    public void setActionList(List<HashMap> actionList) {
        this.actionList = actionList;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /** One recognised field: its text, whether it was found, and where it stands in the body. */
    public static class Item {
        private String value;
        private boolean has;
        private int startPosition;
        private int endPosition;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean getHas() {
            return has;
        }

        public void setHas(boolean has) {
            this.has = has;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public void setEndPosition(int endPosition) {
            this.endPosition = endPosition;
        }
    }
}
