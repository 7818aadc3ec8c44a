/*
 * Models a mall or inventory item built from JSON. BuildSpaceProp fills the owned-item fields,
 * including the held count from 'num'. BuildMallProp fills price and coin data, turns 'num' into
 * paid options via setNum, and turns the 'conditions' array into claim options via setConitions.
 * buyOp and getOp are keyed by position in their source.
 */
package com.rennerel.mobileplatform.data.mall;

import com.rennerel.base.LogG;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prop  extends MallGood {
    public int mode_;
    public int ex_;
    public int can_use_;
    public String effect_;
    public int user_num_;
    public String condition_;
    public int condition_type_;
    public String coin_;
    public String coin_name_;
    public String end_time_;
    public int pay_;
    public int tag_;
    public String msg_;
    public String pic_;

    String vip_end_time_;
    int vip_on_;
    int vip_price_;
    String vip_day_;

    String effect_time_;
    int effect_size_;
    int gift_;

    public String good_class_  = "prop";

    String num_;
    int type_;

    private int[] not_use_ids  = {1, 2, 27};

    public HashMap<Integer, MallBuyOp> getOp = new HashMap<Integer, MallBuyOp>();
    public HashMap<Integer, MallBuyOp> buyOp = new HashMap<Integer, MallBuyOp>();

    public Prop(){

    }

    public Prop(int id, String name){
        super(id, name);
    }

    public boolean canUse(){
        return 1 == can_use_;
    }

    /**
     * Entries are 'count-price' separated by '|'; for example '1-50|10-400' adds buyOp[0] at 50
     * and buyOp[1] at 400. Unlike Dress, entries here never become claim options; getOp comes only
     * from setConitions.
     */
    public void setNum(String num){
        num_ = num;
        if("".equals(num_)) {
            buildDefaultBuyOp();
            return;
        }

        String ts[] = num_.split("\\|");
        if(0 == ts.length) {
            buildDefaultBuyOp();
            return;
        }

        for (int i = 0; i < ts.length; i++) {
            LogG.d("MallProp", "MallProp:ts:"+ts[i]);
            if (!"".equals(ts[i])) {
                // Without a limit, split drops trailing empty parts, so '5-' leaves one part and
                // price -1, and the entry is not added.
                String t[] = ts[i].split("-");

                String day = "";

                if (t.length > 0 && !"".equals(t[0])) {
                    day = t[0];
                }

                int price = -1;
                if(t.length > 1 && !"".equals(t[1])){
                    // A non-numeric price throws NumberFormatException, which propagates to the
                    // caller.
                    price = Integer.parseInt(t[1]);
                }

                MallBuyOp op = new MallBuyOp();
                op.num_ = day;
                op.price_ = price;
                op.index_ = i;

                // Free options are not offered for purchase
                if(price > 0 ){
                    buyOp.put(i, op);
                }

                LogG.d("MallProp", "MallProp:day:"+day);
                LogG.d("MallProp", "MallProp:price:"+price);
            }
        }
    }

    /**
     * Used only when the string is empty or all separators; a free prop (pay_ 0) gets no default
     * option.
     */
    private void buildDefaultBuyOp(){
        MallBuyOp op = new MallBuyOp();
        op.num_ = "1";
        op.price_ = pay_;
        op.index_ = 0;
        if(pay_ > 0){
            buyOp.put(0, op);
        }
    }

    /**
     * Each array element becomes a claim option at its array index. Any parse failure is logged
     * and stops the loop, leaving the options parsed before it in getOp.
     */
    public void setConitions(JSONArray array) {
        try {
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                MallBuyOp op = new MallBuyOp();

                op.condition_type_ = Integer.parseInt(obj.getString("condition_type"));
                op.condition_ = obj.getString("condition");
                op.condition_level_ = obj.getString("condition_level");
                op.num_ = obj.getString("num");
                op.index_ = i;
                getOp.put(i, op);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Prop BuildSpaceProp(String dir, JSONObject obj) throws JSONException {
        Prop prop = new Prop();
        // Missing keys throw JSONException and non-numeric ids throw NumberFormatException, both
        // out of this method.
        prop.id_ = Integer.parseInt(obj.getString("pid"));
        prop.name_ = obj.getString("name");
        prop.msg_ = obj.getString("msg");
        prop.pic_ = dir + "/" + obj.getString("pic");
        prop.mode_ = Integer.parseInt(obj.getString("mode"));
        prop.ex_ = obj.getInt("ex");
        prop.can_use_ = obj.getInt("canuse");
        prop.effect_ = obj.getString("effect");
        // Here 'num' is the count the user holds, not an option string.
        prop.user_num_ = Integer.parseInt(obj.getString("num"));
        return prop;
    }

    public static Prop BuildMallProp(String dir, JSONObject obj) throws JSONException {
        Prop prop = new Prop();
        prop.id_ = Integer.parseInt(obj.getString("pid"));
        prop.name_ = obj.getString("name");
        prop.msg_ = obj.getString("msg");
        prop.pic_ = dir + "/" + obj.getString("pic");
        // pay_ is set before setNum because the default option copies it.
        prop.pay_ = Integer.parseInt(obj.getString("pay"));
        prop.coin_ = obj.getString("coin");
        prop.coin_name_ = obj.getString("coin_name");
        prop.setNum(obj.getString("num"));
        prop.setConitions(obj.getJSONArray("conditions"));
        return prop;
    }
}
