/*
 * Runs the VIP purchase screen: a three-tab pager shows each VIP tier's benefits, a price sheet
 * picks duration and payment method, and a second sheet walks an order through its steps. Each
 * network step runs on its own thread and sends a Message to mHandler, which moves the UI on to
 * the next step. The steps go create order, then prepay, then hand-off to the Alipay PayTask, the
 * WeChat PayReq or a points confirmation, then an order check. Non-points orders are saved through
 * VipOrderHelper when created, so onResume and the app_foreground message can check them again
 * after the user returns from an external payment app.
 */
package com.rennerel.mobileplatform.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.CustomeGridView;
import com.rennerel.mobileplatform.controls.ViewPagerIndicator;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.data.VipItem;
import com.rennerel.mobileplatform.data.VipOrderHelper;
import com.rennerel.mobileplatform.data.VipPrice;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.AnimationUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.DisplayParams;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view registered with "this" is
 * handled by the id switch in onClick.
 */
public class VipActivity extends AfterLoginActivity implements android.view.View.OnClickListener {

    /**
     * Pager adapter kept so the handler can re-set it on tabPager and rebuild all three tier pages
     * after the points balance changes.
     */
    private VipPagerAdapter vpa = null;
    private ViewPagerIndicator tab = null;
    private ViewPager tabPager = null;
    private LinearLayout vip_panel = null;
    private LinearLayout vip_panel_content = null;
    private LinearLayout vip_panel_empty = null;
    private LinearLayout youju_pay_panel = null;
    private LinearLayout youju_pay_order_panel = null;
    private LinearLayout youju_pay_panel_content = null;
    private LinearLayout youju_pay_panel_success = null;
    private LinearLayout paying = null;
    private RelativeLayout ticket_info = null;
    private ListView pay_price_list = null;
    
    /**
     * Adapter over vipPrices; its row binding also sets curVipPrice for the row at cur_item, so
     * the selection and the price text follow the adapter's redraws.
     */
    private SuperBaseAdapter<VipPrice> vipPriceAdapter = null;

    /**
     * The pager's container, captured in instantiateItem; updateAllVipView walks its children, and
     * stays a no-op while this is null.
     */
    ViewGroup container_bak = null;  

    TextView amount = null;
    TextView amount_off_label = null;
    TextView amount_off_num = null;
    TextView amount_off_unit = null;

    TextView pay_amount = null;

    TextView ticket_amount = null;
    TextView ticket_label = null;
    TextView ticket_num = null;
    TextView ticket_num_add = null;

    TextView text_pay_success = null;

    TextView pay_btn = null;
    TextView vip_title = null;
    TextView pay_vip_title = null;
    TextView pay_vip_type = null;
    TextView pay_vip_info = null;

    Button button_open_vip = null;

    /**
     * Price row that is currently highlighted; only the row binding assigns it, and update_price
     * reads new_price_ from it.
     */
    private VipPrice curVipPrice = null;

    /**
     * Both values come from the create-order response ("coupon" and "coupon_add"). They are read
     * later by open_youju_pay and show_ticket_panel, so they describe the most recently created
     * order.
     */
    private int order_amount = 0;
    private int order_add_ticket = 0;
    
    /**
     * Zero-based index into vipPrices; it is sent to the server as duration cur_item + 1 and reset
     * to 0 whenever the tier's price list is reloaded.
     */
    private int cur_item = 0;

    /**
     * One-based tier whose prices are loaded in vipPrices; it starts at 1 because initVipPanel
     * loads get_vip_price(1), and open_vip_panel compares it with the tab to decide whether to
     * reload.
     */
    private int pre_pay_vip_level = 1;

    /**
     * Index into pay_types used only by setDefalutPayType to pre-check one radio button.
     */
    private int default_pay_type = 0;       // 0 - 支付宝  1 - 微信支付  2 - 游聚点券

    private int cur_pay_type_index = 0;     // 0 - 支付宝  1 - 微信支付  2 - 游聚点券

    /**
     * Three parallel lists indexed by cur_pay_type_index: the RadioButton, the key sent as
     * "paytype" and compared against order_pay_type, and the label shown on the order sheet. The
     * index order is set by initVipPanel and must match across all three.
     */
    private ArrayList<String> pay_type_keys = new ArrayList<String>();
    private ArrayList<String> pay_type_names = new ArrayList<String>();
    private ArrayList<RadioButton> pay_types = new ArrayList<RadioButton>();

    /**
     * Prices for the tier in pre_pay_vip_level, replaced by open_vip_panel; open_youju_pay reads
     * the entry at cur_item.
     */
    ArrayList<VipPrice> vipPrices = new ArrayList<VipPrice>();

    /**
     * Set by worker threads whenever the server returns a new points balance; the handler clears
     * it and re-sets the pager adapter so the tier pages show the new count.
     */
    private Boolean ticket_change = false;
    private Boolean wx_pay_need_check = false;

    /**
     * Re-entry guards for the three network steps: onClick ignores a second tap while the matching
     * one is true, and each worker clears its own flag in its finally block.
     */
    private boolean create_process = false;
    private boolean prepay_process = false;
    private boolean check_process = false;

    private boolean ticket_pay_process = false; // 是否正在使用点券支付

    /**
     * True while a check was started without a tap (pending order on resume); in that mode the
     * CHECK_FAIL handling hides network-type errors and shows only errors where arg1 is 1.
     */
    private boolean auto_check = false; // 是否自动查询

    String[] tab_titles = { "会员", "超级会员", "至尊会员"};

    /**
     * Order state shared between threads: orderid and order_pay_type come from the create
     * response, order_str holds the Alipay pay string from prepay, and createOrderMsg holds the
     * create "info" text that is logged on success.
     */
    private String orderid = "";
    private String order_str = "";
    private String createOrderMsg = "";
    private String checkOrderMsg = "";
    private String order_pay_type = "";

    /**
     * Message.what codes for mHandler, grouped by step: 1–3 create, 17–19 check, 22–24 prepay,
     * 32–35 payment hand-off. Each worker thread sends exactly one of its own group per run.
     */
    public static final int CREATE_SUCCESS = 1;
    public static final int CREATE_FAIL = 2;
    public static final int CREATE_PARAM_ERROR = 3;
    public static final int SDK_PAY_FAIL = 32;
    public static final int SDK_PAY_FLAG = 33;
    public static final int SDK_YOUJU_PAY_FLAG = 34;
    public static final int CHECK_SUCCESS = 17;
    public static final int CHECK_FAIL = 18;
    public static final int CHECK_PARAM_ERROR = 19;
    public static final int PREPAY_SUCCESS = 22;
    public static final int PREPAY_FAIL = 23;
    public static final int PREPAY_PARAM_ERROR = 24;
    public static final int SDK_PAY_WX = 35;

    /**
     * Created in InitHandler before any worker thread can start; every UI change after a network
     * call goes through it.
     */
    private Handler mHandler = null;

    /**
     * WeChat pay request filled in by vip_prepay for "wxpay" orders and sent by vip_order_pay; it
     * stays null until a wxpay prepay succeeds.
     */
    private PayReq request = null;

    public Typeface typefaceMedium = null;  // 粗体
    public Typeface typefaceNormal = null;  // 普通

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_vip);

        // initData must run before the handler and button setup, and initTab inside it must come
        // before initVipPanel, because initVipPanel reads tab.getPostion() for the title.
        initData();

        InitHandler();

        Button btn_title_back = (Button) findViewById(R.id.button_titlebar_back);
        btn_title_back.setOnClickListener(this);

        button_open_vip = (Button) findViewById(R.id.button_open_vip);
        button_open_vip.setOnClickListener(this);
        button_open_vip.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, button_open_vip, R.style.text_17);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration for app_foreground is what routes that message into HandleMessage below.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.app_foreground);

        // Checks any saved or in-memory order before the pages refresh, so a payment finished in
        // another app is picked up as the screen comes back.
        onResumeHandleOrder();

        updateAllVipView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receives dispatcher messages registered in onResume; on app_foreground it runs the same
     * pending-order check as onResume, then always passes the message on to the superclass.
     */
    public boolean HandleMessage(String msgID, Object body, Object extray) {
        if (msgID == MessageDefine.app_foreground) {
            {
                LogG.d("pay_rs", "VipActivity HandleMessage app_foreground");

                onResumeHandleOrder();
            }
        }

        return super.HandleMessage(msgID, body, extray);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_titlebar_back:
            {
                finish();
                break;
            }
            case R.id.button_open_vip:
            {
                open_vip_panel();
                break;
            }
            case R.id.close_vip:
            {
                close_vip_panel();
                break;
            }
            case R.id.alipay:
            {
                UpdatePayType(view, false);
                break;
            }
            case R.id.wxpay:
            {
                UpdatePayType(view, false);
                break;
            }
            case R.id.ticketpay:
            {
                UpdatePayType(view, false);
                break;
            }
            case R.id.pay_btn:
            {
                // Starts the create-order step only when no create request is running, so a double
                // tap does not create two orders.
                if (!create_process) {

                    vip_order_process();
                }
                break;
            }
            case R.id.youju_pay_panel_empty:
            {
                close_pay_order();
                break;
            }
            case R.id.close_pay_order:
            {
                close_pay_order();
                break;
            }
            case R.id.close_ticket:
            {
                close_pay_order();
                break;
            }
            case R.id.pay_order_btn:
            {
                // Uses orderid and order_pay_type saved by the last successful create; a second
                // tap is ignored while a prepay request is running.
                if (!prepay_process) {
                    vip_prepay(order_pay_type, orderid);
                }
                break;
            }
            case R.id.pay_ticket_btn:
            {
                // Points orders are confirmed by the server during the check step, so this button
                // runs the check directly instead of a separate payment call.
                if (!check_process) {
                    LogG.v("pay_rs", "pay_ticket_btn click");
                    vip_order_check(orderid);
                }
                break;
            }
            default:
                break;
        }
    }

    private void ShowInfo(final String msg) {
        CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog, msg);
    }

    /**
     * Runs on the main thread and is the only place where results from the worker threads touch
     * views. Create success opens the order sheet, and prepay success starts the payment hand-off.
     * Alipay success and the points button lead to the order check, whose result shows success or
     * an error.
     */
    private void InitHandler() {
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                String msgInfo = "";
                if (msg.what == CREATE_SUCCESS) {
                    LogG.v("pay_rs", "CREATE_SUCCESS");
                    LogG.v("pay_rs", "msg: " + createOrderMsg);

                    // Points orders are not saved as pending, so returning to the app later never
                    // re-checks them automatically; alipay and wxpay orders are saved with their
                    // type.
                    if (!"ticket".equals(order_pay_type)) {

                        VipOrderHelper.savePendingOrder(orderid, order_pay_type);
                    }

                    // Hides the busy overlay shown by vip_order_process; every branch that ends a
                    // step hides it the same way.
                    paying.setVisibility(View.GONE);

                    open_youju_pay();
                }
                else if (msg.what == CREATE_FAIL || msg.what == CREATE_PARAM_ERROR) {
                    msgInfo = (String)msg.obj;

                    LogG.v("pay_rs", "error");
                    LogG.v("pay_rs", "msg: " + msgInfo);
                    paying.setVisibility(View.GONE);

                    ShowInfo(msgInfo);
                }
                else if (msg.what == PREPAY_SUCCESS) {
                    paying.setVisibility(View.GONE);

                    vip_order_pay((String)msg.obj);
                }
                else if (msg.what == PREPAY_FAIL || msg.what == PREPAY_PARAM_ERROR) {
                    msgInfo = (String)msg.obj;

                    LogG.v("pay_rs", "error");
                    LogG.v("pay_rs", "msg: " + msgInfo);
                    paying.setVisibility(View.GONE);

                    ShowInfo(msgInfo);
                }
                else if (msg.what == SDK_YOUJU_PAY_FLAG) {
                    LogG.v("pay_rs", "SDK_YOUJU_PAY_FLAG");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    show_ticket_panel();

                    paying.setVisibility(View.GONE);
                }
                else if (msg.what == SDK_PAY_FLAG) {
                    LogG.v("pay_rs", "SDK_PAY_FLAG");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    // Alipay reported success or pending, so the order is confirmed by the server
                    // with the order id the pay thread passed in msg.obj.
                    orderid = (String)msg.obj;

                    vip_order_check(orderid);
                }
                else if (msg.what == SDK_PAY_FAIL) {
                    LogG.v("pay_rs", "SDK_PAY_FAIL");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    paying.setVisibility(View.GONE);

                    msgInfo = (String)msg.obj;
                    ShowInfo(msgInfo);

                    // The user left or failed the Alipay flow, so the saved order is dropped and
                    // onResume will not re-check it.
                    VipOrderHelper.clearPendingOrder();
                }
                else if (msg.what == CHECK_SUCCESS) {
                    LogG.v("pay_rs", "CHECK_SUCCESS");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    // A confirmed order is no longer pending and the auto-check mode ends, so the
                    // next failure is reported normally.
                    VipOrderHelper.clearPendingOrder();

                    auto_check = false;

                    youju_pay_order_panel.setVisibility(View.GONE);
                    youju_pay_panel_content.setVisibility(View.GONE);
                    text_pay_success.setText((String)msg.obj);
                    show_pay_panel_success();
                    paying.setVisibility(View.GONE);

                    // Keeps the success text on screen for 3000 ms, then refreshes the tier pages
                    // and closes both sheets.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            updateAllVipView();

                            close_youju_pay();

                            close_vip_panel();
                        }
                    }, 3000);
                }
                else if (msg.what == CHECK_FAIL) {
                    LogG.v("pay_rs", "CHECK_FAIL");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    paying.setVisibility(View.GONE);

                    msgInfo = (String)msg.obj;

                    // Examples: a manual check that times out (arg1 0) shows its error; an
                    // automatic check that times out shows nothing and keeps the saved order for
                    // the next resume.
                    if (!auto_check || msg.arg1 == 1) // 不是自动检测，或是对订单号检测出错，都显示错误信息
                        ShowInfo(msgInfo);

                    if (msg.arg1 == 1) // 对订单号检测出错，才移除订单号；网络请求等其它错误不移除
                        VipOrderHelper.clearPendingOrder();

                    auto_check = false;
                }
                else if (msg.what == CHECK_PARAM_ERROR) {
                    // The parse-error path always carries arg1 1, so it always shows its message
                    // and always drops the saved order.
                    LogG.v("pay_rs", "CHECK_FAIL");
                    LogG.v("pay_rs", "msg: " + (String)msg.obj);

                    paying.setVisibility(View.GONE);

                    msgInfo = (String)msg.obj;

                    if (!auto_check || msg.arg1 == 1) // 不是自动检测，或是对订单号检测出错，都显示错误信息
                        ShowInfo(msgInfo);

                    if (msg.arg1 == 1) // 对订单号检测出错，才移除订单号；网络请求等其它错误不移除
                        VipOrderHelper.clearPendingOrder();

                    auto_check = false;
                }
                else if (msg.what == SDK_PAY_WX) {
                    // Only marks that a WeChat payment was launched; the check runs later from
                    // onResumeHandleOrder when the user comes back.
                    LogG.d("pay_rs", "SDK_PAY_WX");

                    wx_pay_need_check = true;
                }

                // Runs after every message, including what 0; re-setting the adapter makes the
                // pager instantiate its pages again, so initVipRight rewrites the points count.
                if (tabPager != null && ticket_change) {
                    ticket_change = false;
                    tabPager.setAdapter(vpa);
                }

                super.handleMessage(msg);
            }
        };
    }

    private void initData() {
        // Order matters: initVipPanel reads the tab position set up by initTab, and
        // initYoujuPayPanel only looks up views.
        initTab();
        initVipPanel();
        initYoujuPayPanel();
    }

    private void initTab() {
        LayoutInflater inflater = getLayoutInflater();  
        ArrayList<View> views = new ArrayList<View>();
        View view1 = inflater.inflate(R.layout.layout_vip1, null);
        View view2 = inflater.inflate(R.layout.layout_vip2, null);
        View view3 = inflater.inflate(R.layout.layout_vip3, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        // Padding and cursor width scale with the font scale; with fontScale 1.0 the text size is
        // 24, the padding is floor(48) = 48 and the line width is floor(12) = 12.
        float textSize = DisplayParams.getInstance(this).fontScale * 24;  
        int padding = (int) Math.floor(textSize * 2);  
        int lineWidth = (int) Math.floor(textSize * 0.5);
        vpa = new VipPagerAdapter(views);
        tabPager = (ViewPager) findViewById(R.id.pager);  
        tabPager.setAdapter(vpa);
        tab = (ViewPagerIndicator) findViewById(R.id.horizontal_scrollview);
        tab.setTextSize(24);
        tab.setBgColor(R.color.background);
        tab.setUnSelectTextColor(R.color.font_font);
        tab.setSelectTextColor(R.color.text_white);
        tab.setUnSelectTextStyle(R.style.text_21);
        tab.setSelectTextStyle(R.style.text_24);
        tab.setUnSelectTypeface(typefaceNormal);
        tab.setSelectTypeface(typefaceMedium);
        tab.setCursorDraw(R.drawable.tab_line_yellow);
        // Ties the indicator to tabPager with the three tier titles; the tab position drives the
        // tier (position + 1) everywhere else in this class.
        tab.setParams(padding, lineWidth, tab_titles, tabPager, false);
        // Switching tabs relabels both buttons between "open" and "renew", because the renew state
        // depends on the tier shown.
        tab.setTabClickListener(new ViewPagerIndicator.TabClickListener() {

            @Override
            public void onTabChange(int position) {
                update_open_vip_btn();
                update_pay_btn();
            }
        });
    }

    /**
     * Fills one tier page with the player's avatar, nickname, level, VIP status and points,
     * applies the fonts, and binds the tier's benefit grid. The view ids differ per tier (suffix 2
     * or 3), which is why lookups through the shared pager container reach the right page; any vip
     * value other than 2 or 3 uses the unsuffixed ids of tier 1.
     */
    private void initVipRight(View itemLayout, int vip) {
        int user_avatar = 0;
        int nick = 0;
        int lv_label = 0;
        int lv_num = 0;
        int cur_vip = 0;
        int ticket_label = 0;
        int ticket_num = 0;
        int vip_right_title = 0;
        int vip_items_options_grid = 0;

        if (2 == vip) {
            user_avatar = R.id.user_avatar2;
            nick = R.id.nick2;
            lv_label = R.id.lv_label2;
            lv_num = R.id.lv_num2;
            cur_vip = R.id.cur_vip2;
            ticket_label = R.id.ticket_label2;
            ticket_num = R.id.ticket_num2;
            vip_right_title = R.id.vip_right_title2;
            vip_items_options_grid = R.id.vip_items_options_grid2;
        } else if (3 == vip) {
            user_avatar = R.id.user_avatar3;
            nick = R.id.nick3;
            lv_label = R.id.lv_label3;
            lv_num = R.id.lv_num3;
            cur_vip = R.id.cur_vip3;
            ticket_label = R.id.ticket_label3;
            ticket_num = R.id.ticket_num3;
            vip_right_title = R.id.vip_right_title3;
            vip_items_options_grid = R.id.vip_items_options_grid3;
        } else {
            user_avatar = R.id.user_avatar;
            nick = R.id.nick;
            lv_label = R.id.lv_label;
            lv_num = R.id.lv_num;
            cur_vip = R.id.cur_vip;
            ticket_label = R.id.ticket_label;
            ticket_num = R.id.ticket_num;
            vip_right_title = R.id.vip_right_title;
            vip_items_options_grid = R.id.vip_items_options_grid;
        }

        // Status text defaults to "not opened" and changes only when logged in with days left.
        // Example: level 3 with 12 days gives "超级会员 剩余12天"; a level outside 1–4 keeps the default
        // text with the days appended.
        String str = "未开通会员";

        boolean is_now_login = MobilePlatformApplication.Instance().is_now_login();

        if (is_now_login) {
            int vip_expire_diff = DataManager.Instance().vip_expire_day();

            if (vip_expire_diff > 0) {
                int vip_level = PlayerInfoManager.Instance().mLocalPlayerInfo.vip_;
                if (1 == vip_level || 2 == vip_level)
                    str = "会员";
                else if (3 == vip_level)
                    str = "超级会员";
                else if (4 == vip_level)
                    str = "至尊会员";

                str += " 剩余" + vip_expire_diff + "天";
            }
        }

        // An avatar id of zero or less leaves the layout's own image in place.
        if (PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ > 0)
            ResourceUtils.LoadAvatarAIntoView((ImageView)itemLayout.findViewById(user_avatar), PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_);

        TextView tt_nick = (TextView) itemLayout.findViewById(nick);
        tt_nick.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tt_nick, R.style.text_17);

        TextView tt_lv_label = (TextView) itemLayout.findViewById(lv_label);
        TextView tt_lv_num = (TextView) itemLayout.findViewById(lv_num);
        tt_lv_label.setTypeface(typefaceMedium);
        tt_lv_num.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tt_lv_label, R.style.text_17);
        UIUtils.setTextAppearance(this, tt_lv_num, R.style.text_17);

        TextView tt_cur_vip = (TextView) itemLayout.findViewById(cur_vip);
        tt_cur_vip.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, tt_cur_vip, R.style.text_12);

        TextView tt_ticket_label = (TextView) itemLayout.findViewById(ticket_label);
        TextView tt_ticket_num = (TextView) itemLayout.findViewById(ticket_num);
        tt_ticket_label.setTypeface(typefaceNormal);
        tt_ticket_num.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, tt_ticket_label, R.style.text_12);
        UIUtils.setTextAppearance(this, tt_ticket_num, R.style.text_12);

        TextView tt_vip_right_title = (TextView) itemLayout.findViewById(vip_right_title);;
        tt_vip_right_title.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tt_vip_right_title, R.style.text_17);

        tt_cur_vip.setText(str);
        tt_nick.setText(MPGlobalData.mNickName);
        tt_lv_num.setText("" + MPGlobalData.mLevel);
        tt_ticket_num.setText("" + MPGlobalData.ticket);

        // Benefit items for this tier come from DataManager; a row hides its second title when
        // that text is empty.
        ArrayList<VipItem> items = DataManager.Instance().GetVipItems(vip);

        SuperBaseAdapter<VipItem> vipRightAdapter = new SuperBaseAdapter<VipItem>(items, R.layout.vip_item_item) {
            @Override
            public void bindView(ViewHolder holder, VipItem obj) {
                holder.setImageResource(R.id.icon, obj.icon_id_);
                holder.setText(R.id.title, obj.title_);
                holder.setTypeFace(R.id.title, typefaceMedium);
                holder.setTextAppearance(R.id.title, R.style.text_14);

                if (obj.sec_title_.isEmpty()) {
                    holder.setVisibility(R.id.sec_title, View.GONE);
                } else {
                    holder.setVisibility(R.id.sec_title, View.VISIBLE);
                    holder.setText(R.id.sec_title, obj.sec_title_);
                    holder.setTypeFace(R.id.sec_title, typefaceNormal);
                    holder.setTextAppearance(R.id.sec_title, R.style.text_12);
                }
            }
        };

        CustomeGridView vip_items_options_grid_obj = (CustomeGridView)itemLayout.findViewById(vip_items_options_grid);
        vip_items_options_grid_obj.setAdapter(vipRightAdapter);
    }

    /**
     * Lighter refresh of a tier page: it rewrites only the status, avatar, nickname, level and
     * points texts, with the same id choice and status rules as initVipRight, and does not touch
     * fonts or the benefit grid.
     */
    private void updateVip(View itemLayout, int vip) {
        int user_avatar = 0;
        int nick = 0;
        int lv_num = 0;
        int cur_vip = 0;
        int ticket_num = 0;

        if (2 == vip) {
            user_avatar = R.id.user_avatar2;
            nick = R.id.nick2;
            lv_num = R.id.lv_num2;
            cur_vip = R.id.cur_vip2;
            ticket_num = R.id.ticket_num2;
        } else if (3 == vip) {
            user_avatar = R.id.user_avatar3;
            nick = R.id.nick3;
            lv_num = R.id.lv_num3;
            cur_vip = R.id.cur_vip3;
            ticket_num = R.id.ticket_num3;
        } else {
            user_avatar = R.id.user_avatar;
            nick = R.id.nick;
            lv_num = R.id.lv_num;
            cur_vip = R.id.cur_vip;
            ticket_num = R.id.ticket_num;
        }

        String str = "未开通会员";

        boolean is_now_login = MobilePlatformApplication.Instance().is_now_login();

        if (is_now_login) {
            int vip_expire_diff = DataManager.Instance().vip_expire_day();

            if (vip_expire_diff > 0) {
                int vip_level = PlayerInfoManager.Instance().mLocalPlayerInfo.vip_;
                if (1 == vip_level || 2 == vip_level)
                    str = "会员";
                else if (3 == vip_level)
                    str = "超级会员";
                else if (4 == vip_level)
                    str = "至尊会员";

                str += " 剩余" + vip_expire_diff + "天";
            }
        }

        if (PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ > 0)
            ResourceUtils.LoadAvatarAIntoView((ImageView)itemLayout.findViewById(user_avatar), PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_);

        TextView tt_nick = (TextView) itemLayout.findViewById(nick);
        TextView tt_lv_num = (TextView) itemLayout.findViewById(lv_num);
        TextView tt_cur_vip = (TextView) itemLayout.findViewById(cur_vip);
        TextView tt_ticket_num = (TextView) itemLayout.findViewById(ticket_num);

        tt_cur_vip.setText(str);
        tt_nick.setText(MPGlobalData.mNickName);
        tt_lv_num.setText("" + MPGlobalData.mLevel);
        tt_ticket_num.setText("" + MPGlobalData.ticket);
    }

    /**
     * Refreshes every tier page currently attached to the pager, using the position tag set in
     * instantiateItem; a child with no Integer tag is skipped.
     */
    public void updateAllVipView() {
        if (null != container_bak) {
            int childCount = container_bak.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = container_bak.getChildAt(i);

                Object obj = view.getTag();

                if (obj instanceof Integer) {
                    // Tags are zero-based page positions; tag 0 gives tier 1, and tags outside 0–2
                    // fall outside 1..3 and are ignored.
                    int tv = (Integer)obj + 1;

                    if (tv >= 1 && tv <= 3)
                        updateVip(view, tv);
                }
            }
        }
    }

    /**
     * Builds the price sheet: title, payment radio buttons, amount texts, confirm button and the
     * duration list for tier 1. It runs after initTab, since the title uses the tab position.
     */
    private void initVipPanel() {
        vip_panel = (LinearLayout) findViewById(R.id.vip_panel);
        vip_panel_content = (LinearLayout) findViewById(R.id.vip_panel_content);

        ImageView close_vip = (ImageView) findViewById(R.id.close_vip);
        close_vip.setOnClickListener(this);

        vip_title = (TextView) findViewById(R.id.vip_title);
        vip_title.setTypeface(typefaceMedium);
        vip_title.setText(tab_titles[tab.getPostion()]);
        UIUtils.setTextAppearance(this, vip_title, R.style.text_18);

        TextView pay_type_title = (TextView) findViewById(R.id.pay_type_title);
        pay_type_title.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_type_title, R.style.text_17);

        RadioButton alipay = (RadioButton) findViewById(R.id.alipay);
        alipay.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, alipay, R.style.text_12);
        alipay.setOnClickListener(this);

        RadioButton wxpay = (RadioButton) findViewById(R.id.wxpay);
        wxpay.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, wxpay, R.style.text_12);
        wxpay.setOnClickListener(this);

        RadioButton ticketpay = (RadioButton) findViewById(R.id.ticketpay);
        ticketpay.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, ticketpay, R.style.text_12);
        ticketpay.setOnClickListener(this);

        // The add order fixes cur_pay_type_index meanings, so keys and names below must be added
        // in the same order.
        pay_types.add(alipay);
        pay_types.add(wxpay);
        pay_types.add(ticketpay);

        // Must follow the adds above; with an empty list it would do nothing.
        setDefalutPayType();

        pay_type_keys.add("alipay");
        pay_type_keys.add("wxpay");
        pay_type_keys.add("ticket");

        pay_type_names.add("支付宝支付");
        pay_type_names.add("微信支付");
        pay_type_names.add("游聚点券支付");

        TextView rmb_label = (TextView) findViewById(R.id.rmb_label);
        rmb_label.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, rmb_label, R.style.text_12);

        amount = (TextView) findViewById(R.id.amount);
        amount.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, amount, R.style.text_28);

        amount_off_label = (TextView) findViewById(R.id.amount_off_label);
        amount_off_label.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, amount_off_label, R.style.text_12);

        amount_off_num = (TextView) findViewById(R.id.amount_off_num);
        amount_off_num.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, amount_off_num, R.style.text_12);

        amount_off_unit = (TextView) findViewById(R.id.amount_off_unit);
        amount_off_unit.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, amount_off_unit, R.style.text_12);

        pay_btn = (TextView) findViewById(R.id.pay_btn);
        pay_btn.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_btn, R.style.text_17);
        pay_btn.setOnClickListener(this);

        // The initial list is always tier 1, matching the starting value of pre_pay_vip_level.
        vipPrices = get_vip_price(1);

        vipPriceAdapter = new SuperBaseAdapter<VipPrice>(vipPrices, R.layout.vip_price_item) {
            @Override
            public void bindView(ViewHolder holder, VipPrice obj) {
                holder.setText(R.id.day_num, obj.day_ + "");
                holder.setTypeFace(R.id.day_num, typefaceMedium);
                UIUtils.setTextAppearance(VipActivity.this, (TextView)holder.getView(R.id.day_num), R.style.text_17);

                holder.setTypeFace(R.id.day_unit, typefaceMedium);
                UIUtils.setTextAppearance(VipActivity.this, (TextView)holder.getView(R.id.day_unit), R.style.text_17);

                // Both branches hide the discount unit, so it never shows whatever off_ holds.
                if (obj.off_ == 0) {
                    holder.setVisibility(R.id.off_unit, View.GONE);
                }
                else {
                    holder.setVisibility(R.id.off_unit, View.GONE);
                }

                // The struck-through original price shows only when it differs from the current
                // price, for example "原价¥30" above a current price of 18.
                if (obj.price_ == obj.new_price_) {
                    holder.setVisibility(R.id.yuan_price, View.GONE);
                }
                else {
                    holder.setVisibility(R.id.yuan_price, View.VISIBLE);
                    holder.setText(R.id.yuan_price, "原价¥" + obj.price_);
                    holder.setTextDel(R.id.yuan_price);
                    holder.setTypeFace(R.id.yuan_price, typefaceNormal);
                    UIUtils.setTextAppearance(VipActivity.this, (TextView)holder.getView(R.id.yuan_price), R.style.text_14);
                }

                holder.setTypeFace(R.id.rmb_label, typefaceNormal);
                UIUtils.setTextAppearance(VipActivity.this, (TextView)holder.getView(R.id.rmb_label), R.style.text_18);

                holder.setText(R.id.amount, obj.new_price_ + "");
                holder.setTypeFace(R.id.amount, typefaceMedium);
                UIUtils.setTextAppearance(VipActivity.this, (TextView)holder.getView(R.id.amount), R.style.text_28);

                // The selected row both drives the summary above the list and gets the highlighted
                // background; all other rows get the plain shape.
                int pos = holder.getItemPosition();

                if (cur_item == pos) {
                    curVipPrice = vipPrices.get(pos);
                    
                    update_price();
                    holder.setBackground(R.id.wrap, R.drawable.vip_price_item_shape2);
                }
                else
                {
                    holder.setBackground(R.id.wrap, R.drawable.vip_price_item_shape);
                }
            }
        };

        pay_price_list = (ListView) findViewById(R.id.vip_price_list);
        pay_price_list.setAdapter(vipPriceAdapter);

        // A tap only moves cur_item; the highlight and the summary price change when the adapter
        // binds its rows again.
        pay_price_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cur_item = i;
                update_price_list();
            }
        });
    }

    /**
     * Looks up the order sheet's panels and text views and wires the buttons. The backdrop and two
     * close icons all close the sheet, while the two pay buttons lead to the prepay and check
     * steps.
     */
    private void initYoujuPayPanel() {
        LinearLayout youju_pay_panel_empty = (LinearLayout) findViewById(R.id.youju_pay_panel_empty);
        youju_pay_panel_empty.setOnClickListener(this);

        paying = (LinearLayout) findViewById(R.id.paying);
        paying.setOnClickListener(this);

        youju_pay_panel = (LinearLayout) findViewById(R.id.youju_pay_panel);
        youju_pay_order_panel = (LinearLayout) findViewById(R.id.youju_pay_order_panel);
        youju_pay_order_panel.setOnClickListener(this);

        youju_pay_panel_content = (LinearLayout) findViewById(R.id.youju_pay_panel_content);
        youju_pay_panel_content.setOnClickListener(this);;

        youju_pay_panel_success = (LinearLayout) findViewById(R.id.youju_pay_panel_success);
        youju_pay_panel_success.setOnClickListener(this);;

        ImageView close_pay_order = (ImageView) findViewById(R.id.close_pay_order);
        close_pay_order.setOnClickListener(this);

        ImageView close_ticket = (ImageView) findViewById(R.id.close_ticket);
        close_ticket.setOnClickListener(this);

        pay_vip_title = (TextView) findViewById(R.id.pay_vip_title);
        pay_vip_title.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_vip_title, R.style.text_20);

        pay_vip_type = (TextView) findViewById(R.id.pay_vip_type);
        pay_vip_type.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_vip_type, R.style.text_17);

        pay_amount = (TextView) findViewById(R.id.pay_amount);
        pay_amount.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_amount, R.style.text_28);

        pay_vip_info = (TextView) findViewById(R.id.pay_vip_info);
        pay_vip_info.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_vip_type, R.style.text_17);

        TextView pay_type_ticket_title = (TextView) findViewById(R.id.pay_type_ticket_title);
        pay_type_ticket_title.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_type_ticket_title, R.style.text_20);

        ticket_info = (RelativeLayout) findViewById(R.id.ticket_info);

        ticket_amount = (TextView) findViewById(R.id.ticket_amount);
        ticket_amount.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, ticket_amount, R.style.text_28);

        ticket_label = (TextView) findViewById(R.id.ticket_label);
        ticket_label.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, ticket_label, R.style.text_17);

        ticket_num = (TextView) findViewById(R.id.ticket_num);
        ticket_num.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, ticket_num, R.style.text_17);

        ticket_num_add = (TextView) findViewById(R.id.ticket_num_add);
        ticket_num_add.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, ticket_num_add, R.style.text_17);

        TextView pay_order_btn = (TextView) findViewById(R.id.pay_order_btn);
        pay_order_btn.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_order_btn, R.style.text_17);
        pay_order_btn.setOnClickListener(this);

        text_pay_success = (TextView)findViewById(R.id.text_pay_success);
        text_pay_success.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, text_pay_success, R.style.text_17);

        TextView pay_ticket_btn = (TextView) findViewById(R.id.pay_ticket_btn);
        pay_ticket_btn.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, pay_ticket_btn, R.style.text_17);
        pay_ticket_btn.setOnClickListener(this);
    }

    /**
     * Shows the selected row's current price and always hides the three discount views.
     */
    private void update_price() {
        amount.setText(curVipPrice.new_price_ + "");

        amount_off_label.setVisibility(View.GONE);
        amount_off_num.setVisibility(View.GONE);
        amount_off_unit.setVisibility(View.GONE);
    }

    /**
     * Passes the current vipPrices to the adapter; needed after open_vip_panel swaps the list for
     * another tier and after a row tap.
     */
    private void update_price_list() {
        vipPriceAdapter.setmData(vipPrices);
    }

    /**
     * Tier is tab position + 1; DataManager decides whether that tier counts as a renewal.
     */
    private void update_open_vip_btn() {
        if (DataManager.Instance().inXuVip(tab.getPostion() + 1)) {
            button_open_vip.setText("续费会员");
        } else {
            button_open_vip.setText("开通会员");
        }
    }

    private void update_pay_btn() {
        if (DataManager.Instance().inXuVip(tab.getPostion() + 1)) {
            pay_btn.setText("确认续费");
        } else {
            pay_btn.setText("确认开通");
        }
    }

    /**
     * Pre-checks the radio button at default_pay_type; with the initial value 0 that is the first
     * button added.
     */
    private void setDefalutPayType() {
        if (pay_types.size() > 0) {
            UpdatePayType(pay_types.get(default_pay_type), true);
        }
    }

    /**
     * Acts like a radio group across the three buttons: the tapped one is checked, the others are
     * cleared, and its index becomes cur_pay_type_index. A view whose id matches none leaves the
     * index unchanged. isDefault is not read.
     */
    private void UpdatePayType(View view, boolean isDefault) {
        int id = view.getId();

        for (int i = 0; i < pay_types.size(); i++) {
            RadioButton type_view = pay_types.get(i);

            if (id == type_view.getId()) {
                cur_pay_type_index = i;
                type_view.setChecked(true);
            }
            else {
                type_view.setChecked(false);
            }
        }
    }

    private ArrayList<VipPrice> get_vip_price(int vip_level) {
        return DataManager.Instance().GetVipPrice(vip_level);
    }

    /**
     * Opens the price sheet for the current tab. Example: after tier 1 prices were loaded, opening
     * on tab position 2 reloads prices for tier 3, resets the selection to the first row and
     * retitles the sheet.
     */
    private void open_vip_panel() {
        if (DataManager.Instance().isHeigherVip(tab.getPostion() + 1)) {
            ShowInfo("不能开通比目前档次低的VIP");
            return;
        }

        // The price list is reloaded only when the tier changes, so reopening the same tier keeps
        // the last selected row.
        if (pre_pay_vip_level - 1 != tab.getPostion()) {
            cur_item = 0;

            int vl = tab.getPostion() + 1;

            vipPrices = get_vip_price(vl);

            update_price_list();

            pre_pay_vip_level = vl;


            vip_title.setText(tab_titles[tab.getPostion()]);
        }

        // The animation is cleared when it ends so the panel keeps its final layout instead of the
        // animation state.
        AnimationUtils.scollVerticalBottomAnimation(vip_panel, AnimationUtils.AnimationState.STATE_SHOW, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vip_panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void close_vip_panel() {
        AnimationUtils.scollVerticalBottomAnimation(vip_panel, AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vip_panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Moves from the order view to the points confirmation: the amount is the order cost in
     * points, and the refund line shows only when the order returns points.
     */
    private void show_ticket_panel() {
        youju_pay_order_panel.setVisibility(View.GONE);

        ticket_amount.setText(order_amount + "");

        ticket_num.setText(MPGlobalData.ticket + "");

        if (order_add_ticket > 0) {
            ticket_num_add.setText("返还点券：" + order_add_ticket);
        }
        else {
            ticket_num_add.setText("");
        }

        youju_pay_panel_content.setVisibility(View.VISIBLE);
    }

    private void close_ticket_panel() {
        youju_pay_panel_content.setVisibility(View.GONE);
    }

    private void show_pay_panel_success() {
        youju_pay_panel_success.setVisibility(View.VISIBLE);
    }

    private void close_pay_panel_success() {
        youju_pay_panel_success.setVisibility(View.GONE);
    }

    /**
     * After the hide animation, it also resets the inner views so the sheet is closed cleanly
     * whichever step was showing.
     */
    private void close_pay_order() {
        AnimationUtils.scollVerticalBottomAnimation(youju_pay_panel, AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                youju_pay_panel.clearAnimation();

                close_ticket_panel();

                close_pay_panel_success();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fills and slides up the order sheet after a successful create, using the current tab, the
     * payment method and the selected price row.
     */
    private void open_youju_pay() {
        // Points value that DataManager gives for remaining VIP days on this tier; a positive
        // value allows the conversion notice below.
        int vo = DataManager.Instance().get_vip_off(tab.getPostion() + 1);

        VipPrice vipPrice = vipPrices.get(cur_item);

        pay_vip_title.setText("" + tab_titles[tab.getPostion()]);
        pay_vip_type.setText("支付方式：" + pay_type_names.get(cur_pay_type_index));
        String desc = "";

        // Points orders show order_amount as points; other methods show it divided by 100, so 1800
        // shows as "¥18.0".
        if ("ticket" == pay_type_keys.get(cur_pay_type_index)) {
            pay_amount.setText(order_amount + " 点券");

            desc = vipPrice.ticket_info_;
        }
        else {
            pay_amount.setText("¥" + order_amount / 100.0f);

            desc = vipPrice.rmb_info_;
        }

        // The conversion notice replaces the method's description when the order costs less than
        // price_ × 100 and remaining days converted to points. Example: price_ 30 means 3000; with
        // an order amount of 1200 and vo 1800 the notice is shown.
        if (order_amount < (int)vipPrice.price_ * 100 && vo > 0) {
            desc = "<br>";
            desc += "系统检测到您有" + DataManager.Instance().getVipStr() + "档vip天数剩余，" + "<br>";
            desc += "已为您折算成" + vo + "点券,<br>";

            if (order_add_ticket > 0) {
                desc += ("扣除应付的" + (int)vipPrice.new_price_ * 100 + "点券后，将返还您（" + order_add_ticket + "）点券，<br>");
            }

            desc += "是否继续？";
        }

        // desc is parsed as HTML, so the "<br>" pieces above become line breaks.
        pay_vip_info.setText(Html.fromHtml(desc));

        youju_pay_order_panel.setVisibility(View.VISIBLE);

        AnimationUtils.scollVerticalBottomAnimation(youju_pay_panel, AnimationUtils.AnimationState.STATE_SHOW, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                youju_pay_panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Closes the sheet after a successful check; when the hide ends, it resets the sheet to the
     * order view with the points and success views hidden.
     */
    private void close_youju_pay() {
        AnimationUtils.scollVerticalBottomAnimation(youju_pay_panel, AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                youju_pay_panel.clearAnimation();
                youju_pay_order_panel.setVisibility(View.VISIBLE);
                youju_pay_panel_content.setVisibility(View.GONE);
                close_pay_panel_success();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Supplies the three inflated tier pages to tabPager, and each time a page is instantiated it
     * tags it and fills it with initVipRight.
     */
    public class VipPagerAdapter extends PagerAdapter {  
        //界面列表  
        private List<View> list;  

        public VipPagerAdapter(List<View> list) {
            this.list = list;
        }

        /**
         * Returns the page's stored position tag, which instantiateItem sets as an Integer before
         * the view is handed to the pager.
         */
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            return (Integer) tag;
        }  

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));  
        }  

        /**
         * Records the container for updateAllVipView and tags the page with its index. It then
         * fills the tier with position + 1; the whole container is passed, which works because
         * each tier's ids are distinct.
         */
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            container_bak = container;

            list.get(position).setTag(position);

            container.addView(list.get(position), position);

            if (position == 0) { // 会员
                initVipRight(container,1);
            } else if (1 ==  position) { // 超级会员
                initVipRight(container,2);
            } else if (2 ==  position) { // 至尊会员
                initVipRight(container,3);
            }

            return list.get(position);
        }  

        @Override  
        public int getCount() {
            return list.size();
        }  

        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }  

    }

    /**
     * Creates an order on a worker thread from the tab tier, the selected duration and the payment
     * key. On success it stores the order fields and sends CREATE_SUCCESS, and every failure
     * becomes CREATE_FAIL or CREATE_PARAM_ERROR carrying text to show.
     */
    private void vip_order_process() {
        paying.setVisibility(View.VISIBLE);

        create_process = true;

        // A new order starts clean: no WeChat check is pending and no earlier saved order will be
        // re-checked on resume.
        wx_pay_need_check = false;

        VipOrderHelper.clearPendingOrder();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String strResult = "";

                // 构造Message对象
                Message msg = new Message();

                try {
                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    // Example: tab position 1 with the first price row selected sends vip 2 and
                    // duration 1.
                    request.put("vip", tab.getPostion() + 1);
                    request.put("duration", cur_item + 1);
                    request.put("paytype", pay_type_keys.get(cur_pay_type_index));
                    String requestString = request.toString();

                    // The request JSON is placed directly after "?request=" and sent as a GET; the
                    // log line records only the base URL.
                    String httpUrl = RennerelUrls.vip_order_create_url + "?request=" + requestString;

                    LogG.d("pay_rs", "httpUrl: " + RennerelUrls.vip_order_create_url);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 5 * 1000 gives a 5000 ms connect timeout; a timeout lands in the general
                    // exception branch as CREATE_FAIL.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        byte[] stream = CommonUtils.readFromStream(is);
                        strResult = new String(stream, "UTF-8");

                        LogG.d("pay_rs", "strResult: " + strResult);

                        JSONObject result = new JSONObject(strResult);

                        // State 1 is success, state 0 carries the server's own reason in "info",
                        // and any other state gets a generic message.
                        if (result.getInt("state") == 1) {
                            order_pay_type = result.getString("pay_type");

                            createOrderMsg = result.getString("info");

                            orderid = result.getString("orderid");

                            order_amount = result.getInt("coupon");
                            order_add_ticket = result.getInt("coupon_add");

                            // A points order is paid when it is created here, so the new balance
                            // is stored now and the pages are refreshed by the handler.
                            if ("ticket".equals(order_pay_type)) {
                                ticket_change = true;

                                MPGlobalData.SetTicket(result.getInt("ticket"), "VipActivity:vip_order_process");
                            }

                            // No obj is attached on success; the handler reads orderid and
                            // createOrderMsg from the fields.
                            msg.what = CREATE_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else if (result.getInt("state") == 0) {
                            createOrderMsg = result.getString("info");
                            msg.what = CREATE_FAIL;
                            msg.obj = createOrderMsg;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = CREATE_FAIL;
                            msg.obj = "创建VIP订单失败";
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.obj = "接口异常";
                        msg.what = CREATE_FAIL;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.obj = "创建VIP订单参数异常";
                    msg.what = CREATE_PARAM_ERROR;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.obj = "创建VIP订单异常";
                    msg.what = CREATE_FAIL;
                    mHandler.sendMessage(msg);
                } finally {
                    // Runs after the handler message has been sent, so the pay button accepts a
                    // new tap once the request finishes on any path.
                    create_process = false;
                }
            }
        };

        Thread thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Asks the server to start payment of an existing order on a worker thread, then sends
     * PREPAY_SUCCESS with the payment key as obj so vip_order_pay knows which path to take.
     */
    private void vip_prepay(final String pay_type, final String order_id) {
        prepay_process = true;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String strResult = "";

                // 构造Message对象
                Message msg = new Message();

                try {
                    JSONObject request = new JSONObject();

                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("orderid", order_id);

                    String requestString = request.toString();

                    String httpUrl = RennerelUrls.vip_order_prepay_url + "?request=" + requestString;

                    LogG.d("pay_rs", "httpUrl: " + RennerelUrls.vip_order_prepay_url);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();

                        byte[] stream = CommonUtils.readFromStream(is);
                        strResult = new String(stream, StandardCharsets.UTF_8);

                        JSONObject result = new JSONObject(strResult);

                        if (result.getInt("state") == 1) {
                            // An amount of 0 marks a free order: the balance is updated as for
                            // points, and no Alipay string or WeChat request is built.
                            boolean is_free = (result.getInt("amount") == 0);

                            if (is_free || "ticket".equals(pay_type)) {
                                ticket_change = true;

                                MPGlobalData.SetTicket(result.getInt("ticket"), "VipActivity:vip_prepay");
                            }

                            // The Alipay order string is kept in order_str for PayTask.payV2 in
                            // vip_order_pay.
                            if (!is_free && "alipay".equals(pay_type)) {
                                order_str = result.getString("pay_str");
                            }

                            // For WeChat, pay_str is a JSON object whose fields are copied into a
                            // new PayReq; packageValue is a fixed string rather than a server
                            // field.
                            if (!is_free && "wxpay".equals(pay_type)) {
                                JSONObject obj = result.getJSONObject("pay_str");

                                VipActivity.this.request = new PayReq();

                                VipActivity.this.request.appId = obj.getString("appid");
                                VipActivity.this.request.partnerId = obj.getString("partnerid");
                                VipActivity.this.request.prepayId = obj.getString("prepayid");
                                VipActivity.this.request.packageValue = "Sign=WXPay";
                                VipActivity.this.request.nonceStr = obj.getString("noncestr");
                                VipActivity.this.request.timeStamp = obj.getString("timestamp");
                                VipActivity.this.request.sign = obj.getString("sign");
                            }

                            msg.what = PREPAY_SUCCESS;
                            msg.obj = pay_type;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = PREPAY_FAIL;
                            msg.obj = result.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = PREPAY_FAIL;
                        msg.obj = "VIP订单发起支付时链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = PREPAY_PARAM_ERROR;
                    msg.obj = "VIP订单发起支付时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = PREPAY_FAIL;
                    msg.obj = "VIP订单发起支付时发生错误";
                    mHandler.sendMessage(msg);
                } finally {
                    prepay_process = false;
                }
            }
        };

        Thread thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Runs the payment method's hand-off on a worker thread, since PayTask.payV2 waits for the
     * Alipay flow to return. Points go straight to the confirmation panel, Alipay results become
     * SDK_PAY_FLAG or SDK_PAY_FAIL, and WeChat only sends the request and marks that a check is
     * due.
     */
    private void vip_order_pay(final String pay_type) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // 构造Message对象
                Message msg = new Message();

                if ("ticket".equals(pay_type)) {
                    msg.what = SDK_YOUJU_PAY_FLAG;
                } else if ("alipay".equals(pay_type)) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(VipActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(order_str, true);

                    // Only "9000" and "8000" map to statuses 0 and 1 and continue to the order
                    // check; the other listed codes and any unlisted one (status stays -1) are
                    // reported with the SDK's "memo" text.
                    int status = -1;
                    switch (result.get("resultStatus")) {
                        case "9000":
                            status = 0;
                            break;
                        case "8000":
                            status = 1;
                            break;
                        case "4000":
                            status = 2;
                            break;
                        case "5000":
                            status = 3;
                            break;
                        case "6001":
                            status = 4;
                            break;
                        case "6002":
                            status = 5;
                            break;
                        case "6004":
                            status = 6;
                            break;
                        default:
                            break;
                    }

                    if (status != 0 && status != 1) {
                        msg.what = SDK_PAY_FAIL;
                        msg.obj = result.get("memo");
                    }
                    else {
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = orderid;
                    }
                }
                else if ("wxpay".equals(pay_type)) {
                    // When no PayReq was built, what stays 0, so the handler matches no branch and
                    // only runs its points-refresh step.
                    if (request != null) {
                        MobilePlatformApplication.iwxapi.sendReq(request);

                        msg.what = SDK_PAY_WX;
                    }
                }

                mHandler.sendMessage(msg);
            }
        };

        Thread thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Asks the server whether the order is paid, on a worker thread. On success it stores the new
     * points, VIP level and expiry and builds the success text. arg1 tells the handler whether the
     * failure came from the server's verdict on the order (1) or from the connection (0).
     */
    private void vip_order_check(final String order_id) {
        paying.setVisibility(View.VISIBLE);

        check_process = true;

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String strResult = "";

                // 构造Message对象
                Message msg = new Message();

                try {
                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("orderid", order_id);

                    String requestString = request.toString();

                    String httpUrl = RennerelUrls.vip_order_check_url + "?request=" + requestString;

                    LogG.d("pay_rs", "httpUrl: " + RennerelUrls.vip_order_check_url);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        byte[] stream = CommonUtils.readFromStream(is);
                        strResult = new String(stream, StandardCharsets.UTF_8);

                        JSONObject result = new JSONObject(strResult);

                        if (result.getInt("state") == 1) {
                            ticket_change = true;
                            MPGlobalData.SetTicket(result.getInt("ticket"), "VipActivity:vip_order_check");

                            if (MobilePlatformApplication.Instance().is_now_login()) {
                                // The local level is the server's vip_level plus one, so a server
                                // value of 2 is stored as 3; it is stored only while logged in.
                                MPGlobalData.mVipLevel = PlayerInfoManager.Instance().mLocalPlayerInfo.vip_ = result.getInt("vip_level") + 1;
                                MPGlobalData.mVipExpire = PlayerInfoManager.Instance().mLocalPlayerInfo.vip_expire_ = result.getInt("vip_expire");
                            }

                            int price_type = result.getInt("price_type");
                            int month = result.getInt("month");

                            // price_type 1 produces "开通" (open) and any other value "续费" (renew),
                            // so price_type 1 with month 3 names a 3-month opening of the tier
                            // text from DataManager.
                            msg.obj = "您已成功" + (1 == price_type ? "开通" : "续费") + month + "个月的" + DataManager.Instance().getVipStr();

                            msg.what = CHECK_SUCCESS;
                            msg.arg1 = 1;

                            mHandler.sendMessage(msg);
                        }
                        else {
                            // The server answered but the order is not paid; arg1 1 makes the
                            // handler show the reason and drop the saved order.
                            msg.what = CHECK_FAIL;

                            // 获取异常信息
                            msg.obj = result.getString("info");

                            msg.arg1 = 1;

                            mHandler.sendMessage(msg);
                        }
                    }
                    else {
                        // A non-200 response is treated as a connection error (arg1 0), so an
                        // automatic check stays silent and keeps the saved order.
                        msg.what = CHECK_FAIL;

                        msg.obj = "VIP订单查询时链接错误";

                        msg.arg1 = 0;

                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed counts as a verdict on the order (arg1 1),
                    // so the saved order is dropped.
                    msg.what = CHECK_PARAM_ERROR;

                    msg.obj = "VIP订单查询时参数错误";

                    msg.arg1 = 1;

                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = CHECK_FAIL;

                    msg.obj = "VIP订单查询时发生错误";

                    msg.arg1 = 0;

                    mHandler.sendMessage(msg);
                } finally {
                    // The guard is cleared, and the WeChat flag reset, after whichever message was
                    // sent, so the next resume does not re-check the same in-memory order.
                    check_process = false;

                    if (wx_pay_need_check)
                        wx_pay_need_check = false;
                }
            }
        };

        Thread thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Re-checks an order after the screen returns, first from the order saved by VipOrderHelper,
     * then from an orderid kept only in memory after a WeChat hand-off. It does nothing while a
     * check is already running, so onResume and app_foreground arriving together start one
     * request.
     */
    private void onResumeHandleOrder() {
        if (check_process)
            return;

        VipOrderHelper.PendingOrder order = VipOrderHelper.getPendingOrder();

        if (order != null)
        {
            LogG.d("pay_rs", "onResumeHandleOrder orderid: " + order.orderId + " payType: " + order.payType);

            orderid = order.orderId;

            // A saved WeChat order also sets the flag, so if this check ends without success and
            // the saved order is dropped, later resumes still depend on the flag.
            if ("wxpay".equals(order.payType)) {
                wx_pay_need_check = true;
            }

            // Marks the check as automatic so connection failures stay silent; the handler clears
            // it on every check result.
            auto_check = true;

            vip_order_check(orderid);
        }
        else
        {
            // 处理微信支付时仅保存在内存中的 orderid
            if (wx_pay_need_check && !orderid.equals("")) {
                LogG.d("pay_rs", "onResumeHandleOrder(内存态) orderid: " + orderid);
                // Reached only when nothing was saved, such as when the saved order was cleared
                // but a WeChat payment was launched in this session with a known orderid.
                auto_check = true;

                vip_order_check(orderid);
            }
        }
    }
}
