/*
 * Carries the card for a smart-home control reply: two lines of text with light and dark colors, a
 * card type, a button and a reverse button as ButtonData, device icons, success text and a
 * StatusType for the device state before the operation. Lombok @Data generates the accessors,
 * equals and hashCode. The overriding canEqual limits equality to instances of this class.
 * JumpType and StatusType convert ids or names back to constants.
 */
package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * 用于响应智能家居domain的Message
 **/
@Data
@ApiDesc()
public class DeviceControlMessage extends DorvovexMessageImpl {

    /**
     * 卡片上第一行的文案
     */
    private String title;
    private String title_color;
    private String title_color_dark;

    /**
     * 卡片上第二行的文案
     */
    private String sub_title;
    private String sub_title_color;
    private String sub_title_color_dark;

    /**
     * 场景按钮的状态
     */
    private String exe_code;

    private CardType card_type;

    private ButtonData iotButtonData;
    private ButtonData iotReverseButtonData;
    private String deviceIcon;
    private String deviceIconDark;

    private String success_title;
    private String success_sub_Title;

    /**
     * 跳转到相应领域到细分领域
     */
    private String related_topic;

    private String backgroundIntent;

    /**
     * 表示操作之前设备的状态
     */
    private StatusType currentStatus;

    /**
     * Lombok's generated equals calls this on the other object. With callSuper left false, fields
     * from DorvovexMessageImpl take no part in equals or hashCode.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof DeviceControlMessage;
    }

    /**
     * Each constant pairs a numeric id with a name equal to its constant name; unlike the other
     * two enums it has no lookup by id or name.
     */
    public enum CardType{
        SWITCH(0, "SWITCH"),
        OPERATE(1, "OPERATE"),
        ;
        private int id;

        private String name;

        CardType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
    public enum JumpType{
        IOT(0, "IOT"),
        INTENT(1, "INTENT"),
        BUY(2, "BUY"),
        OTHER(3, "OTHER"),
        ;

        private int id;

        private String name;

        JumpType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan over values() that returns null for an unknown id instead of throwing:
         * getById(2) yields BUY, getById(4) yields null.
         */
        public static JumpType getById(int id) {
            for (JumpType element : values()) {
                if (id == element.getId()) {
                    return element;
                }
            }
            return null;
        }

        /**
         * Case-sensitive match against the stored names, so "iot" or a null name yields null and
         * only "IOT", "INTENT", "BUY" and "OTHER" match.
         */
        public static JumpType getByName(String name) {
            for (JumpType element : values()) {
                if (element.getName().equals(name)) {
                    return element;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    public enum StatusType{
        /**
         * Stored names are camelCase and differ from the constant names, so
         * getByName("IOT_BUTTON") returns null while getByName("iotButton") returns IOT_BUTTON.
         */
        IOT_BUTTON(1, "iotButton"),
        IOT_REVERSE_BUTTON(2, "iotReverseButton"),
        ;

        private int id;

        private String name;

        StatusType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static StatusType getById(int id) {
            for (StatusType element : values()) {
                if (id == element.getId()) {
                    return element;
                }
            }
            return null;
        }

        public static StatusType getByName(String name) {
            for (StatusType element : values()) {
                if (element.getName().equals(name)) {
                    return element;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    @Data
    public class ButtonData {
        private JumpType jumpType;
        private String clickAction;
        private String icon;
        private String iconDark;
        private String backgroundColor;
        private String backgroundColorDark;

        public boolean canEqual(Object o) {
            return o instanceof ButtonData;
        }

    }

}
