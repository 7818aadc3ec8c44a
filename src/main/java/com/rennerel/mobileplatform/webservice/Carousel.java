package com.rennerel.mobileplatform.webservice;

import org.json.JSONObject;

/**
 * A picture of the platform carousel: {"title":"", "uri":"page opened on click", "pic":"url"}.
 */
public class Carousel {
    private String title;
    private String uri;
    private String pic;

    public Carousel(JSONObject json) {
        title = json.optString("title");
        uri = json.optString("uri");
        pic = json.optString("pic");
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getPic() {
        return pic;
    }
}
