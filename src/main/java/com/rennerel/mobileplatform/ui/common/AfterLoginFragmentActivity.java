/*
 * Base FragmentActivity for screens after login. It registers for the same three dispatcher
 * messages on resume and shows errors the same way. Here a return to login disconnects the TCP
 * link before asking for the login screen. Registrations are dropped on pause, except when
 * getSonActivityName returns "GamePlayActivity", and always on destroy. The charge view is found
 * only when a subclass calls initPay. The confirm dialog resolves its button method with
 * getMethod, so its targets must be public.
 */
package com.rennerel.mobileplatform.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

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
import com.rennerel.mobileplatform.networkG.NetworkHttpGZone;
import com.rennerel.mobileplatform.networkG.NetworkTcpG;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.util.Objects;

public class AfterLoginFragmentActivity extends FragmentActivity implements MessageHandler {
    protected GameLauncherView gameLauncherView;
    /**
     * Stored in onCreate and handed to the HTTP helper on every resume.
     */
    private Context context;
    //充值控件
    public ChargeControlGroupView commonChargeControlGroupView;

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
    protected void onResume() {
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_game_difficute_update_);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.return_to_login);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_error_str);
        NetworkHttpG.Instance().SetContext(context);
        // Resumes the charge view only if initPay has already found it.
        resumePay();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A subclass whose getSonActivityName returns "GamePlayActivity" keeps its handlers
        // through pause, so it still gets messages in the background until onDestroy removes them.
        if(getSonActivityName()!="GamePlayActivity") {
            MessageDispatcher.Instance().UnRegisterHandler(this);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Always unregisters, which covers the handlers kept through pause.
        MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDestroy();
    }

    @Override
    public boolean HandleMessage(String msg, Object data, Object extra) {
        if(msg == MessageDefine.return_to_login) {
            // The TCP link is closed before the login screen is requested. Unlike the plain
            // activity, MPGlobalData.isLogin is not changed here.
            NetworkTcpG.Instance().Disconnect();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, this, null);
        }
        else if(msg== MessageDefine.data_game_difficute_update_) {
            HandleGameDiffUpdate();
            // Only difficulty updates return true; all other paths return false.
            return true;
        }
        else if(Objects.equals(msg, MessageDefine.show_error_str)) {
            String msg_ = (String) data;
            String extra_ =  (String) extra;
            LogG.d("data_show_chat_message",msg_+extra_);
            // An extra of "show_msg" gives a plain alert. Other extras go to ShowConfirm. An
            // empty or null extra gives a toast.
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

    public void initPay(){
        // Subclasses call this once the layout holding common_charge_control is set; before that,
        // findViewById returns null.
        commonChargeControlGroupView = (ChargeControlGroupView) findViewById(R.id.common_charge_control);
    }
    public void resumePay(){
        LogG.d("ShowPay", "try Pay resume");
        if (commonChargeControlGroupView!=null){
            LogG.d("ShowPay", "true Pay resume");
            commonChargeControlGroupView.onResume();
        }

    }
    public void ShowPay(){
        LogG.d("ShowPay", "try ShowPay");
        if (commonChargeControlGroupView!=null) {
            LogG.d("ShowPay", "true ShowPay");
            commonChargeControlGroupView.OnOpen();
        }
    }
    /**
     * Public target for the confirm button when no action is wanted, found by getMethod.
     */
    public void no_action() {}
    public void clear_escape(){
        // With at least 1500 tickets it creates a NetworkHttpGZone.UsePaidItem for the current
        // user id. Otherwise it opens a new confirm dialog whose button leads to ShowPay.
        if (MPGlobalData.ticket >= 1500){
            new NetworkHttpGZone.UsePaidItem(MPGlobalData.mUid);
        }else{
            ShowConfirm(getString(R.string.ticket_not_enough_confirm),"show_pay");
        }
    }
    /**
     * Public because ShowConfirm reaches it through getMethod for the "open_vip_on_upgrade_saves"
     * extra.
     */
    public void open_vip_page(){
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, this, null);
    }
    protected void HandleGameDiffUpdate(){
        // Skipped until a subclass sets a launcher and that launcher has a game id.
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
        // Each extra chooses the positive button's method name and label; unknown extras fall back
        // to no_action with an OK label.
        if (Objects.equals(extra, "show_pay")){
            funcname="ShowPay";
            btn_res = R.string.charge;
        }else if (Objects.equals(extra, "clear_escape")){
            funcname = "clear_escape";
            btn_res = R.string.escape_clear;
        }else if (Objects.equals(extra,"open_vip_on_upgrade_saves")){
            funcname = "open_vip_page";
            btn_res = R.string.buy_vip;
        }else{
            funcname = "no_action";
            btn_res = R.string.OK;
        }
        try {
            // getMethod finds only public methods, inherited ones included, so all four targets
            // are public. An override in a subclass must stay public, or the exception is printed
            // and no dialog appears.
            CommonConfirmDialog.showDialog(this, R.style.CommonAlertDialog, R.string.alert_dialog_title, msg,
                    btn_res, R.string.cancel,this.getClass().getMethod(funcname),this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
