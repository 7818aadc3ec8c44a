/*
 * Runs a store screen with four grids of goods (avatars, backgrounds, props and packages), and a
 * detail panel for the good the user picks. Lists are fetched, and purchases or claims submitted,
 * as HTTP GET requests on new worker threads. Each worker parses the JSON reply into the list
 * fields or the balances, then posts a Message whose what code selects a branch of handleMessage
 * on the main thread. That branch pushes the new list into its adapter, shows a dialog or toast,
 * and redraws the header. onCreate must call initData, InitHandler and initViews in that order,
 * because view setup already starts the first fetch and draws the panel from curDress and curProp.
 * Two boolean flags stop a second fetch or purchase from starting while one is running, and
 * opIndex, opVector and cur_mall_tab_index choose which option of the selected good the panel
 * shows and buy() sends.
 */
package com.rennerel.mobileplatform.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.CustomeGridView;
import com.rennerel.mobileplatform.controls.NiceImageView;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.data.mall.Avatar;
import com.rennerel.mobileplatform.data.mall.Bg;
import com.rennerel.mobileplatform.data.mall.Dress;
import com.rennerel.mobileplatform.data.mall.MallBuyOp;
import com.rennerel.mobileplatform.data.mall.MallGood;
import com.rennerel.mobileplatform.data.mall.MallPackage;
import com.rennerel.mobileplatform.data.mall.Prop;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every button it wires, and onClick dispatches on the
 * view id.
 */
public class MallActivity extends AfterLoginActivity implements View.OnClickListener {

    /**
     * Set on the main thread by buyGood and cleared in its worker's finally block. While true,
     * further buy taps are ignored and handleMessage leaves the loading cover visible.
     */
    private boolean mall_buy_process = false;
    /**
     * The same guard for getData. While true, a second fetch is dropped and UpdateGoodType refuses
     * to switch grids.
     */
    private boolean mall_get_data_process = false;
    /**
     * Position in the selected good's buyOp or getOp list that the panel shows and buy() submits.
     * UpdateMallTab resets it to 0 whenever the tab is re-applied.
     */
    private int opIndex = 0;
    /**
     * Step applied by the next updateOpIndexAndBtn call: +1 from next_op, -1 from prev_op, and 0
     * after a tab reset.
     */
    private int opVector = 0;
    /**
     * Index 0 selects goodTypes "dress" and the avatar grid at startup.
     */
    private int default_good_class_index = 0;
    private int cur_good_class_index = 0;
    /**
     * Mall tab 0 is the buy tab and 1 the claim tab, in the order initDialog adds them. buy() and
     * updateBuy treat any index other than this default as claiming.
     */
    private int default_mall_tab_index = 0;
    private int cur_mall_tab_index = 0;
    /**
     * Last youbi balance carried by any list or purchase reply. It is written on worker threads
     * and displayed by updateInfo; it stays 0 until a reply includes it.
     */
    private int youbi = 0;
    /**
     * Server good_class strings. Index i pairs with goodClassTabs.get(i) and tabViews.get(i), so
     * the three lists must keep the same order.
     */
    private ArrayList<String> goodTypes = new ArrayList<>();
    /**
     * getData assigns new ArrayList objects to these fields instead of filling the existing ones,
     * so updateGoodView has to hand the new reference to the adapter.
     */
    ArrayList<Avatar> mAvatarData = new ArrayList<>();
    ArrayList<Bg> mBgData = new ArrayList<>();
    ArrayList<Prop> mPropData = new ArrayList<>();
    ArrayList<MallPackage> mPackageData = new ArrayList<>();
    private ArrayList<RadioButton> goodClassTabs = new ArrayList<>();
    private ArrayList<RadioButton> mallTabs = new ArrayList<>();
    /**
     * Background wrappers of the two mall tabs, in the same order as mallTabs.
     */
    private ArrayList<LinearLayout> mallTabsWrap = new ArrayList<>();
    /**
     * The four grids in goodTypes order. UpdateGoodType makes only the grid at the chosen index
     * visible.
     */
    private ArrayList<View> tabViews = new ArrayList<>();

    private CustomeGridView mallAvatarGrid = null;
    private CustomeGridView mallBgGrid = null;
    private CustomeGridView mallPropGrid = null;
    private CustomeGridView mallPackageGrid = null;

    private SuperBaseAdapter<Avatar> mAvatarAdapter;
    private SuperBaseAdapter<Bg> mBgAdapter;
    private SuperBaseAdapter<Prop> mPropAdapter;
    private SuperBaseAdapter<MallPackage> mPackageAdapter;


    private LinearLayout mall_dialog_wrap;
    private LinearLayout mall_dialog_empty;
    private LinearLayout mall_dialog_content;

    /**
     * Selected dress-type good (avatar or background) shown in the panel; id_ 0 means nothing is
     * selected. initData and close_dialog keep it non-null because updateBuy, buy() and
     * close_dialog read id_ without a null check.
     */
    private Dress curDress = null;
    /**
     * Selected prop, with the same id_ 0 convention. updateBuy and buy() look at it only when
     * curDress.id_ is 0.
     */
    private Prop curProp = null;

    /**
     * good_class of the visible grid. handleMessage reads it on a purchase success to choose the
     * message text.
     */
    private String good_class;

    private final String TAG = "MallAction";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        // Order matters. initData must set curDress, curProp and good_class before initViews
        // redraws the panel, and InitHandler must create mHandler before initViews starts the
        // first getData, whose worker posts to it.
        initData();
        InitHandler();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume so the header matches the global ticket count and the local
        // player's avatar, name and VIP level.
        updateInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_titlebar_back:
                finish();
                break;
            case R.id.youbi_add:
                ShowInfo("请去每日签到或关注微信公众号获取");
                break;
            case R.id.ticket_add:
                ShowPay();
                break;
            case R.id.mall_buy:
                buy();
                break;
            case R.id.mall_open_vip:
                open_vip_page();
                break;
            case R.id.close_dialog:
            case R.id.mall_dialog_empty:
                close_dialog(true);
                break;
            case R.id.minus_btn:
                prev_op();
                break;
            case R.id.add_btn:
                next_op();
                break;
            case R.id.mall_good_class_avatar:
            case R.id.mall_good_class_bg:
            case R.id.mall_good_class_prop:
            case R.id.mall_good_class_package:
                // There is no break, so execution continues into UpdateMallTab with this
                // good-class view.
                UpdateGoodType(v, false);
            case R.id.buy_tab:
            case R.id.get_tab:
                UpdateMallTab(v, false);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 1 to 4 come from getData and 17 to 19 from buyGood. handleMessage picks its branch by
     * comparing msg.what with them.
     */
    public static final int GET_DATA_SUCCESS = 1;
    public static final int GET_DATA_FAIL = 2;
    public static final int GET_DATA_PARAM_ERROR = 3;
    public static final int GET_DATA_ZERO = 4;
    public static final int BUY_GOOD_SUCCESS = 17;
    public static final int BUY_GOOD_FAIL = 18;
    public static final int BUY_GOOD_PARAM_ERROR = 19;
    /**
     * Built by the no-argument Handler constructor in InitHandler on the main thread, so messages
     * posted by workers are handled on the main thread.
     */
    private Handler mHandler = null;

    private void initData() {
        // The order must match the good-class tabs added in initTab and the grids added to
        // tabViews.
        goodTypes.add("dress");
        goodTypes.add("bg");
        goodTypes.add("prop");
        goodTypes.add("package");
        good_class = goodTypes.get(default_good_class_index);
        // Placeholders with id_ 0 stand for "no selection" and keep later id_ reads from hitting
        // null.
        curDress = new Dress(0, "");
        curProp = new Prop(0, "");
    }

    private void InitHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_DATA_SUCCESS) {
                    LogG.d("mall_rs", "GET_DATA_SUCCESS");
                    String good = (String) msg.obj;
                    LogG.d("mall_rs", "msg: " + msg.obj);
                    // obj carries the class the worker fetched, so the adapter receiving the fresh
                    // list is the one matching that fetch, even if the visible tab differs.
                    updateGoodView(good);
                } else if (msg.what == GET_DATA_FAIL || msg.what == GET_DATA_PARAM_ERROR) {
                    LogG.d("mall_rs", "error");
                    LogG.d("mall_rs", "msg: " + msg.obj);
                    ShowInfo((String) msg.obj);
                } else if (msg.what == GET_DATA_ZERO) {
                    // An empty list is reported with a short toast instead of a dialog, and the
                    // grid keeps its previous data.
                    Toast.makeText(MallActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else if (msg.what == BUY_GOOD_SUCCESS) {
                    LogG.d("mall_rs", "USE_GOOD_SUCCESS");
                    LogG.d("mall_rs", "msg: " + good_class);
                    // arg1 is 0 for a purchase, 1 for a claim
                    if ("dress".equals(good_class) && msg.arg1 == 0) {
                        // The server's info text is replaced only for a purchase (arg1 0) while
                        // the dress grid is visible. good_class here is the visible tab, not the
                        // class passed to buyGood.
                        msg.obj = "购买成功";
                    }
                    ShowInfo((String) msg.obj);
                    // A success clears the selection and hides the panel, while failures leave the
                    // panel open so the user can retry.
                    close_dialog(true);
                } else if (msg.what == BUY_GOOD_FAIL || msg.what == BUY_GOOD_PARAM_ERROR) {
                    LogG.d("mall_rs", "error");
                    LogG.d("mall_rs", "msg: " + msg.obj);
                    ShowInfo((String) msg.obj);
                }
                // Every reply may carry new youbi and ticket values, so the header is redrawn
                // after each message of any kind.
                updateInfo();
                // Only buyGood shows the loading cover, so it is hidden only when the purchase
                // flag reads clear.
                if (!mall_buy_process) {
                    hideLoading();
                }
            }
        };
    }

    private void initViews() {
        // initTab runs first and, through setDefalutGoodType, already starts the default list
        // fetch.
        initTab();

        Button back_btn = (Button) findViewById(R.id.button_titlebar_back);
        back_btn.setOnClickListener(this);

        TextView title_tv = (TextView) findViewById(R.id.text_view_titlebar);
        title_tv.setText("商城");

        // updateInfo writes to these header views and onResume calls it right after onCreate, so
        // they must be bound here.
        playerAvatar = findViewById(R.id.player_avatar);
        vipIcon = findViewById(R.id.vip_icon);
        playerName = findViewById(R.id.player_name);
        ticketNum = findViewById(R.id.mall_ticket_num);
        youbiNum = findViewById(R.id.mall_youbi_num);
        findViewById(R.id.ticket_add).setOnClickListener(this);
        findViewById(R.id.youbi_add).setOnClickListener(this);

        // initDialog binds the panel widgets before its own setDefaultMallTab call reaches
        // updateBuy, which writes to them.
        initDialog();
        initVipOpen();

        initLoading();
    }

    private void initTab() {

        RadioButton avatar = findViewById(R.id.mall_good_class_avatar);
        RadioButton bg = findViewById(R.id.mall_good_class_bg);
        RadioButton prop = findViewById(R.id.mall_good_class_prop);
        RadioButton pack = findViewById(R.id.mall_good_class_package);
        avatar.setOnClickListener(this);
        bg.setOnClickListener(this);
        prop.setOnClickListener(this);
        pack.setOnClickListener(this);
        // The add order sets the index shared with goodTypes and tabViews.
        goodClassTabs.add(avatar);
        goodClassTabs.add(bg);
        goodClassTabs.add(prop);
        goodClassTabs.add(pack);

        mAvatarAdapter = new SuperBaseAdapter<Avatar>(mAvatarData, R.layout.mall_dress) {
            @Override
            public void bindView(ViewHolder holder, Avatar obj) {
                // The mall_dress layout is shared with the background grid. Its equip and
                // less_time parts are hidden in the store.
                holder.setVisibility(R.id.equip, View.GONE);
                LogG.d("space_pic", "pic: " + obj.pic_);
                Glide.with(MallActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((NiceImageView) holder.getView(R.id.pic));
                holder.setVisibility(R.id.less_time, View.GONE);
                holder.setText(R.id.good_name, obj.name_);
                holder.setText(R.id.add_exp, getAddexpString(obj.additional_exp_));
                holder.setText(R.id.price, "" + obj.pay_);
                // Ticket gets the ticket image, and youbi and points share the youbi image. Any
                // other coin_ value leaves the icon the view already had.
                if ("ticket".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_ticket);
                } else if ("youbi".equals(obj.coin_) || "points".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_youbi);
                }
                holder.setVisibility(R.id.info, View.VISIBLE);
                // The cover marks the cell whose id_ equals curDress.id_. It moves to another cell
                // only when updateGoodView rebinds the grid after the selection changes.
                if (curDress != null && curDress.id_ == obj.id_) {
                    holder.setVisibility(R.id.cover, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.cover, View.GONE);
                }
            }
        };
        mallAvatarGrid = (CustomeGridView) findViewById(R.id.mall_avatar_grid);
        mallAvatarGrid.setAdapter(mAvatarAdapter);
        mallAvatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive while the activity is finishing are ignored.
                if (isFinishing()) return;
                Avatar a = (Avatar) mAvatarAdapter.getItem(position);
                if (a == null) return;
                // The Avatar is passed as a Dress. showDressBuy opens the panel, then the grid is
                // rebound so the cover moves to this cell.
                showDressBuy(a);
                updateGoodView("dress");
            }
        });

        // Backgrounds use the same cell layout and binding as avatars, and they also select
        // through curDress.
        mBgAdapter  = new SuperBaseAdapter<Bg>(mBgData, R.layout.mall_dress) {
            @Override
            public void bindView(ViewHolder holder, Bg obj) {
                holder.setVisibility(R.id.equip, View.GONE);
                LogG.d("space_pic", "pic: " + obj.pic_);
                Glide.with(MallActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((NiceImageView) holder.getView(R.id.pic));
                holder.setVisibility(R.id.less_time, View.GONE);
                holder.setText(R.id.good_name, obj.name_);
                holder.setText(R.id.add_exp, getAddexpString(obj.additional_exp_));
                holder.setText(R.id.price, "" + obj.pay_);
                if ("ticket".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_ticket);
                } else if ("youbi".equals(obj.coin_) || "points".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_youbi);
                }
                holder.setVisibility(R.id.info, View.VISIBLE);
                if (curDress != null && curDress.id_ == obj.id_) {
                    holder.setVisibility(R.id.cover, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.cover, View.GONE);
                }
            }
        };
        mallBgGrid = (CustomeGridView) findViewById(R.id.mall_bg_grid);
        mallBgGrid.setAdapter(mBgAdapter);
        mallBgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFinishing()) return;
                Bg b = (Bg) mBgAdapter.getItem(position);
                if (b == null) return;
                showDressBuy(b);
                updateGoodView("bg");
            }
        });

        mPropAdapter = new SuperBaseAdapter<Prop>(mPropData, R.layout.mall_prop) {
            @Override
            public void bindView(ViewHolder holder, Prop obj) {
                // The grid hides prop_num, and the price and coin icon are filled as in the dress
                // cells.
                holder.setVisibility(R.id.prop_num, View.GONE);
                Glide.with(MallActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((ImageView) holder.getView(R.id.pic));
                holder.setText(R.id.prop_name, obj.name_);
                holder.setText(R.id.price, "" + obj.pay_);
                if ("ticket".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_ticket);
                } else if ("youbi".equals(obj.coin_) || "points".equals(obj.coin_)) {
                    holder.setImageResource(R.id.coin_icon, R.drawable.mall_buy_youbi);
                }
                holder.setVisibility(R.id.info, View.VISIBLE);
                if (curDress != null && curDress.id_ == obj.id_) {
                    holder.setVisibility(R.id.cover, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.cover, View.GONE);
                }
            }
        };
        mallPropGrid = (CustomeGridView) findViewById(R.id.mall_prop_grid);
        mallPropGrid.setAdapter(mPropAdapter);
        mallPropGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFinishing()) return;
                Prop p = (Prop) mPropAdapter.getItem(position);
                if (p == null) return;
                // Props open the panel through curProp instead of curDress.
                showPropBuy(p);
                updateGoodView("prop");
            }
        });

        // Packages have no detail panel. The claim button in each cell submits directly.
        mPackageAdapter = new SuperBaseAdapter<MallPackage>(mPackageData, R.layout.mall_package) {
            @Override
            public void bindView(ViewHolder holder, MallPackage obj) {
                // The package is stored as the button's tag, so the single shared listener below
                // can tell which cell was tapped.
                holder.setTag(R.id.package_get, obj);
                holder.setOnClickListener(R.id.package_get, listener);
                holder.setText(R.id.package_name, obj.name_);
                // Each entry of content_htmls is inflated as a package_content_item text view
                // inside the cell's flow layout.
                holder.flowAppendTextViews(R.id.constraint_layout, R.id.flow, R.layout.package_content_item, obj.content_htmls);
                // Up to three time strings fill three slots. None blanks all three, one goes to
                // the middle slot, two go to the first and third slots, and three or more fill all
                // three in order, with any beyond the third left out.
                if (obj.time_strs.isEmpty()) {
                    holder.setText(R.id.package_time1, "");
                    holder.setText(R.id.package_time2, "");
                    holder.setText(R.id.package_time3, "");
                } else if (obj.time_strs.size() == 1) {
                    holder.setText(R.id.package_time1, "");
                    // Time strings hold HTML markup, so they are rendered with Html.fromHtml.
                    holder.setText(R.id.package_time2, Html.fromHtml(obj.time_strs.get(0)));
                    holder.setText(R.id.package_time3, "");
                } else if (obj.time_strs.size() == 2) {
                    holder.setText(R.id.package_time1, Html.fromHtml(obj.time_strs.get(0)));
                    holder.setText(R.id.package_time2, "");
                    holder.setText(R.id.package_time3, Html.fromHtml(obj.time_strs.get(1)));
                } else {
                    holder.setText(R.id.package_time1, Html.fromHtml(obj.time_strs.get(0)));
                    holder.setText(R.id.package_time2, Html.fromHtml(obj.time_strs.get(1)));
                    holder.setText(R.id.package_time3, Html.fromHtml(obj.time_strs.get(2)));
                }
            }
            // One listener instance serves every cell of this adapter. It reads the package from
            // the tapped view's tag instead of capturing a position.
            View.OnClickListener listener = new View.OnClickListener() {
                private MallPackage p;

                @Override
                public void onClick(View v) {
                    p = (MallPackage)v.getTag();
                    // Packages are always claimed ("get") with buy option 0, and no purchase path
                    // exists for them here.
                    buyGood("package", p, 0, "get");
                }
            };
        };
        mallPackageGrid = (CustomeGridView) findViewById(R.id.mall_package_grid);
        mallPackageGrid.setAdapter(mPackageAdapter);

        // The order must match goodTypes: dress, bg, prop, package.
        tabViews.add(mallAvatarGrid);
        tabViews.add(mallBgGrid);
        tabViews.add(mallPropGrid);
        tabViews.add(mallPackageGrid);

        // Selects the default tab with a forced refresh, which starts the first getData.
        setDefalutGoodType();
    }

    //商品对话框
    ImageButton closeDialog;
    /**
     * Panel widgets written by updateBuy and initDialog. The buy block (coin icon and price) and
     * the claim block (condition, level and end time) take turns being visible.
     */
    ImageView coin_icon;
    TextView price;
    NiceImageView dress_pic;
    ImageView prop_pic;
    ImageView prop_pic2;
    private LinearLayout prop_wrap;

    TextView mall_good_name;
    TextView mall_additional_exp;
    private LinearLayout buy_info;
    private RelativeLayout get_info;
    TextView mall_buy_cond_label;
    TextView mall_buy_cond;
    TextView mall_buy_time_label;
    TextView mall_buy_time;
    TextView mall_buy_level_label;
    TextView mall_buy_level;
    TextView good_num_label;  //购买数量
    TextView minus_btn;   // -
    TextView add_btn;   //+
    TextView mall_good_num;
    TextView mall_buy;      // 购买
    private LinearLayout tab_wrap;

    private void initDialog() {
        // The panel starts hidden. showDressBuy and showPropBuy reveal it, and close_dialog hides
        // it again.
        mall_dialog_wrap = (LinearLayout) findViewById(R.id.mall_dialog_wrap);
        mall_dialog_wrap.setOnClickListener(this);
        mall_dialog_wrap.setVisibility(View.GONE);

        mall_dialog_empty = (LinearLayout) findViewById(R.id.mall_dialog_empty);
        // Taps on the empty area around the content reach onClick and close the panel with the
        // selection cleared.
        mall_dialog_empty.setOnClickListener(this);
        mall_dialog_content = (LinearLayout) findViewById(R.id.mall_dialog_content);

        closeDialog = (ImageButton) findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(this);

        dress_pic = (NiceImageView) findViewById(R.id.dress_pic);
        prop_wrap = (LinearLayout) findViewById(R.id.prop_wrap);
        prop_pic = (ImageView) findViewById(R.id.prop_pic);
        mall_good_name = (TextView) findViewById(R.id.good_name);
        mall_additional_exp = (TextView) findViewById(R.id.add_exp);

        buy_info = (LinearLayout) findViewById(R.id.buy_info);
        coin_icon = (ImageView) findViewById(R.id.coin_icon);
        price = (TextView) findViewById(R.id.price);

        get_info = (RelativeLayout) findViewById(R.id.get_info);
        mall_buy_cond_label = (TextView) findViewById(R.id.mall_buy_cond_label);
        mall_buy_cond = (TextView) findViewById(R.id.mall_buy_cond);
        mall_buy_level_label = (TextView) findViewById(R.id.mall_buy_level_label);
        mall_buy_level = (TextView) findViewById(R.id.mall_buy_level);
        mall_buy_time_label = (TextView) findViewById(R.id.mall_buy_time_label);
        mall_buy_time = (TextView) findViewById(R.id.mall_buy_time);
        good_num_label = (TextView) findViewById(R.id.good_num_label);
        minus_btn = (TextView) findViewById(R.id.minus_btn);
        minus_btn.setOnClickListener(this);
        add_btn = (TextView) findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);
        mall_good_num = (TextView) findViewById(R.id.mall_good_num);
        mall_buy = (TextView) findViewById(R.id.mall_buy);
        mall_buy.setOnClickListener(this);
        tab_wrap = (LinearLayout) findViewById(R.id.tab_wrap);

        RadioButton buy_tab = findViewById(R.id.buy_tab);
        buy_tab.setOnClickListener(this);
        RadioButton get_tab = findViewById(R.id.get_tab);
        get_tab.setOnClickListener(this);
        // Index 0 is the buy tab and 1 the claim tab. buy() and updateBuy rely on this order, and
        // setDefaultMallTab picks the last index as the claim tab.
        mallTabs.add(buy_tab);
        mallTabs.add(get_tab);
        LinearLayout buy_tab_wrap = findViewById(R.id.buy_tab_wrap);
        LinearLayout get_tab_wrap = findViewById(R.id.get_tab_wrap);
        mallTabsWrap.add(buy_tab_wrap);
        mallTabsWrap.add(get_tab_wrap);

        // Relies on curDress and curProp from initData and on the panel views bound above, because
        // it ends in updateBuy.
        setDefaultMallTab();
    }

    private void initVipOpen() {
        findViewById(R.id.mall_open_vip).setOnClickListener(this);
    }

    private void getData(final String good_class) {
        // Only one list fetch runs at a time. A call made during a fetch is dropped without being
        // queued.
        if (mall_get_data_process) return;
        mall_get_data_process = true;

        Runnable readRank = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject request = new JSONObject();
                    // The request is a JSON object appended as the request query parameter of a
                    // GET URL, with the token and user id taken from global state.
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("good_class", good_class);
                    String strRequest = request.toString();
                    String strURL = RennerelUrls.mall_good_list_url + "?request=" + strRequest;
                    // the full request URL carries the token, so only the base URL is logged
                    LogG.d("mall_rs", "httpUrl: " + RennerelUrls.mall_good_list_url);
                    //创建一个URL实例
                    URL url = new URL(strURL);
                    //通过openConnection（）方法获得HttpURLConnection对象
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    //设置请求的超时时间5000ms
                    httpURLConnection.setConnectTimeout(5000);
                    //设置请求协议为Get协议
                    httpURLConnection.setRequestMethod("GET");
                    //方法获得结返回状态码
                    if (httpURLConnection.getResponseCode() == 200) {//返回200表示成功
                        //调用CommonUtils.java封装的工具类，将http请求的到的输入流封装成功字节流，从字节流中将获取到字符串信息读出
                        byte[] bt = CommonUtils.readFromStream(httpURLConnection.getInputStream());
                        // The reply body is decoded as UTF-8 before JSON parsing.
                        String strResult = new String(bt, "UTF-8");
                        LogG.d("mall_rs", "strResult: " + strResult);
                        JSONObject response = new JSONObject(strResult);
                        // Balances are optional in the reply and are applied before state is
                        // checked, so they update even when the reply reports a failure.
                        if (response.has("youbi")) {
                            youbi = response.getInt("youbi");
                        }
                        if (response.has("ticket")) {
                            MPGlobalData.SetTicket(response.getInt("ticket"), "mallActivity:getData");
                        }
                        // state 1 means success. Any other value sends the server's info text as
                        // the error.
                        if (response.getInt("state") == 1) {
                            String baseUrl = response.getString("url_base");
                            JSONArray dataArr = response.getJSONArray("data");
                            // A non-empty data array replaces the matching list. An empty array
                            // keeps the old list and reports GET_DATA_ZERO.
                            if (dataArr.length() != 0) {
                                if ("dress".equals(good_class)) {
                                    // The field receives a new list on this worker thread. The
                                    // adapter keeps showing the previous list until handleMessage
                                    // calls updateGoodView.
                                    mAvatarData = new ArrayList<Avatar>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject jsonObject = dataArr.getJSONObject(i);
                                        LogG.d("mall_rs", "dress: " + jsonObject.toString());
                                        // Each entry is built from its JSON object together with
                                        // the reply's url_base.
                                        Avatar data = Avatar.BuildMallAvatar(baseUrl, jsonObject);
                                        mAvatarData.add(data);
                                    }
                                } else if ("bg".equals(good_class)) {
                                    mBgData = new ArrayList<Bg>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject jsonObject = dataArr.getJSONObject(i);
                                        LogG.d("mall_rs", "dress: " + jsonObject.toString());
                                        Bg data = Bg.BuildMallBg(baseUrl, jsonObject);
                                        mBgData.add(data);
                                    }
                                } else if ("prop".equals(good_class)) {
                                    mPropData = new ArrayList<Prop>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject jsonObject = dataArr.getJSONObject(i);
                                        LogG.d("mall_rs", "prop: " + jsonObject.toString());
                                        Prop p = Prop.BuildMallProp(baseUrl, jsonObject);
                                        mPropData.add(p);
                                    }
                                } else if ("package".equals(good_class)) {
                                    mPackageData = new ArrayList<MallPackage>();
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject jsonObject = dataArr.getJSONObject(i);
                                        MallPackage p = MallPackage.BuildMallPackage(jsonObject);
                                        mPackageData.add(p);
                                    }
                                }
                                // A good_class that matches none of the four still reports
                                // success, but no list is changed.
                                msg.what = GET_DATA_SUCCESS;
                                msg.obj = good_class;
                                mHandler.sendMessage(msg);
                            } else {
                                // Builds a message naming the class. For bg, for example, the text
                                // is "没有可以获取的" followed by "背景".
                                StringBuilder content = new StringBuilder();
                                content.append("没有可以获取的");
                                if ("dress".equals(good_class)) {
                                    content.append("头像");
                                } else if ("bg".equals(good_class)) {
                                    content.append("背景");
                                } else if ("prop".equals(good_class)) {
                                    content.append("道具");
                                } else if ("package".equals(good_class)) {
                                    content.append("包裹");
                                }
                                msg.what = GET_DATA_ZERO;
                                msg.obj = content.toString();
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            msg.what = GET_DATA_FAIL;
                            msg.obj = response.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Any HTTP status other than 200 is reported with a fixed text.
                        msg.what = GET_DATA_FAIL;
                        msg.obj = "获取用户商城物品时链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // JSON errors in either the request or the reply map to GET_DATA_PARAM_ERROR.
                    // Any other exception, such as a network failure, maps to GET_DATA_FAIL below.
                    e.printStackTrace();
                    msg.what = GET_DATA_PARAM_ERROR;
                    msg.obj = "获取用户商城物品时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = GET_DATA_FAIL;
                    msg.obj = "获取用户商城物品时发生错误";
                    mHandler.sendMessage(msg);
                }
                finally {
                    // Cleared after the result has been posted, whatever the outcome, so the next
                    // tab switch can fetch again.
                    mall_get_data_process = false;
                }
            }
        };
        // Network work runs on a plain new thread, and results return only through mHandler.
        new Thread(readRank).start();
    }

    private void showPackageGet(MallPackage pack) {

    }

    /**
     * 购买商品或领取免费商品
     * @param good_class
     * @param type
     */
    private void buyGood(final String good_class, final MallGood obj, final int index, final String type) {
        // A second purchase while one is pending is ignored. The loading cover stays up until
        // handleMessage sees this flag cleared.
        if (mall_buy_process) return;
        mall_buy_process = true;
        showLoading();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("good_class", good_class);
                    // Only the good's id_ is read from obj. index is the option's index_ taken
                    // from MallBuyOp, not its position in the list.
                    request.put("good_id", obj.id_);
                    request.put("buy_option", index);
                    // type is "buy" or "get". It sets arg1 on success and chooses the wording of
                    // the error texts below.
                    request.put("type", type);
                    String strRequest = request.toString();
                    String strURL = RennerelUrls.mall_good_buy_url + "?request=" + strRequest;
                    // the full request URL carries the token, so only the base URL is logged
                    LogG.d("mall_rs", "httpUrl: " + RennerelUrls.mall_good_buy_url);
                    //创建一个URL实例
                    URL url = new URL(strURL);
                    //通过openConnection（）方法获得HttpURLConnection对象
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    //设置请求的超时时间5000ms
                    httpURLConnection.setConnectTimeout(5000);
                    //设置请求协议为Get协议
                    httpURLConnection.setRequestMethod("GET");
                    //方法获得结返回状态码
                    if (httpURLConnection.getResponseCode() == 200) {//返回200表示成功
                        byte[] bt = CommonUtils.readFromStream(httpURLConnection.getInputStream());
                        String strResult = new String(bt, "UTF-8");
                        LogG.d("mall_rs", "strResult: " + strResult);
                        JSONObject response = new JSONObject(strResult);
                        // Balances update from any parsed reply before state is checked, just as
                        // in getData.
                        if (response.has("youbi")) {
                            youbi = response.getInt("youbi");
                        }
                        if (response.has("ticket")) {
                            MPGlobalData.SetTicket(response.getInt("ticket"), "mallActivity:useGood");
                        }
                        if (response.getInt("state") == 1) {
                            msg.what = BUY_GOOD_SUCCESS;
                            msg.obj = response.getString("info");
                            msg.arg1 = "buy".equals(type) ? 0 : 1;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = BUY_GOOD_FAIL;
                            msg.obj = response.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = BUY_GOOD_FAIL;
                        // Fixed error texts are chosen by type, so a claim failure never reads as
                        // a purchase failure.
                        msg.obj = "buy".equals(type) ? "购买商城物品链接错误" : "领取商城物品链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = BUY_GOOD_PARAM_ERROR;
                    msg.obj = "buy".equals(type) ? "购买商城物品时参数错误" : "领取商城物品时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = BUY_GOOD_FAIL;
                    msg.obj = "buy".equals(type) ? "购买商城物品时发生错误" : "领取商城物品时发生错误";
                    mHandler.sendMessage(msg);
                } finally {
                    // Cleared after the result is posted. handleMessage hides the loading cover
                    // only when it reads this flag as false.
                    mall_buy_process = false;
                }
            }
        };
        // Runs on its own thread, separate from any list fetch, and reports back only through
        // mHandler.
        new Thread(runnable).start();
    }

    private void next_op() {
        // The step is applied inside updateOpIndexAndBtn during updateBuy. It stays set until
        // UpdateMallTab resets it, and each press sets it again anyway.
        opVector = 1;
        updateBuy();
    }

    private void prev_op() {
        opVector = -1;
        updateBuy();
    }

    /**
     * 此方法只起购买页面展示效果的作用
     * @param dress
     */
    private void showDressBuy(Dress dress) {
        // curProp is left unchanged. Because updateBuy and buy() check curDress first, a selected
        // dress takes precedence.
        curDress = dress;
        // Re-applies the tab with a forced refresh. opIndex returns to 0, and the claim tab is
        // chosen if this good has no buy options.
        setDefaultMallTab();
        mall_dialog_wrap.setVisibility(View.VISIBLE);
    }

    /**
     * 此方法只起购买页面展示效果的作用
     * @param prop
     */
    private void showPropBuy(Prop prop) {
        curProp = prop;
        setDefaultMallTab();
        mall_dialog_wrap.setVisibility(View.VISIBLE);
    }

    private void close_dialog(boolean clear) {
        mall_dialog_wrap.setVisibility(View.GONE);
        // Clearing resets a selection to an id_ 0 placeholder and rebinds its grid so the cover
        // disappears. With clear false, only the panel is hidden.
        if (clear && curProp.id_ != 0) {
            curProp = new Prop(0, "");
            updateGoodView("prop");
        }
        if (clear && curDress.id_ != 0) {
            curDress = new Dress(0, "");
            LogG.d(TAG, "curDress.good_class_" + curDress.good_class_);
            // good_class_ is read from the new placeholder, so the grid that gets rebound is
            // whichever class Dress(0, "") carries.
            updateGoodView(curDress.good_class_);
        }
    }

    /**
     * For example, 1.5 gives "可获1.5倍经验加成". A whole value such as 2 prints as "2.0" because exp is
     * a double.
     */
    private String getAddexpString(double exp) {
        return "可获" + exp + "倍经验加成";
    }

    private void setDefalutGoodType() {
        // The forced refresh is needed because cur_good_class_index already equals the default
        // index, so UpdateGoodType would otherwise skip the fetch.
        if (!goodClassTabs.isEmpty()) {
            RadioButton defaultTab = goodClassTabs.get(default_good_class_index);
            UpdateGoodType(defaultTab, true);
        }
    }

    private void UpdateGoodType(View v, boolean must_refresh) {
        int id = v.getId();
        // During a fetch the tap is undone. The RadioButton click has already checked the tapped
        // tab, so it is unchecked unless it is the current one, and a toast explains why.
        if (mall_get_data_process) {
            for (int i = 0; i < goodClassTabs.size(); i++) {
                RadioButton tab = goodClassTabs.get(i);
                if (id == tab.getId() && i != cur_good_class_index) {
                    tab.setChecked(false);
                }
            }
            UIUtils.BetterToastShort(this, "正在请求数据中...");
            return;
        }
        for (int i = 0; i < goodClassTabs.size(); i++) {
            RadioButton tab = goodClassTabs.get(i);
            if (id == tab.getId()) {
                // For example, with dress (0) visible, tapping bg (1) sets need_refresh and calls
                // getData("bg"). Tapping dress again only re-applies visibility and check state.
                boolean need_refresh = (i != cur_good_class_index);
                cur_good_class_index = i;
                // good_class changes before the fetch starts. handleMessage later reads this
                // value, not the fetched class.
                good_class = goodTypes.get(i);
                if (need_refresh || must_refresh) {
                    getData(good_class);
                }
                tabViews.get(i).setVisibility(View.VISIBLE);
                tab.setChecked(true);
            } else {
                tabViews.get(i).setVisibility(View.GONE);
                tab.setChecked(false);
            }
        }
    }

    private void setDefaultMallTab() {
        if (!mallTabs.isEmpty()) {
            int default_tab = default_mall_tab_index;
            // A selected good with no buy options opens on the last tab, the claim tab. The prop
            // check comes second, so it can also force that tab.
            if (curDress != null && curDress.id_ != 0 && curDress.buyOp.isEmpty()) {
                default_tab = mallTabs.size() - 1;
            }
            if (curProp != null && curProp.id_ != 0 && curProp.buyOp.isEmpty()) {
                default_tab = mallTabs.size() - 1;
            }
            RadioButton defaultTab = mallTabs.get(default_tab);
            // Forced so that opIndex and opVector reset and the panel redraws even when the tab is
            // unchanged.
            UpdateMallTab(defaultTab, true);
        }
    }

    private void UpdateMallTab(View v, boolean must_refresh) {
        int id = v.getId();
        boolean need_refresh = false;
        for (int i = 0; i < mallTabs.size(); i++) {
            RadioButton tab = mallTabs.get(i);
            // The checked tab gets white text and the selected wrapper background. Every other tab
            // gets the not-selected colour and the plain background.
            if (id == tab.getId()) {
                need_refresh = (cur_mall_tab_index != i);
                cur_mall_tab_index = i;
                tab.setChecked(true);
                tab.setTextColor(ResourceUtils.GetResources().getColorStateList(R.color.text_white));
                LinearLayout tab_wrap = mallTabsWrap.get(i);
                tab_wrap.setBackgroundResource(R.drawable.mall_tigger_tab_shape2);
            } else {
                tab.setChecked(false);
                tab.setTextColor(ResourceUtils.GetResources().getColorStateList(R.color.mall_buy_not_selected_tab_color));
                LinearLayout tab_wrap = mallTabsWrap.get(i);
                tab_wrap.setBackgroundResource(R.drawable.mall_tigger_tab_shape);
            }
        }
        // Resetting opIndex keeps an index from the buy list from being used on the claim list,
        // which may be shorter.
        if (must_refresh || need_refresh) {
            opIndex = 0;
            opVector = 0;
            updateBuy();
        }
    }

    private void buy() {
        LogG.d(TAG, "buy");
        // Tab 0 submits a purchase from buyOp, and any other tab submits a claim from getOp.
        // opIndex picks the option the panel is showing.
        if (cur_mall_tab_index == default_mall_tab_index) {
            // A selected dress takes precedence over a selected prop. With neither selected,
            // nothing is sent and no message is shown.
            if (curDress.id_ != 0) {
                if (curDress.buyOp.size() == 0) {
                    ShowInfo("不能购买");
                    return;
                }
                MallBuyOp op = curDress.buyOp.get(opIndex);
                // A null entry at opIndex is reported to the user instead of being sent.
                if (op == null) {
                    ShowInfo("购买选项已变化，不能购买");
                    return;
                }
                // The good's own good_class_ is sent, not the visible grid's good_class.
                buyGood(curDress.good_class_, curDress, op.index_, "buy");
            } else if (curProp.id_ != 0) {
                if (curProp.buyOp.size() == 0) {
                    ShowInfo("不能购买");
                    return;
                }
                MallBuyOp op = curProp.buyOp.get(opIndex);
                if (op == null) {
                    ShowInfo("购买选项已变化，不能购买");
                    return;
                }
                buyGood(curProp.good_class_, curProp, op.index_, "buy");
            }
        } else {
            if (curDress.id_ != 0) {
                if (curDress.getOp.size() == 0) {
                    ShowInfo("不能领取");
                    return;
                }
                MallBuyOp op = curDress.getOp.get(opIndex);
                if (op == null) {
                    ShowInfo("领取选项已变化，不能领取");
                    return;
                }
                buyGood(curDress.good_class_, curDress, op.index_, "get");
            } else if (curProp.id_ != 0) {
                if (curProp.getOp.size() == 0) {
                    ShowInfo("不能领取");
                    return;
                }
                MallBuyOp op = curProp.getOp.get(opIndex);
                if (op == null) {
                    ShowInfo("领取选项已变化，不能领取");
                    return;
                }
                buyGood(curProp.good_class_, curProp, op.index_, "get");
            }
        }

    }

    /**
     * 因为不同物品，不同的购买土当商数器上下都会是一样的，所以可以共用
     */
    private void updateBuy() {
        // The panel is shared by dresses and props. Only the picture view, the text under the name
        // and the option list differ.
        LogG.d(TAG, "updateBuy");

        // The buy tab shows price, coin and option count. The claim branch further down shows
        // condition, level and end time instead.
        if (cur_mall_tab_index == default_mall_tab_index) {

            StringBuilder builder = new StringBuilder();

            //更新商品图片，名字，额外加成
            if (curDress.id_ != 0) {

                Glide.with(this).load(curDress.pic_).placeholder(R.drawable.logo).into(dress_pic);
                dress_pic.setVisibility(View.VISIBLE);
                prop_wrap.setVisibility(View.GONE);
                mall_good_name.setText(curDress.name_);
                mall_additional_exp.setText(getAddexpString(curDress.additional_exp_));

                if ("ticket".equals(curDress.coin_)) {
                    coin_icon.setImageResource(R.drawable.mall_buy_ticket);
                } else if ("youbi".equals(curDress.coin_) || "points".equals(curDress.coin_)) {
                    coin_icon.setImageResource(R.drawable.mall_buy_youbi);
                }

                //更新商品数量，颜色，购买按钮的可点击状态
                int total = curDress.buyOp.size();
                // Steps opIndex by opVector within 0..total-1 and restyles both step buttons
                // before the option is read.
                updateOpIndexAndBtn(total);

                // With no buy options, price and count show 0 and the button reads "不能购买".
                if (total == 0) {
                    price.setText("0");
                    mall_good_num.setText("0");
                    builder.append("不能");
                } else {
                    MallBuyOp mBuyOp = curDress.buyOp.get(opIndex);
                    if (mBuyOp == null) {
                        price.setText("0");
                        mall_good_num.setText("0");
                        builder.append("不能");
                    } else {
                        price.setText("" + mBuyOp.price_);
                        mall_good_num.setText(mBuyOp.num_);
                        // The button reads the coin name followed by "购买".
                        builder.append(curDress.coin_name_);
                    }
                }
            } else if (curProp.id_ != 0) {

                Glide.with(this).load(curProp.pic_).placeholder(R.drawable.logo).into(prop_pic);
                dress_pic.setVisibility(View.GONE);
                prop_wrap.setVisibility(View.VISIBLE);
                mall_good_name.setText(curProp.name_);
                // Props show msg_ in the line where dresses show the experience bonus.
                mall_additional_exp.setText(curProp.msg_);

                if ("ticket".equals(curProp.coin_)) {
                    coin_icon.setImageResource(R.drawable.mall_buy_ticket);
                } else if ("youbi".equals(curProp.coin_) || "points".equals(curProp.coin_)) {
                    coin_icon.setImageResource(R.drawable.mall_buy_youbi);
                }

                //更新商品数量，颜色，购买按钮的可点击状态
                int total = curProp.buyOp.size();
                updateOpIndexAndBtn(total);

                MallBuyOp mBuyOp = curProp.buyOp.get(opIndex);
                if (total == 0) {
                    price.setText("0");
                    mall_good_num.setText("0");
                    builder.append("不能");
                } else {
                    price.setText("" + mBuyOp.price_);
                    mall_good_num.setText(mBuyOp.num_);
                    builder.append(curProp.coin_name_);
                }
            }
            get_info.setVisibility(View.GONE);
            buy_info.setVisibility(View.VISIBLE);
            good_num_label.setText("购买数量：");
            // Appending here completes both forms of the button text in one place.
            mall_buy.setText(builder.append("购买").toString());
            minus_btn.setText("-");
            add_btn.setText("+");
        } else {
            //更新商品图片，名字，额外加成
            if (curDress.id_ != 0) {
                Glide.with(this).load(curDress.pic_).placeholder(R.drawable.logo).into(dress_pic);
                dress_pic.setVisibility(View.VISIBLE);
                prop_wrap.setVisibility(View.GONE);
                mall_good_name.setText(curDress.name_);
                mall_additional_exp.setText(getAddexpString(curDress.additional_exp_));

                //更新商品数量，颜色，购买按钮的可点击状态
                int total = curDress.getOp.size();
                updateOpIndexAndBtn(total);

                // With no claim options, the condition text says it cannot be claimed and the
                // level and time rows become INVISIBLE, keeping their space.
                if (total == 0) {
                    mall_buy_cond.setText("不能领取");
                    mall_buy_level_label.setVisibility(View.INVISIBLE);
                    mall_buy_level.setVisibility(View.INVISIBLE);
                    mall_buy_time_label.setVisibility(View.INVISIBLE);
                    mall_buy_time.setVisibility(View.INVISIBLE);
                    mall_good_num.setText("0");
                } else {
                    MallBuyOp op = curDress.getOp.get(opIndex);
                    mall_buy_time_label.setVisibility(View.VISIBLE);
                    mall_buy_time.setVisibility(View.VISIBLE);
                    // Level rows use GONE rather than INVISIBLE when the option has no level
                    // condition to show, which collapses their space.
                    if (op.notShowLevelCondition()) {
                        mall_buy_level_label.setVisibility(View.GONE);
                        mall_buy_level.setVisibility(View.GONE);
                    } else {
                        mall_buy_level_label.setVisibility(View.VISIBLE);
                        mall_buy_level.setVisibility(View.VISIBLE);
                    }
                    mall_buy_cond.setText(op.condition_);
                    mall_buy_level_label.setText(op.getLevelType() + "：");
                    mall_buy_level.setText(op.condition_level_);
                    mall_buy_time.setText(op.end_time_);
                    mall_good_num.setText(op.num_);
                }
            } else if (curProp.id_ != 0) {
                Glide.with(this).load(curProp.pic_).placeholder(R.drawable.logo).into(prop_pic);
                dress_pic.setVisibility(View.GONE);
                prop_wrap.setVisibility(View.VISIBLE);
                mall_good_name.setText(curProp.name_);
                mall_additional_exp.setText(curProp.msg_);

                //更新商品数量，颜色，购买按钮的可点击状态
                int total = curProp.getOp.size();
                updateOpIndexAndBtn(total);

                if (total == 0) {
                    mall_buy_cond.setText("不能领取");
                    mall_buy_level_label.setVisibility(View.INVISIBLE);
                    mall_buy_level.setVisibility(View.INVISIBLE);
                    mall_buy_time_label.setVisibility(View.INVISIBLE);
                    mall_buy_time.setVisibility(View.INVISIBLE);
                    mall_good_num.setText("0");
                } else {
                    MallBuyOp op = curProp.getOp.get(opIndex);
                    mall_buy_time_label.setVisibility(View.VISIBLE);
                    mall_buy_time.setVisibility(View.VISIBLE);
                    if (op.notShowLevelCondition()) {
                        mall_buy_level_label.setVisibility(View.GONE);
                        mall_buy_level.setVisibility(View.GONE);
                    } else {
                        mall_buy_level_label.setVisibility(View.VISIBLE);
                        mall_buy_level.setVisibility(View.VISIBLE);
                    }
                    mall_buy_cond.setText(op.condition_);
                    mall_buy_level_label.setText(op.getLevelType() + "：");
                    mall_buy_level.setText(op.condition_level_);
                    mall_buy_time.setText(op.end_time_);
                    mall_good_num.setText(op.num_);
                }
            }
            // Claim mode swaps the price block for the condition block and shows < and > for
            // browsing options instead of - and +.
            get_info.setVisibility(View.VISIBLE);
            buy_info.setVisibility(View.GONE);
            good_num_label.setText("领取数量：");
            mall_buy.setText("领取");
            minus_btn.setText("<");
            add_btn.setText(">");
        }
    }

    private void updateOpIndexAndBtn(int total) {
        // The step is applied only if it lands inside 0..total-1. For example, with total 3,
        // opIndex 2 and opVector +1, the result 3 is rejected and opIndex stays 2.
        int index = opIndex + opVector;
        if (index >= 0 && index < total) {
            opIndex = index;
        }

        // mall_minus_btn_shape marks a direction with no further option: minus at index 0 and add
        // at the last index. With total 0 both buttons get it, since 0 + 1 >= 0.
        if (opIndex == 0) {
            minus_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
        } else {
            minus_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
        }
        if (opIndex + 1 >= total) {
            add_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
        } else {
            add_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
        }
    }

    ImageView playerAvatar;
    TextView playerName;
    TextView ticketNum;
    TextView youbiNum;
    ImageView vipIcon;

    private void updateInfo() {
        int level = DataManager.Instance().ToVipLevel(PlayerInfoManager.Instance().mLocalPlayerInfo.vip_);
        // VIP level 0 hides the icon with INVISIBLE, so the header layout keeps its space.
        if (0 == level) {
            vipIcon.setVisibility(View.INVISIBLE);
        } else {
            vipIcon.setImageResource(DataManager.Instance().GetRoomPlayerListVipIcon(level));
            vipIcon.setVisibility(View.VISIBLE);
        }

        ResourceUtils.LoadAvatarAIntoView(playerAvatar, PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_);
        playerName.setText(PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_);
        // The ticket count comes from the global store. youbi comes from this activity's field,
        // which only replies update.
        ticketNum.setText(MPGlobalData.ticket + "");
        youbiNum.setText(youbi + "");
    }

    /**
     * Hands the current list object to the matching adapter, which is needed after getData swaps
     * in a new list or the selection changes. Unknown class strings, including null, change
     * nothing because Objects.equals tolerates null.
     */
    private void updateGoodView(String good_class) {
        if (Objects.equals(good_class, "dress")) {
            mAvatarAdapter.setmData(mAvatarData);
        } else if (Objects.equals(good_class, "bg")) {
            mBgAdapter.setmData(mBgData);
        } else if (Objects.equals(good_class, "prop")) {
            mPropAdapter.setmData(mPropData);
        } else if (Objects.equals(good_class, "package")) {
            mPackageAdapter.setmData(mPackageData);
        }
    }

    private void ShowInfo(String info) {
        // All dialog messages on this screen, both errors and results, go through this one styled
        // alert dialog.
        CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog, info);
    }

    /**
     * Covers the screen while a purchase or claim is pending.
     */
    private LinearLayout loading_cover;

    private void initLoading() {
        loading_cover = (LinearLayout) findViewById(R.id.loading_cover);
        loading_cover.setVisibility(View.GONE);
        // Given this as its click listener, so it takes taps while shown. Its id matches no case
        // in onClick, so those taps do nothing.
        loading_cover.setOnClickListener(this);
    }

    private void showLoading() {
        LogG.d(TAG, "showLoading");
        // Called only from buyGood, before its worker starts.
        loading_cover.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        LogG.d(TAG, "hideLoading");
        // Called from handleMessage after any message, once no purchase is pending.
        loading_cover.setVisibility(View.GONE);
    }
}
