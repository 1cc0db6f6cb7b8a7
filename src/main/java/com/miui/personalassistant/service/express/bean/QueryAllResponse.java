/*
 * Gson-annotated response holder carrying a list of ExpressInfo plus a title, request id,
 * EventPriority, EmphasizeInfo and a list of ThirdPartyUri links.
 */
package com.miui.personalassistant.service.express.bean;

import com.google.gson.annotations.SerializedName;
import com.miui.personalassistant.service.entity.EventPriority;

import helper.ShortcutStatsHelper;

import java.util.List;

public class QueryAllResponse {
    /**
     * Gson reads and writes this field under the JSON key expressList, not infos; the other fields
     * use their own names.
     */
    @SerializedName("expressList")
    public List<ExpressInfo> infos;

    /**
     * emphasizeInfo, eventPriority and sendJumpUrls have no accessors and are reached through the
     * public fields.
     */
    public EmphasizeInfo emphasizeInfo;

    public EventPriority eventPriority;

    public String reqId;

    public List<ThirdPartyUri> sendJumpUrls;

    public String title;

    public List<ExpressInfo> getInfos() {
        return this.infos;
    }

    public String getReqId() {
        return this.reqId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setInfos(List<ExpressInfo> infos) {
        this.infos = infos;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // reqId and emphasizeInfo are left out of the text; the link list and closing brace come
        // from ShortcutStatsHelper.appendList.
        StringBuilder builder = new StringBuilder("QueryAllResponse{expressList=");
        builder.append(this.infos);
        builder.append("title=");
        builder.append(this.title);

        builder.append("eventPriority=");
        builder.append(this.eventPriority);

        builder.append("sendJumpUrls=");
        return ShortcutStatsHelper.appendList(builder, this.sendJumpUrls, '}');
    }
}
