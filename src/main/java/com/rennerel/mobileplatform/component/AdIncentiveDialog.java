/*
 * Shows a modal dialog with a title, a message and accept and decline buttons for the rewarded-ad
 * prompt. showDialog builds and shows it, and onCreate fills the dialog_ad_incentive layout from
 * the stored strings. Each button dismisses the dialog and then calls the matching
 * OnChoiceListener method. The window is sized from BluetoothGlobalData.screenWidth and has a
 * transparent background.
 */
package com.rennerel.mobileplatform.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;

/**
 * 用于激励广告的说明dialog，美观之
 */
public class AdIncentiveDialog extends Dialog {
    private final String title_;
    private final String message_;
    private final String confirmDesc_;
    private final String cancelDesc_;
    private final OnChoiceListener listener_;

    public AdIncentiveDialog(Context context, int themeResId, String title, String message, String confirmDesc, String cancelDesc, OnChoiceListener listener) {
        super(context, themeResId);
        title_ = title;
        message_ = message;
        confirmDesc_ = confirmDesc;
        cancelDesc_ = cancelDesc;
        listener_ = listener;
        // With cancelling disabled, the back key does not close the dialog, so the user has to
        // pick one of the two buttons.
        this.setCancelable(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_ad_incentive);
        TextView titleView = (TextView) this.findViewById(R.id.adIncentiveTitle);
        // TextUtils.isEmpty is true for both null and "", so either value hides the title, and
        // GONE also removes the space it takes.
        if (TextUtils.isEmpty(title_)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title_);
        }
        TextView contentView = (TextView) this.findViewById(R.id.adIncentiveContent);
        contentView.setText(message_);

        TextView acceptButton = (TextView) this.findViewById(R.id.adIncentiveAcceptButton);
        acceptButton.setText(confirmDesc_);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. With a null listener the
                // button only closes the dialog.
                dismiss();
                if (listener_ != null) listener_.onAccept();
            }
        });

        TextView declineButton = (TextView) this.findViewById(R.id.adIncentiveDeclineButton);
        declineButton.setText(cancelDesc_);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener_ != null) listener_.onDecline();
            }
        });

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Worked example: a screenWidth of 1080 gives (int)(1080 × 0.82) = (int)885.6 = 885 px,
        // because the cast truncates.
        p.width = (int) (BluetoothGlobalData.screenWidth * 0.82);
        getWindow().setAttributes(p);
        // Replacing the window background with a transparent drawable leaves only the inflated
        // layout's own drawing visible around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // 显示dialog, context为空时不显示
    public static void showDialog(Context context, int themeResId, String title, String message, String confirmDesc, String cancelDesc, OnChoiceListener listener) {
        // A null context returns silently, so no dialog is shown and no listener method is called.
        if (context == null) return;
        new AdIncentiveDialog(context, themeResId, title, message, confirmDesc, cancelDesc, listener).show();
    }

    /**
     * Each button press calls exactly one of these two methods, after the dialog has been
     * dismissed.
     */
    public interface OnChoiceListener {
        void onAccept();
        void onDecline();
    }
}
