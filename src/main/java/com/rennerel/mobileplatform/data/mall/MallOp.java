package com.rennerel.mobileplatform.data.mall;

/**
 * One choice a prop asks for before use (e.g. a target); a spinner shows it by its name.
 */
public class MallOp {
    public int id_;
    public String key_ = "";
    public String name_ = "";

    @Override
    public String toString() {
        return name_;
    }
}
