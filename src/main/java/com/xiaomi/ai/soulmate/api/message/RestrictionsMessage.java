package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * 尾号限行消息
 */
@Data
@ApiDesc
public class RestrictionsMessage extends DorvovexMessageImpl {

    /**
     * 城市
     */
    private String city;

    /**
     * 车辆限行信息
     */
    private String car_info_data;

    /**
     * 今日限行尾号
     */
    private String restricted_last_number_today;

    /**
     * 明日限行尾号
     */
    private String restricted_last_number_tomorrow;

    /**
     * 时间
     */
    private String time;

}
