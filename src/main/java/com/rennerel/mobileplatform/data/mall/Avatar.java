package com.rennerel.mobileplatform.data.mall;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An avatar of the mall ("dress" class): bought, then equipped in the space.
 */
public class Avatar extends Dress {
    public static int default_id;

    public Avatar() {
        good_class_ = "dress";
    }

    // endTime is in seconds; 0 never expires, an expired avatar falls back to the default one
    public static int cur_id(int id, int endTime) {
        if (0 == endTime) {
            return id;
        }
        return endTime * 1000L <= new Date().getTime() ? default_id : id;
    }

    /**
     * A mall entry: "did", "name", "msg", "pic" (joined to dir with "/"), "pay", "coin",
     * "coin_name", "day" (Dress.setDay's list), and the optional "tag", "level", "level_type",
     * "condition", "condition_type", "end_time", "additional_exp".
     */
    public static Avatar BuildMallAvatar(String dir, JSONObject obj) throws JSONException {
        Avatar a = new Avatar();
        FillMall(a, "did", dir, obj);
        return a;
    }

    /**
     * A space entry: "did", "name", "pic", "less_time" and optional "additional_exp"; equiped_
     * when its id is the one in use.
     */
    public static Avatar BuildSpaceAvatar(int cur_id, String dir, JSONObject obj) throws JSONException {
        Avatar a = new Avatar();
        FillSpace(a, "did", cur_id, dir, obj);
        return a;
    }

    static void FillMall(Dress d, String id_key, String dir, JSONObject obj) throws JSONException {
        d.id_ = Integer.parseInt(obj.getString(id_key));
        d.name_ = obj.getString("name");
        d.msg_ = obj.optString("msg", "");
        d.pic_ = dir + "/" + obj.getString("pic");
        d.coin_ = obj.getString("coin");
        d.coin_name_ = obj.getString("coin_name");
        d.tag_ = obj.optInt("tag", 0);
        d.level_ = obj.optString("level", "");
        d.level_type_ = obj.optString("level_type", "");
        d.condition_ = obj.optString("condition", "");
        d.condition_type_ = obj.optInt("condition_type", 0);
        d.end_time_ = obj.optString("end_time", "");
        d.additional_exp_ = obj.optDouble("additional_exp", 0);
        // pay_ and the condition must be set before setDay, which builds the options from them.
        d.pay_ = Integer.parseInt(obj.getString("pay"));
        d.setDay(obj.getString("day"));
    }

    static void FillSpace(Dress d, String id_key, int cur_id, String dir, JSONObject obj) throws JSONException {
        d.id_ = Integer.parseInt(obj.getString(id_key));
        d.name_ = obj.getString("name");
        d.pic_ = dir + "/" + obj.getString("pic");
        d.less_time_ = obj.optString("less_time", "");
        d.additional_exp_ = obj.optDouble("additional_exp", 0);
        d.equiped_ = d.id_ == cur_id;
    }
}
