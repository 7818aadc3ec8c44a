package com.rennerel.mobileplatform.data.mall;

/**
 * What every mall good has: the id sent as good_id with a buy or use request, and its name.
 */
public class MallGood {
    public int id_;
    public String name_ = "";

    public MallGood() {

    }

    public MallGood(int id, String name) {
        id_ = id;
        name_ = name;
    }
}
