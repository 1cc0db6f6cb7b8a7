package com.miui.personalassistant.favorite.module;

/**
 * A collected article or page: its text parts, tags and categories, the read flag and the favourite mark.
 */
public class FavoriteRecord extends BaseRecord {
    private String author;
    private String summary;
    private String body;
    private String source;
    private String sourceIcon;
    private String[] tags;
    private String[] categories;
    private String date;
    private String mark;
    private int readed;
    private int favourite;

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getSourceIcon() { return sourceIcon; }
    public void setSourceIcon(String sourceIcon) { this.sourceIcon = sourceIcon; }
    public String[] getTags() { return tags; }
    public void setTags(String[] tags) { this.tags = tags; }
    public String[] getCategories() { return categories; }
    public void setCategories(String[] categories) { this.categories = categories; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
    public int getReaded() { return readed; }
    public void setReaded(int readed) { this.readed = readed; }
    public int getFavourite() { return favourite; }
    public void setFavourite(int favourite) { this.favourite = favourite; }

}
