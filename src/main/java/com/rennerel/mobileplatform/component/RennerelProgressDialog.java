/*
 * Wraps a single ProgressDialog so that repeated show calls reuse it and callers can check how
 * long it has been up. dismiss closes it but keeps the reference, so setNull must follow before
 * show will create a new one. isTimeOut measures from the last creation, returning true once more
 * than 5000 ms have passed.
 */
package com.rennerel.mobileplatform.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;

import java.util.Date;

/**
 * 用来跟踪 progressdialog。
 */
public class RennerelProgressDialog {

    ProgressDialog progress_dialog_;
    // 创建时间
    Long create_time = 0L;

    public void show(Activity context, CharSequence title, CharSequence message) {
        if (progress_dialog_ == null) {
            create_time = new Date().getTime();
            progress_dialog_ = ProgressDialog.show(context, title, message);
            progress_dialog_.setCancelable(false);
        }
    }

    public void dismiss() {
        if (progress_dialog_ != null) {
            progress_dialog_.dismiss();
        }
    }

    /**
     * Casts the dialog's context to a ContextWrapper and returns its base context as an Activity,
     * so a dialog must exist.
     */
    public Activity getActivity() {
        return (Activity) ((ContextWrapper)(progress_dialog_.getContext())).getBaseContext();
    }
    
    public void setNull(){
    	progress_dialog_ = null;
    }

    /**
     * dialog 存在且创建已超过5秒时返回 true
     */
    public boolean isTimeOut() {
        if (progress_dialog_ != null) {
            long current_time = (new Date()).getTime();
            if (create_time + 5000 < current_time) {
                return true;
            }
        }
        return false;
    }
}
