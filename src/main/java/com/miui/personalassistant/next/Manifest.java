/*
 * Holds permission name strings as compile-time constants, grouped in the nested permission class
 * so other code can refer to them by field instead of repeating the literal.
 */
package com.miui.personalassistant.next;

public final class Manifest {
    public static final class permission {
        /**
         * 接收所有通过小米push统一分发的消息的权限
         */
        public static final String MIPUSH_RECEIVE = "com.miui.personalassistant.permission.MIPUSH_RECEIVE";
        /**
         * 赞收藏的权限
         */
        public static final String UPDATE_FAVORITE = "com.miui.personalassistant.UPDATE_FAVORITE";
        /**
         * These two assistant-provider permissions use the miui.personalassistant prefix, not the
         * com.miui.personalassistant prefix of the entries above.
         */
        public static final String READ_ASSISTANT_PROVIDER = "miui.personalassistant.permission.READ_ASSISTANT_PROVIDER";
        public static final String WRITE_ASSISTANT_PROVIDER = "miui.personalassistant.permission.WRITE_ASSISTANT_PROVIDER";
        //接收透传数据权限
        public static final String RECEIVE_TRANSPROXY_DATA = "miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA";
        //miPocket
        public static final String READ_MIPOCKET = "android.permission.READ_MIPOCKET";
        public static final String WRITE_MIPOCKET = "android.permission.WRITE_MIPOCKET";

        /**
         * Like UPDATE_FAVORITE, these two names have no .permission. segment, so any code matching
         * them must use the exact strings here.
         */
        public static final String ACCESS_PROVIDER = "miui.personalassistant.ACCESS_PROVIDER";
        public static final String RECEIVE_CLOUD_SYNC_DATA = "miui.personalassistant.RECEIVE_CLOUD_SYNC_DATA";
    }
}
