/*
 * Share flags are packed ints: bits 0-7 hold the share type, bits 8-15 the subtype and bits 16-23
 * the channel, and the masks and shifts below match that layout. Each getter masks out one byte
 * and shifts it down to the low bits. buildCustomizedShareFlag returns a flag with type 255 and
 * channel 0.
 */
package com.miui.share;

public class ShareType {
    public static final int SHARE_CHANNEL_ACTION_SEND = 0;
    public static final int SHARE_CHANNEL_SDK = 1;
    public static final int SHARE_CHANNEL_SDK_SERVER = 3;
    public static final int SHARE_CHANNEL_SERVER = 2;
    public static final int SHARE_FLAG_DEFAULT = 0;
    @Deprecated
    public static final int SHARE_FLAG_MILIAO_ACTION_SEND = 1;
    @Deprecated
    public static final int SHARE_FLAG_MILIAO_SDK = 65537;
    public static final int SHARE_FLAG_MORE = 0;
    public static final int SHARE_FLAG_WECHAT_ACTION_SEND = 2;
    public static final int SHARE_FLAG_WECHAT_SDK = 65538;
    /**
     * 65794 is 0x010102: channel 1, subtype 1, type 2.
     */
    public static final int SHARE_FLAG_WECHAT_SDK_TIMELINE = 65794;
    public static final int SHARE_FLAG_WEIBO_ACTION_SEND = 3;
    public static final int SHARE_FLAG_WEIBO_SDK = 65539;
    /**
     * 196611 is 0x030003: channel 3, subtype 0, type 3.
     */
    public static final int SHARE_FLAG_WEIBO_SHARE_SDK_SERVER = 196611;
    @Deprecated
    public static final int SHARE_FLAG_WEIBO_SHARE_SERVER = 131075;
    public static final int SHARE_MASK_CHANNEL = 16711680;
    public static final int SHARE_MASK_SUBTYPE = 65280;
    public static final int SHARE_MASK_TYPE = 255;
    public static final int SHARE_SHIFT_CHANNEL = 16;
    public static final int SHARE_SHIFT_SUBTYPE = 8;
    public static final int SHARE_SHIFT_TYPE = 0;
    public static final int SHARE_SUBTYPE_DEFAULT = 0;
    public static final int SHARE_SUBTYPE_WECHAT_DEFAULT = 0;
    public static final int SHARE_SUBTYPE_WECHAT_TIMELINE = 1;
    public static final int SHARE_TYPE_CUSTOMIZATION = 255;
    public static final int SHARE_TYPE_MILIAO = 1;
    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_WECHAT = 2;
    public static final int SHARE_TYPE_WEIBO = 3;

    public static int buildCustomizedShareFlag(int shareSubtype) {
        // Only the low 8 bits of shareSubtype fall in the subtype byte and higher bits reach the
        // channel byte; subtype 1 gives 0x01FF = 511.
        return (255 << 0) | (shareSubtype << 8);
    }

    public static int getShareChannel(int shareFlag) {
        return (shareFlag & 16711680) >> 16;
    }

    public static int getShareSubType(int shareFlag) {
        return (shareFlag & 65280) >> 8;
    }

    public static int getShareType(int shareFlag) {
        return (shareFlag & 255) >> 0;
    }
}
