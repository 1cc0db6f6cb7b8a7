/*
 * Wraps a list of item beans; toString prints the list in List's own format, or null when unset.
 */
package com.miui.personalassistant.service.covid.model.data;

import java.util.List;

public class CovidListBean {
    public List<CovidItemBean> items;

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("CovidListBean{items=");
        sb2.append(this.items);
        sb2.append('}');
        return sb2.toString();
    }
}
