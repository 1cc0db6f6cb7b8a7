package com.miui.personalassistant.maml.expand.cloud.bean;

/**
 * Gson bean. When TorveVoInfo rewrites imgList, url, filePath and tempFilePath are left out.
 */
public class TorveVoImgBean {
    /**
     * 图片文件名
     */
    public String name;

    /**
     * 图片下载地址
     */
    public String url;

    /**
     * 保存的路径
     */
    public String filePath;

    /**
     * 临时保存的路径
     */
    public String tempFilePath;

    /**
     * 文件类型 uri
     */
    public String fileUri;
}
