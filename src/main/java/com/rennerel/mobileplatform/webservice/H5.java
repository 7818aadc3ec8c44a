/*
 * Reads a web game's title, page and picture from its JSON; a missing key gives an empty string.
 */
package com.rennerel.mobileplatform.webservice;

import org.json.JSONObject;

/**
 * An H5 (web) game: {"title":"", "uri":"game page", "pic":"url"}.
 */
public class H5 {
    /**
     * The title has no getter and is read through this field.
     */
    public String _title;
    private String uri;
    private String pic;

    public H5(JSONObject json) {
        _title = json.optString("title");
        uri = json.optString("uri");
        pic = json.optString("pic");
    }

    public String getUri() {
        return uri;
    }

    public String getPic() {
        return pic;
    }
}
