/*
 * Lets child cards fetch base statistics parameters from the card that contains them.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage;

import java.util.HashMap;

public interface PersonalManagerStatImpl {

    /**
     * 用来获取基础统计参数
     */
    HashMap<String, String> getBaseStatsParams();
}
