package com.rennerel.mobileplatform.data.mall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A claimable package: its contents and time lines are HTML snippets shown as they are.
 */
public class MallPackage extends MallGood {
    public String good_class_ = "package";
    public ArrayList<String> content_htmls = new ArrayList<String>();
    public ArrayList<String> time_strs = new ArrayList<String>();

    public MallPackage() {

    }

    /**
     * Reads "id", "name", and the string arrays "content" and "time" (either may be absent).
     */
    public static MallPackage BuildMallPackage(JSONObject obj) throws JSONException {
        MallPackage p = new MallPackage();
        p.id_ = obj.getInt("id");
        p.name_ = obj.getString("name");
        JSONArray content = obj.optJSONArray("content");
        for (int i = 0; content != null && i < content.length(); i++) {
            p.content_htmls.add(content.getString(i));
        }
        JSONArray time = obj.optJSONArray("time");
        for (int i = 0; time != null && i < time.length(); i++) {
            p.time_strs.add(time.getString(i));
        }
        return p;
    }
}
