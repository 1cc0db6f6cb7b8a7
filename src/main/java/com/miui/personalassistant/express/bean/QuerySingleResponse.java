/*
 * Carries the result of a single parcel query: the parcel information and a list of companies that
 * may match the number.
 */
package com.miui.personalassistant.express.bean;

import com.miui.personalassistant.service.express.bean.MatchCompany;

import java.util.List;

public class QuerySingleResponse {
    /**
     * 快递信息实体
     */
    public ExpressInfo info;

    /**
     * 可能的快递公司
     */
    public List<MatchCompany> matchCompany;

    public ExpressInfo getInfo() {
        return info;
    }

    public void setInfo(ExpressInfo info) {
        this.info = info;
    }

    public List<MatchCompany> getMatchCompany() {
        return matchCompany;
    }

    public void setMatchCompany(List<MatchCompany> matchCompany) {
        this.matchCompany = matchCompany;
    }

    /**
     * Prints both fields through their own toString, with matchCompany first.
     */
    @Override
    public String toString() {
        return "QuerySingleResponse{" +
                "matchCompany=" + matchCompany +
                ", info=" + info +
                '}';
    }
}
