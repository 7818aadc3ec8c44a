/*
 * Builds a new Bundle on each call, holding the real-name binding page URL and its title under the
 * web uri and web title keys.
 */
package com.rennerel.mobileplatform.utils;

import android.os.Bundle;

import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;

public class BundleUtils {

    public static Bundle go_true_name_bundle(){
        Bundle bundle = new Bundle();
        bundle.putString(BundleParameterDefine._web_uri, RennerelUrls.true_name_bind_url);
        bundle.putString(BundleParameterDefine._web_title,"实名认证");
        return bundle;
    }
}
