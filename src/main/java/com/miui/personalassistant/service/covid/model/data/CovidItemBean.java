/*
 * Holds one list entry as public mutable fields, with a toString that prints every field; the
 * nested action prints through its own toString, or as null when unset.
 */
package com.miui.personalassistant.service.covid.model.data;

public class CovidItemBean {
    public ItemAction action;
    public String content;
    public String icon;
    public int iconRes;
    public String id;
    public String name;
    public String sort;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CovidItemBean{id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", name='");
        sb.append(this.name);
        sb.append('\'');
        sb.append(", content='");
        sb.append(this.content);
        sb.append('\'');
        sb.append(", icon='");
        sb.append(this.icon);
        sb.append('\'');
        // iconRes is an int, so it is quoted like the strings but can never print null; an unset
        // value prints as '0'.
        sb.append(", iconRes='");
        sb.append(this.iconRes);
        sb.append('\'');
        sb.append(", sort='");
        sb.append(this.sort);
        sb.append('\'');
        sb.append(", action=");
        sb.append(this.action);
        sb.append('}');
        return sb.toString();
    }
}
