/*
 * Base activity for screens shown after login. From onResume to onPause it listens for three
 * dispatcher messages: a return to login clears the login flag and asks for the login screen, a
 * difficulty update refreshes the game launcher, and an error string is shown as an alert, a
 * confirm dialog or a toast. Each resume also hands this activity to the HTTP helper, wires up the
 * charge view and resumes the charge and game launcher views. In the confirm dialog, the positive
 * button is bound to a no-argument method looked up by name on the runtime class.
 */
package com.rennerel.mobileplatform.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.ChargeControlGroupView;
import com.rennerel.mobileplatform.controls.GameLauncherView;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpG;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.Objects;

public class AfterLoginActivity extends Activity implements MessageHandler {
    /**
     * Looked up by id in initPay when a subclass has not set it; it may stay null if the layout
     * lacks that id.
     */
    protected ChargeControlGroupView chargeControlGroupView;
    /**
     * Not assigned here; the difficulty and resume handling does nothing until a subclass sets it.
     */
    protected GameLauncherView gameLauncherView;
    private Context context;

    /**
     * Loaded in onCreate for subclasses to apply to their views.
     */
    public Typeface typefaceMedium = null;
    public Typeface typefaceNormal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        typefaceMedium = UIUtils.GetMediumTypeFace();
        typefaceNormal = UIUtils.GetNormalTypeFace();
    }

    @Override
    public boolean HandleMessage(String msg, Object data, Object extra) {
        // The message is compared by reference, so it matches only when the sender passes the
        // MessageDefine constant itself.
        if(msg == MessageDefine.return_to_login)
        {
            MPGlobalData.isLogin = false;
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, this, null);
        }
        else if(msg== MessageDefine.data_game_difficute_update_) {
            HandleGameDiffUpdate();
            // Only difficulty updates return true; every other path returns false.
            return true;
        }
        else if(msg==MessageDefine.show_error_str) {
            String msg_ = (String) data;
            String extra_ =  (String) extra;
            LogG.d("data_show_chat_message",msg_+extra_);
            // An extra of "show_msg" gives a plain alert. Other extras go to ShowConfirm, which
            // picks its button from the extra. An empty or null extra gives a toast.
            if("show_msg".equals(extra)){
                ShowMsg(msg_);
            }else if(extra_ != null && !extra_.isEmpty()){
                ShowConfirm(msg_,extra_);
            }else{
                UIUtils.BetterToastShort(this,msg_);
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause means messages reach this activity only
        // while it is in the foreground.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_game_difficute_update_);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.return_to_login);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_error_str);

        // Passed again on every resume, so the HTTP helper holds the most recently resumed
        // activity's context.
        NetworkHttpG.Instance().SetContext(context);
        // initPay runs before the charge view's onResume, so a view that is present in the layout
        // is already found at that point.
        initPay();
        if (chargeControlGroupView!=null){
            chargeControlGroupView.onResume();
        }
        resumeGameLauncher();
        super.onResume();
    }

    @Override
    protected void onPause() {

        // Removes this handler from all three messages at once.
        MessageDispatcher.Instance().UnRegisterHandler(this);

        super.onPause();
    }

    protected void open_vip_page(){
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, this, null);
    }
    protected  void initPay(){
        // The view is looked up only once, but the empty close listener is set again on each
        // resume.
        if (chargeControlGroupView==null)
            chargeControlGroupView = (ChargeControlGroupView) findViewById(R.id.charge_control);
        if (chargeControlGroupView!=null){
            chargeControlGroupView.setChargeControlListener(new ChargeControlGroupView.ChargeControlListener() {
                @Override
                public void OnClose() {

                }
            });
        }
    }
    protected void ShowPay(){
        if (chargeControlGroupView!=null) {
            chargeControlGroupView.OnOpen();
        }
    }

    protected void HandleGameDiffUpdate(){
        // Skipped until a launcher exists and has a game id set.
        if (gameLauncherView == null)  return;
        if (!gameLauncherView.isGameIdSet()) return;
        gameLauncherView.onUpdateGameDiff();
    }

    /**
     * 具体需要由子类重载
     */
    protected  String getSonActivityName(){ return "unknown(no method getSonActivityName)";}

    protected void ShowMsg(String msg){
        // Shows a single OK button with no action attached.
        CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog, R.string.alert_dialog_title, msg,
                R.string.OK,null,this);
    }
    protected void ShowConfirm(String msg,String extra) {
        /**
         * 操作冷却中的提示，不显示
         */
        if ("ACTION_IN_CD".equals(msg)) return;
        String funcname;
        int btn_res;
        // funcname is resolved on the runtime class and its superclasses. It needs a method with
        // no parameters. If it is not found, the exception is only printed and no dialog appears.
        if (Objects.equals(extra, "show_pay")){
            funcname="ShowPay";
            btn_res = R.string.charge;
        }else if (Objects.equals(extra, "clear_escape")){
            funcname = "clear_escape";
            btn_res = R.string.escape_clear;
        }else{
            funcname = "no_action";
            btn_res = R.string.OK;
        }
        try {
            CommonConfirmDialog.showDialog(this, R.style.CommonAlertDialog, R.string.alert_dialog_title, msg,
                    btn_res, R.string.cancel,findNoArgMethod(funcname),this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private Method findNoArgMethod(String name) throws NoSuchMethodException {
        // Walks from the runtime class up through its superclasses, so a subclass's method is
        // found before this class's. getDeclaredMethod also sees non-public methods, and
        // setAccessible lets the dialog call protected ones such as ShowPay.
        for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Reached after Object has been searched without a match.
        throw new NoSuchMethodException(name);
    }

    public void resumeGameLauncher(){
        if (gameLauncherView != null){
            gameLauncherView.onResume();
        }
    }
}
