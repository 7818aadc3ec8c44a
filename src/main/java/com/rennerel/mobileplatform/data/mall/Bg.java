package com.rennerel.mobileplatform.data.mall;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A space background of the mall ("bg" class). Same entries as Avatar, with the id under "bid".
 */
public class Bg extends Dress {
    public static int default_id;

    public Bg() {
        good_class_ = "bg";
    }

    // endTime is in seconds; 0 never expires, an expired background falls back to the default one
    public static int cur_id(int id, int endTime) {
        if (0 == endTime) {
            return id;
        }
        return endTime * 1000L <= new Date().getTime() ? default_id : id;
    }

    public static Bg BuildMallBg(String dir, JSONObject obj) throws JSONException {
        Bg b = new Bg();
        Avatar.FillMall(b, "bid", dir, obj);
        return b;
    }

    public static Bg BuildSpaceBg(int cur_id, String dir, JSONObject obj) throws JSONException {
        Bg b = new Bg();
        Avatar.FillSpace(b, "bid", cur_id, dir, obj);
        return b;
    }
}
