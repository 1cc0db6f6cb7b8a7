package com.miui.personalassistant.maml.expand.cloud.download;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean;

import java.util.List;

// 一组图片的结构
public final class TorveVoImgGroup {

    // 名字
    public String name;
    // 图片列表
    public List<TorveVoImgBean> imgBeans;
    // 版本号
    public int version;
    // 优先级
    public int priority;
}
