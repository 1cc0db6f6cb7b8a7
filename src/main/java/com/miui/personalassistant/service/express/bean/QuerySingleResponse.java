/*
 * Pairs one ExpressInfo with a list of MatchCompany entries, exposed through public fields and
 * plain accessors.
 */
package com.miui.personalassistant.service.express.bean;

import java.util.List;

public class QuerySingleResponse {
    public ExpressInfo info;
    public List<MatchCompany> matchCompany;

    public ExpressInfo getInfo() {
        return this.info;
    }

    public List<MatchCompany> getMatchCompany() {
        return this.matchCompany;
    }

    public void setInfo(ExpressInfo expressInfo) {
        this.info = expressInfo;
    }

    public void setMatchCompany(List<MatchCompany> matchCompany) {
        this.matchCompany = matchCompany;
    }

    @Override
    public String toString() {
        // Prints matchCompany before info, each through its own toString, and closes with a brace
        // itself rather than through ShortcutStatsHelper.
        StringBuilder builder = new StringBuilder("QuerySingleResponse{matchCompany=");
        builder.append(this.matchCompany);
        builder.append(", info=");
        builder.append(this.info);
        builder.append('}');
        return builder.toString();
    }
}
