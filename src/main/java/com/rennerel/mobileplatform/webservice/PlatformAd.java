package com.rennerel.mobileplatform.webservice;

import org.json.JSONObject;

/**
 * The banner of one platform page: {"uri":"page opened on click", "pic":"url"}.
 */
public class PlatformAd {
    private String uri;
    private String pic;

    public PlatformAd(JSONObject json) {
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
