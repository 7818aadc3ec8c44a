/*
 * Checks CommonConfirmDialog.showDialog with resource ids, and with a literal string for the
 * message. The test reads the title, message and button texts from the shown dialog, and checks
 * that confirm calls the given Method on Host while cancel only closes. Both dialogs are found
 * through Robolectric's ShadowDialog.getLatestDialog.
 */
package com.rennerel.mobileplatform.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonConfirmDialogTest {
    /**
     * Public and static with a public method, so the dialog can invoke onConfirm through
     * reflection on the instance it is given.
     */
    public static class Host {
        /**
         * Counts confirm calls; it stays at 1 after the cancel click, which shows cancel did not
         * call back.
         */
        public int confirmed;

        public void onConfirm() {
            confirmed++;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmRunsTheCallbackAndCancelOnlyCloses() throws Exception {
        // A bare Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();

        // Title, message and both button labels are string resource ids, followed by the Method to
        // call on confirm and the object to call it on.
        CommonConfirmDialog.showDialog(activity, R.style.CommonAlertDialog, R.string.alert_dialog_title,
                R.string.cancel_cur_download_task, R.string.OK, R.string.cancel,
                Host.class.getMethod("onConfirm"), host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each shown text is the resource's Chinese text, so these checks also confirm that ids go
        // to the right views.
        assertEquals("提示", text(dialog, R.id.commonDialogConfirmTitle));
        assertEquals("确定要取消当前下载任务吗？", text(dialog, R.id.commonDialogConfirmContent));
        assertEquals("确定", text(dialog, R.id.commonDialogConfirmButton));
        assertEquals("取消", text(dialog, R.id.commonDialogCancleButton));

        // Confirm runs the callback once and dismisses the dialog.
        dialog.findViewById(R.id.commonDialogConfirmButton).performClick();
        assertEquals(1, host.confirmed);
        assertFalse(dialog.isShowing());

        // This overload takes the message as a plain string instead of a resource id.
        CommonConfirmDialog.showDialog(activity, R.style.CommonAlertDialog, R.string.quit, "余额不足",
                R.string.charge, R.string.cancel, Host.class.getMethod("onConfirm"), host);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额不足", text(dialog, R.id.commonDialogConfirmContent));
        assertEquals("充值", text(dialog, R.id.commonDialogConfirmButton));

        // Cancel closes this second dialog without calling onConfirm.
        dialog.findViewById(R.id.commonDialogCancleButton).performClick();
        assertEquals(1, host.confirmed);
        assertFalse(dialog.isShowing());
    }
}
