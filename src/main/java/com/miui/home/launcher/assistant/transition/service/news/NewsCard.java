/*
 * Response body of the news request: a card title and its items.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import java.util.List;

public class NewsCard {

    public String title;

    public List<News> contentList;

}
