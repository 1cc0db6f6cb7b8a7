/*
 * Names the page identifier strings, with separate phone and fold values for the service-direct
 * page and INVALID for no page.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface PageUuid {
    String CATEGORY_PAGE = "category_page";
    String FIRST_RECOMMEND_PAGE = "first_recommend_page";
    String FUN_PAGE = "fun_page";
    String INVALID = "";
    String RECOMMEND_PAGE = "recommend_page";
    String SERVICE_DIRECT_PAGE_FOLD = "instant_tab_page_fold";
    String SERVICE_DIRECT_PAGE_PHONE = "instant_tab_page_phone";
    String STACK_RECOMMEND_PAGE = "stack_recommend_page";
}
