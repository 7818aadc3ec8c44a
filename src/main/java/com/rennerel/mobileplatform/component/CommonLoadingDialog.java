package com.rennerel.mobileplatform.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rennerel.mobileplatform.R;

/**
 * 通用的加载中对话框: a spinner shown while a request runs. Back cancels it, which callers hear
 * through their OnCancelListener.
 */
public class CommonLoadingDialog extends Dialog {

    public CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common_loading);
    }
}
