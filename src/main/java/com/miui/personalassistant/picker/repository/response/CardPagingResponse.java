/*
 * One page of a card list response, generic over the card type T. It holds paging state (pageSize,
 * hasNext, maxId, pageUuid) together with page metadata such as the title, title icon and share
 * content.
 */
package com.miui.personalassistant.picker.repository.response;

import java.util.List;

public class CardPagingResponse<T> {
    public ShareContentResponse shareContent;//分享内容
    public String passThroughContent;
    public String experimentId;
    public int pageType;//页面类型
    public int pageSize;//页大小
    public boolean hasNext;//是否有下一页
    public long maxId;
    public String pageUuid;//页面id
    public String pageTitle;
    public String pageTitleIcon;
    public List<T> cardList;
}
