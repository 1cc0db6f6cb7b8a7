package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * 查看节日/节气消息类
 */
@Data
@ApiDesc
public class ViewFestivalMessage extends DorvovexMessageImpl {

    /**
     * 标题
     */
    private String title;

    /**
     * 副标题
     */
    private String sub_title;

    /**
     * 字体颜色
     */
    private String text_color;

    /**
     * 背景图片
     */
    private String bg_img_2x2;

    /**
     * intent
     */
    private String intent;

}
