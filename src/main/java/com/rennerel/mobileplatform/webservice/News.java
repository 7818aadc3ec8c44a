/*
 * Reads a news item from its JSON into fields that only the getters expose. A missing string gives
 * an empty one; a missing flag gives false and a missing count gives 0.
 */
package com.rennerel.mobileplatform.webservice;

import org.json.JSONObject;

/**
 * A news item: {"title":"", "desc":"", "pic":"url", "uri":"page", "is_forum":false, "views":0,
 * "replies":0}; views and replies count for forum threads only.
 */
public class News {
    private String title;
    private String desc;
    private String pic;
    private String uri;
    private boolean isForum;
    private int views;
    private int replies;

    public News(JSONObject json) {
        title = json.optString("title");
        desc = json.optString("desc");
        pic = json.optString("pic");
        uri = json.optString("uri");
        isForum = json.optBoolean("is_forum");
        // A count sent as the string "12" still gives 12, while a value that is not a number gives
        // 0.
        views = json.optInt("views");
        replies = json.optInt("replies");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getUri() {
        return uri;
    }

    /**
     * This is false also when is_forum is absent, so views and replies are then 0 unless sent.
     */
    public boolean getIsForum() {
        return isForum;
    }

    public int getViews() {
        return views;
    }

    public int getReplies() {
        return replies;
    }
}
