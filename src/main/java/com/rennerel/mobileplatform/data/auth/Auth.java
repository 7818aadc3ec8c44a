/*
 * Resolves the picture for an auth entry: types 0 and 1 use image_ as is, while other types pick
 * an AuthValue from values and format image_ with that value's text or id. Values are registered
 * with addAuthValue. When several exist, the player's val2_ chooses one.
 */
package com.rennerel.mobileplatform.data.auth;

import java.util.HashMap;

public class Auth {
    public class AuthValue{
        public int id_;
        public String value_;
        private String pic_ = "";

        /**
         * Reads the outer Auth's obj_type_ and image_ to build the result, and caches it in pic_.
         * Later changes to image_ are therefore not seen, and any type other than 2 or 3 returns
         * the empty string.
         */
        public String GetPic(int obj_type, String pic){
            if(pic_.isEmpty()) {
                if (2 == obj_type_ ) {
                    pic_ = String.format(image_, value_);
                }
                else if (3 == obj_type_) {
                    pic_ = String.format(image_, id_);
                }
            }
            return pic_;
        }
    }

    public int id_;
    public String name_;
    public int obj_type_;
    public String image_;

    public HashMap<Integer, AuthValue> values = new HashMap<>();

    @Override
    public String toString() {
        return "id:"+id_+" name:"+name_+" obj_type_:"+obj_type_+" image_:"+image_;
    }

    public String getAuthPic(PlayerAuth player){
        if(0 == obj_type_ || 1 == obj_type_){
            return image_;
        }

        if(values.size() == 0){
            return "";
        }

        if(values.size() > 1){
            AuthValue value = values.get(player.val2_);
            if(null == value) {
                return "";
            }
            return value.GetPic(obj_type_, image_);
        }
        else{
            // With exactly one value, it is looked up under key 1, not under val2_.
            return values.get(1).GetPic(obj_type_, image_);
        }
    }

    public void addAuthValue(int id, String value){
        AuthValue v = new AuthValue();
        v.id_ = id;
        v.value_ = value;
        values.put(id, v);
    }
}
