/*
 * Parses a dress's duration-and-price string into claim options (getOp) and purchase options
 * (buyOp), both keyed by entry position. setDay reads tag_, pay_, condition_, condition_type_,
 * level_ and end_time_, so those must be set before it is called.
 */
package com.rennerel.mobileplatform.data.mall;

import com.rennerel.base.LogG;

import java.util.HashMap;

public class Dress extends MallGood {

    public String level_;
    public String level_type_;
    public String pic_;
    public String coin_;
    public String coin_name_;
    public String condition_;
    public int condition_type_;
    public String end_time_;
    public int pay_;
    public int tag_;
    public String less_time_;
    public String msg_;

    public String vip_day_;
    public int vip_price_;
    public String vip_end_time_;
    public int vip_on_;

    public double additional_exp_;

    public String good_class_  = "dress";
    public boolean equiped_ = false;

    String day_;

    /**
     * Keyed by entry index from setDay; indices of skipped entries are absent, so keys can have
     * gaps.
     */
    public HashMap<Integer, MallBuyOp> getOp = new HashMap<>();
    public HashMap<Integer, MallBuyOp> buyOp = new HashMap<>();

    public Dress() {

    }

    public Dress(int id, String name){
        super(id, name);
    }

    /**
     * Each '|'-separated entry is 'days-price'. Example with pay_ 0 and tag_ 3: 'vip-0|30-100'
     * gives getOp[0] with the VIP label and condition type 3, and buyOp[1] with '30' plus the day
     * suffix at price 100.
     */
    public void setDay(String days){
        day_ = days;

        if("".equals(day_)) {
            buildDefaultBuyOp();
            return;
        }

        // A string of only separators, such as '|', splits to no entries and falls back to the
        // default option.
        String ts[] = day_.split("\\|");
        if(0 == ts.length) {
            buildDefaultBuyOp();
            return;
        }

        for (int i = 0; i < ts.length; i++) {
            LogG.d("MallDress", "MallDress:ts:"+ts[i]);
            if (!"".equals(ts[i])) {
                // The -1 limit keeps a trailing empty part, so '30-' yields an empty t[1] and
                // price -1 rather than a shorter array.
                String t[] = ts[i].split("-", -1);

                String day = "";
                String condition = condition_;
                int condition_type = condition_type_;

                if(!"".equals(t[0])){
                    if("vip".equals(t[0])){
                        day = "同步VIP";
                        if(3 == tag_){
                            condition = "成为VIP";
                            condition_type = 3;
                        }
                        else if(4 == tag_){
                            condition = "成为SVIP";
                            condition_type = 4;
                        }
                        else if(5 == tag_){
                            condition = "成为SSVIP";
                            condition_type = 5;
                        }

                    } else if("0".equals(t[0])) {
                        day = "永久";
                    }
                    else {
                        day = t[0] + "天";
                    }
                }

                int price = -1;
                if(t.length > 1 && !"".equals(t[1])){
                    // A non-numeric price throws NumberFormatException out of setDay.
                    price = Integer.parseInt(t[1]);
                }

                MallBuyOp op = new MallBuyOp();
                op.num_ = day;
                op.price_ = price;
                op.index_ = i;

                // Price 0 counts as a claim only when the dress itself is free; a missing price
                // (-1) or a zero price on a paid dress lands in neither map.
                if(price == 0 && 0 == pay_){
                    op.condition_ = condition;
                    op.condition_type_ = condition_type;
                    op.condition_level_ = level_;
                    op.setEndTime(end_time_);
                    getOp.put(i, op);
                }
                else if(price > 0 ){
                    buyOp.put(i, op);
                }

                LogG.d("MallDress", "MallDress:day:"+day);
                LogG.d("MallDress", "MallDress:price:"+price);
            }
        }
    }

    /**
     * One option labelled '1' at price pay_; a negative pay_ adds nothing.
     */
    private void buildDefaultBuyOp(){
        MallBuyOp op = new MallBuyOp();
        op.num_ = "1";
        op.price_ = pay_;
        op.index_ = 0;
        if(0 == pay_){
            getOp.put(0, op);
        }
        else if(pay_ > 0){
            buyOp.put(0, op);
        }
    }
}
