/*
 * One claim or purchase option for a mall good, with its label, price, position, end time and
 * unlock condition.
 */
package com.rennerel.mobileplatform.data.mall;

public class MallBuyOp {
    public String num_;
    public int price_;
    public int index_;
    public String end_time_ = "无";

    public String condition_;
    public int condition_type_;
    public String condition_level_;

    public void setEndTime(String time){
        if("".equals(time)) {
            end_time_ = "无";
        }else{
            end_time_ = time;
        }
    }

    /**
     * Condition types 2 and up, such as the tiers 3 to 5 that Dress sets for VIP tags, have no
     * level to show.
     */
    public boolean notShowLevelCondition(){
        return condition_type_ >= 2;
    }

    public String getLevelType(){
        if(0 == condition_type_){
            return "游戏角色等级";
        }
        else if(1 == condition_type_){
            return "游聚平台等级";
        }
        return "";
    }
}
