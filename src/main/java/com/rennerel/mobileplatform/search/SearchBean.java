package com.rennerel.mobileplatform.search;

/**
 * One searchable entry of SearchView: an icon, the title that is matched, the name and a comment.
 */
public class SearchBean {
    private int iconId;
    private String title;
    private String content;
    private String comments;

    public SearchBean(int iconId, String title, String content, String comments) {
        this.iconId = iconId;
        this.title = title;
        this.content = content;
        this.comments = comments;
    }

    public String getTitle() {
        return title;
    }
}
