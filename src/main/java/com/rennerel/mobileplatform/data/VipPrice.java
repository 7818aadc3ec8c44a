/*
 * Holds one VIP price option: a day count, the original and discounted price, a discount amount
 * and two info strings, with constructors for the different inputs callers supply.
 */
package com.rennerel.mobileplatform.data;

public class VipPrice {
    public int day_;
    public float price_;
    public float new_price_;
    public int off_;
    public String rmb_info_;
    public String ticket_info_;

    VipPrice() {

    }

    /**
     * With no discount given, the new price equals the original.
     */
    public VipPrice(int day, float old_price) {
        day_ = day;
        price_ = old_price;
        new_price_ = price_;
    }

    public VipPrice(int day, float price, float new_price) {
        day_ = day;
        price_ = price;
        new_price_ = new_price;
    }

    public VipPrice(int day, float price, float new_price, int off, String ticket_info, String rmb_info) {
        this.day_ = day;
        this.price_ = price;
        this.new_price_ = new_price;
        this.off_ = off;
        this.rmb_info_ = rmb_info;
        this.ticket_info_ = ticket_info;
    }


    public VipPrice(int day, float old_price, float new_price, int off) {
        day_ = day;
        price_ = old_price;
        new_price_ = new_price;
        off_ = off;
    }

    /**
     * Derives new_price_ by subtracting off_; e.g. (30, 25f, 5) gives 20.0. An int third argument
     * selects this overload over (int, float, float), so (30, 25f, 20) sets off_ to 20 and
     * new_price_ to 5.0.
     */
    public VipPrice(int day, float old_price, int off) {
        day_ = day;
        price_ = old_price;
        off_ = off;
        new_price_ = price_ - off_;
    }

    @Override
    public String toString() {
        return "VipPrice{" +
                "day_=" + day_ +
                ", price_=" + price_ +
                ", new_price_=" + new_price_ +
                ", off_=" + off_ +
                ", ticket_info_='" + ticket_info_ + '\'' +
                ", rmb_info_='" + rmb_info_ + '\'' +
                '}';
    }
}
