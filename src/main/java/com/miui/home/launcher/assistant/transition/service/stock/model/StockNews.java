/*
 * Plain fastjson-mapped holder for one stock news item: a title, market, url and deep link, all
 * kept as strings.
 */
package com.miui.home.launcher.assistant.transition.service.stock.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 股市资讯 POJO
 */
@JSONType
public class StockNews {
    @JSONField
    public String title;
    @JSONField
    public String market;
    @JSONField
    public String url;
    @JSONField
    public String deepLink;
}
