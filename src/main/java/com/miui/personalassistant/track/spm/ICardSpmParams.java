/*
 * Gives the card-level b_ values that TrackUtil copies into each card event, one getter per key,
 * with folded and fill as booleans.
 */
package com.miui.personalassistant.track.spm;

public interface ICardSpmParams extends BaseSpmBParams {
    /**
     * b类型id
     */
    String getSpmBId();

    /**
     * 卡片名称
     */
    String getSpmBName();

    /**
     * 当前卡片折叠状态
     */
    boolean getSpmBFolded();

    /**
     * 卡片内容总条数
     */
    int getSpmBQuantity();

    /**
     * 卡片内数据标识
     */
    String getSpmBContent();

    /**
     * 卡片内子卡是否可填充
     */
    boolean getSpmBIsFill();

    /**
     * 卡片前端位置
     */
    String getSpmBLocation();
}
