/*
 * Describes one gift with its per-unit price, haoqi and heat values and the send counts it allows,
 * each tied to a notify scope. getMessage builds an HTML line for sending a given count.
 */
package com.rennerel.mobileplatform.data;

import java.util.ArrayList;
import java.util.HashMap;

public class Gift {
    public int _id;
    public String _name;
    public int _haoqi;
    public int _heat;
    public int _price;
    public int _res;
    public String _anima;
    public HashMap<Integer,GiftConfig> configs = new HashMap<Integer,GiftConfig>();
    public ArrayList<GiftConfig> configArrayList = new ArrayList<GiftConfig>();

    Gift(int id,String name,int _haoqi,int _heat,int _price,int _res,String _anima){
        this._id = id;
        this._name = name;
        this._haoqi = _haoqi;
        this._heat = _heat;
        this._price = _price;
        this._res = _res;
        this._anima = _anima;
    }

    public void addConfig(int num,int notify){
        GiftConfig w = new GiftConfig(num,notify);
        // A repeated num replaces the map entry while the list keeps both, so getConfigSize can be
        // smaller than configArrayList's size.
        configs.put(w._num,w);
        configArrayList.add(w);
    }

    public int getConfigSize(){
        return configs.size();
    }

    public String getMessage(int num){
        // Totals scale by num, so price 10 with num 3 shows 30点券. num must be a registered config
        // because its notify value is read directly. Notify values outside 1 to 4 add no
        // visibility text.
        String msg = _name+"("+(_price*num)+"点券)&nbsp;&nbsp;壕气+"+(_haoqi*num)+"&nbsp;&nbsp;热度+"+(_heat*num)+"&nbsp;&nbsp;";
        switch (configs.get(num)._notify){
            case 1:
                msg+="本房间可见";
                break;
            case 2:
                msg+="本大区可见";
                break;
            case 3:
                msg+="本游戏所有大厅可见";
                break;
            case 4:
                msg+="全服可见";
                break;
        }
        return msg;
    }

    public class GiftConfig{
        public int _num;
        public int _notify;
        GiftConfig(int num,int notify){
            this._num = num;
            this._notify = notify;
        }
    }
}
