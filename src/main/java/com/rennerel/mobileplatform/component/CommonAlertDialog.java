package com.rennerel.mobileplatform.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通用的提示对话框: a title, a message and one button. Like CommonConfirmDialog, the button runs
 * the optional callback on its host, then closes the dialog.
 */
public class CommonAlertDialog extends Dialog {

    protected Context context;

    protected int cTitle;
    protected int cMessage;
    protected String cMsg = "";
    protected int cConfirmDesc;

    /**
     * Invoked reflectively with no arguments on cMethodHost when the button is pressed.
     */
    protected Method cCallback;
    protected Object cMethodHost;

    public CommonAlertDialog(Context context, int theme, int cTitle, int cMessage, String cMsg, int cConfirmDesc, Method cCallback, Object cMethodHost) {
        super(context, theme);
        this.context = context;
        this.cTitle = cTitle;
        this.cMessage = cMessage;
        this.cMsg = cMsg == null ? "" : cMsg;
        this.cConfirmDesc = cConfirmDesc;
        this.cCallback = cCallback;
        this.cMethodHost = cMethodHost;

        // With a callback only the button closes it, so the callback always runs.
        this.setCancelable(cCallback == null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_common_alert);

        ((TextView) this.findViewById(R.id.commonDialogAlertTitle)).setText(cTitle);

        // A content id of 0 means no resource was given, so the text form cMsg is shown instead.
        TextView content = (TextView) this.findViewById(R.id.commonDialogAlertContent);
        if (cMessage == 0) {
            content.setText(cMsg);
        } else {
            content.setText(cMessage);
        }

        TextView cBtn = (TextView) this.findViewById(R.id.commonDialogAlertButton);
        cBtn.setText(cConfirmDesc);
        cBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cCallback != null && cMethodHost != null) {
                    try {
                        cCallback.setAccessible(true);
                        cCallback.invoke(cMethodHost);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                CommonAlertDialog.this.dismiss();
            }
        });

        WindowManager.LayoutParams wmLp = this.getWindow().getAttributes();
        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Three quarters of the screen's width, as the confirm dialog.
        wmLp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
        this.getWindow().setAttributes(wmLp);
    }

    public static CommonAlertDialog showDialogAndReturn(Context context, int dialogTheme, int cTitle, int cMessage, int cConfirmDesc, Method cCallback, Object cMethodHost) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, dialogTheme, cTitle, cMessage, null, cConfirmDesc, cCallback, cMethodHost);
        dialog.show();
        return dialog;
    }

    public static void showDialog(Context context, int dialogTheme, int cTitle, int cMessage, int cConfirmDesc, Method cCallback, Object cMethodHost) {
        showDialogAndReturn(context, dialogTheme, cTitle, cMessage, cConfirmDesc, cCallback, cMethodHost);
    }

    public static void showDialog(Context context, int dialogTheme, int cTitle, String cMessage, int cConfirmDesc, Method cCallback, Object cMethodHost) {
        new CommonAlertDialog(context, dialogTheme, cTitle, 0, cMessage, cConfirmDesc, cCallback, cMethodHost).show();
    }

    public static void showDialog(Context context, int dialogTheme, int cTitle, int cMessage, int cConfirmDesc) {
        showDialogAndReturn(context, dialogTheme, cTitle, cMessage, cConfirmDesc, null, null);
    }

    /**
     * A notice under the common title, closed with OK.
     */
    public static void showDialog(Context context, int dialogTheme, String cMessage) {
        showDialog(context, dialogTheme, R.string.alert_dialog_title, cMessage, R.string.OK, null, null);
    }
}
