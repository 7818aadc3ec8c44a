/*
 * Starts a player login request through NetworkHttpG and keeps one shared loading dialog that
 * callers show and hide around it.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonLoadingDialog;
import com.rennerel.mobileplatform.networkG.NetworkHttpG;
import com.rennerel.mobileplatform.networkG.NetworkHttpGLogin;

public class LoginUtils {

    /**
     * Created lazily by the first ShowProgressDialog call and bound to that call's context; later
     * calls reuse it until HideProgressDialog clears it.
     */
    private static CommonLoadingDialog progress_dialog_;

    public static void ShowProgressDialog(Context context, String title, String msg) {
        if (progress_dialog_ == null)
            progress_dialog_ = new CommonLoadingDialog(context, R.style.LoadingDialog);
        progress_dialog_.show();
    }


    public static void autoLogin(Context context, int gameType, String uid, String passwd) {
        String title = context.getResources().getString(R.string.login_progress_title);
        String message = context.getResources().getString(R.string.login_progress_message);;

        NetworkHttpG.Instance().SetContext(context);

        new NetworkHttpGLogin.PlayerLogin(uid, passwd, gameType);
    }

    public static void HideProgressDialog() {
        if (progress_dialog_ != null) {
            progress_dialog_.dismiss();
        }
        // Clearing the field even when nothing was shown lets the next ShowProgressDialog build a
        // fresh dialog on its own context.
        progress_dialog_ = null;
    }
}
