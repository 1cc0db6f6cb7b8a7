/*
 * Holds one MAML card's metadata as a data class, so equals, hashCode, copy and toString cover all
 * fourteen constructor properties.
 */
package com.miui.personalassistant.homepage.recommend.pojo

/**
 * Only status is non-null; mamlVersion, mtzSizeInKb and isBindApp have defaults but sit before
 * required parameters, so omitting them needs named arguments.
 */
data class ReMamlImplInfo(
    var tag: String?,               //MAML卡片的分类
    var tagName: String?,            //MAML卡片标签的名字
    var productId: String?,         //MAML卡片的id
    var mamlTitle: String?,         //MAML卡片名字
    var des: String?,               //MAML卡片的备注信息，一句话描述
    var mamlWidth: Int?,            //MAML卡片的宽度
    var mamlHeight: Int?,            //MAML卡片的高度
    var mamlVersion: Int? = 0,       //MAML卡片的version
    var mamlDownloadUrl: String?,   //MAML卡片的下载链接
    var canEdit: Int?,               //MAML卡片是否可编辑
    var mamlSize: String?,          //MAML卡片的大小
    var mtzSizeInKb: Long? = 0,         //MAML卡片的原始mtz文件的size，单位kb
    var isBindApp: Boolean? = false, //MAML卡片是否绑定应用
    var status: Int                   //MAML卡片的状态
)
