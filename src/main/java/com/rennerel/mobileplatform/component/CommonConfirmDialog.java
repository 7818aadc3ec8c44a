/*
 * Shows a modal dialog with confirm and cancel buttons, whose title, message and button labels
 * come from string resource ids, or whose message can be given as plain text. The static
 * showDialog helpers build the dialog through the full constructors and show it; those
 * constructors also make it non-cancelable. onCreate then inflates the layout, fills in the texts,
 * wires both buttons and sizes the window. Confirm calls a no-argument method on a host object by
 * reflection and then dismisses; cancel only dismisses.
 */
package com.rennerel.mobileplatform.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通用的"带确认"的对话框
 */
public class CommonConfirmDialog extends Dialog {

    protected Context context;

    protected int cTitle;
    protected int cMessage;
    /**
     * Message text used only when cMessage is 0, which is the case after the String constructor;
     * it starts empty, so the content view is blank if neither is set.
     */
    protected String cMsg = "";
    protected int cConfirmDesc;
    protected int cCancleDesc;

    /**
     * Invoked with no arguments on cMethodHost, so it has to be a zero-parameter method callable
     * on that object.
     */
    protected Method cCallback;
    protected Object cMethodHost;

    /**
     * The two short constructors set no texts and no callback, leaving every resource id at 0 and
     * the dialog cancelable.
     */
    public CommonConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommonConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CommonConfirmDialog(Context context, int theme, int cTitle, int cMessage, int cConfirmDesc, int cCancleDesc, Method cCallback, Object cMethodHost) {
        super(context, theme);
        this.context = context;
        this.cTitle = cTitle;
        this.cMessage = cMessage;
        this.cConfirmDesc = cConfirmDesc;
        this.cCancleDesc = cCancleDesc;
        this.cCallback = cCallback;
        this.cMethodHost = cMethodHost;

        // Non-cancelable, so the back key and outside touches do not close it; only the two
        // buttons dismiss it.
        this.setCancelable(false);
    }

    public CommonConfirmDialog(Context context, int theme, int cTitle, String cMessage, int cConfirmDesc, int cCancleDesc, Method cCallback, Object cMethodHost) {
        super(context, theme);
        this.context = context;
        this.cTitle = cTitle;
        this.cMsg = cMessage;
        this.cConfirmDesc = cConfirmDesc;
        this.cCancleDesc = cCancleDesc;
        this.cCallback = cCallback;
        this.cMethodHost = cMethodHost;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_common_confirm);

        ((TextView)this.findViewById(R.id.commonDialogConfirmTitle)).setText(cTitle);

        // A non-zero id wins over cMsg: the int constructor shows the resource string, and the
        // String constructor leaves cMessage at 0 and shows the given text.
        if(cMessage==0){
            ((TextView)this.findViewById(R.id.commonDialogConfirmContent)).setText(cMsg);
        }else {
            ((TextView) this.findViewById(R.id.commonDialogConfirmContent)).setText(cMessage);
        }


        TextView cBtn = (TextView)this.findViewById(R.id.commonDialogConfirmButton);
        cBtn.setText(cConfirmDesc);
        cBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback runs only when both the method and its host are set; otherwise
                // confirm behaves exactly like cancel.
                if(cCallback!=null && cMethodHost!=null){
                    try {
                        // The host may be a non-public class (an anonymous listener), whose public
                        // method reflection reaches only once it is made accessible.
                        cCallback.setAccessible(true);
                        cCallback.invoke(cMethodHost);
                    } catch (InvocationTargetException e) {
                        // Failures of the callback are only printed, and the dialog is still
                        // dismissed below.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                CommonConfirmDialog.this.dismiss();
            }
        });

        TextView cancleBtn = (TextView)this.findViewById(R.id.commonDialogCancleButton);
        cancleBtn.setText(cCancleDesc);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonConfirmDialog.this.dismiss();
            }
        });

        WindowManager.LayoutParams wmLp = this.getWindow().getAttributes();

        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is three quarters of the screen width held in BluetoothGlobalData (1080 px gives
        // 810), and the height follows the content.
        wmLp.width = (int) (BluetoothGlobalData.screenWidth * 0.75);

        this.getWindow().setAttributes(wmLp);
    }

    /**
     * Resource-id message variant; passing 0 as the message shows an empty message.
     */
    public static void showDialog(Context context, int dialogTheme, int cTitle,int cMessage, int cConfirmDesc, int cCancleDesc, Method cCallback, Object cMethodHost)
    {
        CommonConfirmDialog dialog = new CommonConfirmDialog(context,dialogTheme,cTitle,cMessage,cConfirmDesc,cCancleDesc,cCallback,cMethodHost);
        dialog.show();
    }

    /**
     * Plain-text message variant; the text is shown as given.
     */
    public static void showDialog(Context context,int dialogTheme, int cTitle,String cMessage, int cConfirmDesc, int cCancleDesc, Method cCallback, Object cMethodHost)
    {
        CommonConfirmDialog dialog = new CommonConfirmDialog(context,dialogTheme, cTitle, cMessage,cConfirmDesc,cCancleDesc,cCallback,cMethodHost);
        dialog.show();
    }
}
