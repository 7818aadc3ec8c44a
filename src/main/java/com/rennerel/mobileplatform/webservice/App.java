package com.rennerel.mobileplatform.webservice;

import com.rennerel.mobileplatform.market.Bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An app of the app store, as the web service lists it:
 * {"aid":1, "name":"", "pack":"package.name", "pic":"icon url", "pics":["screenshot url", ...],
 * "download":"apk url", "download_times":"300", "size":"12M", "score":4.5, "desc":"html"}.
 * A missing key gives "" (0 for numbers). The bean is this app's download, when it has one.
 */
public class App {
    private int aid;
    private String name;
    private String pack;
    private String pic;
    private String[] pics;
    private String download;
    private String downloadTimes;
    private String size;
    private float score;
    private String desc;
    private Bean bean;

    public App(JSONObject json) {
        aid = json.optInt("aid");
        name = json.optString("name");
        pack = json.optString("pack");
        pic = json.optString("pic");
        JSONArray array = json.optJSONArray("pics");
        pics = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < pics.length; i++) {
            pics[i] = array.optString(i);
        }
        download = json.optString("download");
        downloadTimes = json.optString("download_times");
        size = json.optString("size");
        score = (float) json.optDouble("score", 0);
        desc = json.optString("desc");
    }

    public int getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public String getPic() {
        return pic;
    }

    public String[] getPics() {
        return pics;
    }

    public String getDownload() {
        return download;
    }

    public String getDownloadTimes() {
        return downloadTimes;
    }

    public String getSize() {
        return size;
    }

    public float getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }
}
