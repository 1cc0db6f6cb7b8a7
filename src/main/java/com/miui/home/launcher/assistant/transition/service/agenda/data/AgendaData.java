/*
 * Holds the agenda card response that fastjson builds. It adds the card content, version and id to
 * the DisplayServiceResponse fields; frequent stays 60 when the input omits it.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import com.alibaba.fastjson.annotation.JSONType;
import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;

/**
 * 日程卡片数据
 */
@JSONType
public class AgendaData extends DisplayServiceResponse {
    // 日程卡片信息
    public AgendaContent content;
    public String cardVersion;
    public int cardId;

    public static final class AgendaContent {
        /**
         * 卡片标题
         */
        public String title;
        /**
         * 频次
         * default=60
         */
        public int frequent = 60;
        /**
         * 下次请求的开始时间
         */
        public long nextTimeToCall;
        public boolean isTemplateTitle;
        public long requestTimeMillis;
    }
}
