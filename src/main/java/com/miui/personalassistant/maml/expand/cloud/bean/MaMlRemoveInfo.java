package com.miui.personalassistant.maml.expand.cloud.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @see TorveVoInfo#removeInfo
 */
public class MaMlRemoveInfo {
    /**
     * 移除原因
     */
    @SerializedName("reason")
    public String removeReason = "";

    /**
     * 是否需要移除
     */
    @SerializedName("remove")
    public boolean shouldRemove;
}
