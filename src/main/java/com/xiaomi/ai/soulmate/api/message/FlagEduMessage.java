package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * flag短剧场景化教育超级模板
 *
 */
@Data
@ApiDesc()
public class FlagEduMessage extends DorvovexMessageImpl {

    private String title;// 字符串 题目
    private String subTitle;// 字符串 内容详情

    private String bgImg;// 字符串 背景图（非暗黑模式）
    private String bgImgDark;// 字符串 背景图（暗黑模式）
    private String insertImg;//字符串  插图（非暗黑模式）
    private String insertImgDark;//字符串  插图（暗黑模式）
    private String buttonIcon;//字符串 按钮图标（非暗黑模式）
    private String buttonIconDark;//字符串 按钮图标（暗黑模式）

    @Override
    public boolean canEqual(Object o) {
        return o instanceof FlagEduMessage;
    }

}
