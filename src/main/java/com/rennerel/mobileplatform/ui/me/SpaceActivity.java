/*
 * Shows the signed-in player's personal space: a header with avatar, VIP icon, name and ticket and
 * youbi counts, plus five tabs of owned goods (dress, bg, prop, title, exchange). Choosing a tab
 * runs getData on a new thread. That thread replaces the matching list field and posts a message
 * to mHandler. On the main thread the handler rebinds the adapter through updateGoodView, then
 * calls updateInfo after every message. Tapping a good opens an overlay. Equipping or using goes
 * through useGood. For props with ex_ == 1, confirmProp first fetches an input or select control
 * whose value travels as ex. curProp, curTitle, curSelectedTitle, the lists and the confirm fields
 * are written by worker threads and read on the UI thread.
 */
package com.rennerel.mobileplatform.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.rennerel.mobileplatform.data.mall.MallGood;
import com.rennerel.mobileplatform.data.mall.MallOp;
import com.rennerel.mobileplatform.data.mall.Prop;
import com.rennerel.mobileplatform.data.mall.Title;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each tab index i ties together goodTypes.get(i), goodClassTabs.get(i) and tabViews.get(i), so
 * the three lists must be filled in the same order. Index 0 is "dress", the avatar tab and
 * mallAvatarGrid.
 */
public class SpaceActivity extends AfterLoginActivity implements View.OnClickListener {

    /**
     * Header views, refreshed by updateInfo on resume and after every handler message.
     */
    ImageView playerAvatar;
    ImageView vipIcon;
    TextView playerName;
    TextView ticketNum;
    TextView youbiNum;

    /**
     * These are the what values posted to mHandler. Codes 1 to 4 come from getData, 17 to 19 and
     * 35 from useGood, and 33 to 35 from confirmProp. A 35 message is matched first by the use
     * branch of the handler, which shows its text in a dialog just as the confirm branch would.
     */
    public static final int GET_DATA_SUCCESS = 1;
    public static final int GET_DATA_FAIL = 2;
    public static final int GET_DATA_PARAM_ERROR = 3;
    public static final int GET_DATA_ZERO = 4;
    public static final int USE_GOOD_SUCCESS = 17;
    public static final int USE_GOOD_FAIL = 18;
    public static final int USE_GOOD_ERROR = 19;
    public static final int USE_GOOD_PARAM_ERROR = 35;
    public static final int CONFIRM_PROP_SUCCESS = 33;
    public static final int CONFIRM_PROP_FAIL = 34;
    public static final int CONFIRM_PROP_PARAM_ERROR = 35;

    /**
     * True while a getData request is in flight. It is set on the UI thread and cleared in the
     * worker's finally block. While it is set, getData drops new calls and UpdateGoodType refuses
     * tab switches.
     */
    private boolean space_get_data_process = false;
    /**
     * Index of the tab selected at start; setDefalutGoodType forces a fetch for it.
     */
    private int default_good_class_index = 0;
    /**
     * Index of the tab now shown. UpdateGoodType compares the clicked index against it to decide
     * whether to fetch.
     */
    private int cur_good_class_index = 0;
    /**
     * Youbi balance as last reported by any server response that carries a "youbi" key; updateInfo
     * displays it.
     */
    private int youbi = 0;

    /**
     * Server key of the open tab, taken from goodTypes. The GET_DATA_ZERO branch of the handler
     * rebinds this class.
     */
    private String good_class;

    /**
     * Server keys for the five tabs. They are sent as good_class in requests and matched in
     * getData, useGood and updateGoodView.
     */
    private ArrayList<String> goodTypes = new ArrayList<>();

    // 商城的物品数据
    ArrayList<Avatar> mAvatarData = new ArrayList<>();
    /**
     * getData replaces these lists with new ones instead of clearing them. An adapter keeps
     * showing its old list until updateGoodView hands it the new one with setmData, so any code
     * that reassigns a list must call updateGoodView afterwards.
     */
    ArrayList<Bg> mBgData = new ArrayList<>();
    ArrayList<Prop> mPropData = new ArrayList<>();
    ArrayList<Title> mTitleData = new ArrayList<>();
    ArrayList<MallOp> mOpData = new ArrayList<>();

    /**
     * The tab buttons, in goodTypes order; UpdateGoodType checks one and unchecks the rest.
     */
    private ArrayList<RadioButton> goodClassTabs = new ArrayList<>();
    /**
     * One content view per tab, in goodTypes order; UpdateGoodType makes exactly the matched one
     * visible.
     */
    private ArrayList<View> tabViews = new ArrayList<>();

    // 头像、背景图、道具、头衔、兑换，物品的grid/list
    private CustomeGridView mallAvatarGrid = null;
    private CustomeGridView mallBgGrid = null;
    private CustomeGridView mallPropGrid = null;
    /**
     * Each adapter is built in initTab over the list field's value at that moment. It is kept in
     * step with later lists only by updateGoodView.
     */
    private SuperBaseAdapter<Avatar> mAvatarAdapter;
    private SuperBaseAdapter<Bg> mBgAdapter;
    private SuperBaseAdapter<Prop> mPropAdapter;
    private SuperBaseAdapter<Title> mTitleAdapter;
    private LinearLayout mall_exchange_block;

    private LinearLayout mall_title_block; // 头衔结构
    private ListView mallTitleList = null; // 头衔结构：单元
    private TextView cur_title_name; // 头衔结构：当前生效的头衔
    private TextView cancle_title; // 头衔结构：取消当前生效头衔的按钮
    private TextView cur_select_title_name; // 头衔结构：当前选择的头衔
    private TextView change_title; // 头衔结构：切换按钮

    private FrameLayout mall_dialog_content;
    private LinearLayout mall_dialog_wrap; // 整个弹出层
    private LinearLayout mall_dialog_empty; // 弹出层的空白区域
    private LinearLayout equip_dialog; // 装备的弹出层
    private LinearLayout use_dialog; // 使用的弹出层
    ImageButton closeDialog; // 关闭按钮
    ImageView mall_pic; // 装备的图片
    TextView mall_good_name; // 装备/使用物品的名称
    TextView mall_equip_btn; // 装备的按钮
    TextView mall_additional_exp; // 装备的经验加成
    ImageView prop_pic; // 使用物品的图片
    TextView mall_use_btn; // 使用物品的结构：使用按钮
    TextView use_good_msg; // 使用物品的结构：使用效果信息
    TextView use_good_name; // 使用物品的名称

    private LinearLayout not_use_dialog; // 不可使用的弹出层
    private LinearLayout mall_dialog_empty2; // 不可使用的弹出层的空白区域
    ImageButton closeDialogNotUse; // 不可使用的关闭按钮
    TextView mall_not_use_btn; // 不可使用的使用按钮

    private LinearLayout mall_dialog_confirm; // 确认的弹出层
    private LinearLayout mall_dialog_empty3; // 确认的弹出层的空白区域
    private LinearLayout mall_confirm_content; // 显示额外控制的结构容器块
    ImageButton closeDialogConfirm; // 确认的关闭按钮
    ImageView prop_pic2; // 确认物品的图片
    TextView mall_confirm_label; // 额外条件的信息说明标题
    EditText ex_input; // 额外条件的输入内容
    Spinner ex_select; // 额外条件的下拉选项
    TextView ex_confirm; // 额外条件的确认
    TextView mall_confirm_btn; // 使用物品的确认按钮
    TextView mall_confirm_cancel_btn; // 使用物品的取消按钮

    /**
     * The dress shown in the equip overlay, set by showEquip and sent by the mall_equip button.
     */
    private Dress curDress = null;
    /**
     * The prop whose overlay is open; a prop with id 0 means none. The prop grid covers the cell
     * whose id matches, and the close methods reset it to id 0.
     */
    private Prop curProp = null;
    /**
     * The equipped title shown in cur_title_name, set by getData and by a successful title use.
     */
    private Title curTitle = null;
    /**
     * The title checked in the list, which change_title sends. It stays null until the first title
     * load assigns it.
     */
    private Title curSelectedTitle = null;

    /**
     * Extra value sent with a prop use. It comes from ex_input or from the spinner through
     * OpSpinnerListener.
     */
    private String ex = "";
    /**
     * Control kind returned by confirmProp. updateDialogConfirm and the confirm button branch on
     * "input" and "select".
     */
    private String control_type = "";
    private String label = "";
    /**
     * When non-empty, an extra value is required. The confirm button then shows this text instead
     * of sending while ex is empty.
     */
    private String confirm = "";
    private String hint = "";
    /**
     * Created in InitHandler on the main thread, so posted messages are handled there and may
     * touch views.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);

        // initData must run first because initViews ends by selecting the default tab, which reads
        // goodTypes. InitHandler must precede it because that selection starts getData, which
        // posts to mHandler.
        initData();
        InitHandler();
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-reads the header values from global data each time the activity comes to the front.
        updateInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_titlebar_back:
                finish();
                break;
            case R.id.ticket_add:
                ShowPay();
                break;
            case R.id.youbi_add:
                ShowInfo("请去每日签到或关注微信公众号获取");
                break;
            case R.id.mall_good_class_avatar:
            case R.id.mall_good_class_bg:
            case R.id.mall_good_class_prop:
            case R.id.mall_good_class_title:
            case R.id.mall_good_class_exchange:
                // Passing false means clicking the already open tab only re-shows its view and
                // sends no new request.
                UpdateGoodType(view, false);
                break;
            case R.id.close_dialog:
            case R.id.mall_dialog_empty:
                // Passing true also clears curProp and removes the cover from the prop grid.
                close_dialog(true);
                break;
            case R.id.mall_equip:
                // Equips with num 1 and no extra value. The good class comes from the dress
                // itself, so avatars and backgrounds share this path.
                useGood(curDress.good_class_, curDress, 1, "");
                break;
            case R.id.close_dialog_not_use:
            case R.id.mall_dialog_empty2:
            case R.id.mall_not_use_btn:
                close_dialog_not_use();
                break;
            // showConfirm reads curProp, so the use overlay is then closed with clear false,
            // keeping curProp for the confirm button that sends it.
            case R.id.mall_use:
                // 显示确认
                showConfirm();
                // 关闭原来的使用结构
                close_dialog(false);
                break;
            case R.id.close_dialog_confirm:
            case R.id.mall_confirm_cancel_btn:
            case R.id.mall_dialog_empty3:
                close_dialog_confirm();
                break;
            case R.id.mall_confirm_btn:
                // For a select control, ex was already set by OpSpinnerListener. Only an input
                // control is read here, at send time.
                if (control_type.equals("input")) {
                    ex = ex_input.getText().toString();
                }
                // 需要确认的额外条件为空时提示
                if (!"".equals(confirm) && "".equals(ex)) {
                    UIUtils.BetterToastShort(this, confirm);
                } else {
                    useGood("prop", curProp, 1, ex);
                }
                break;
            case R.id.cancle_title:
                // Cancelling sends title id 0. On success, useGood's loop finds no row with that
                // id unless one has it, so curTitle and curSelectedTitle become Title(0, "").
                useGood("title", new Title(0, ""), 0, "");
                break;
            case R.id.change_title:
                // If the user unchecked the selected title, this is Title(0, "") and behaves like
                // cancel_title.
                useGood("title", curSelectedTitle, 0, "");
                break;
            case R.id.mall_open_vip:
                open_vip_page();
                break;
        }
    }

    private void initData() {
        goodTypes.add("dress");
        goodTypes.add("bg");
        goodTypes.add("prop");
        goodTypes.add("title");
        goodTypes.add("exchange");
        // Starts on goodTypes index 0, "dress", to match default_good_class_index.
        good_class = goodTypes.get(default_good_class_index);

        // Placeholders with id 0 let the close methods, showConfirm and updateTitle read these
        // fields before any data arrives.
        curTitle = new Title(0, "");
        curProp = new Prop(0, "");
    }

    private void InitHandler() {
        // The no-argument Handler binds to the looper of the creating thread, the main thread
        // here. The worker threads therefore never touch views directly.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == GET_DATA_SUCCESS) {
                    LogG.d("space_rs", "GET_DATA_SUCCESS");
                    LogG.d("space_rs", "msg: " + msg.obj);
                    // For a success, msg.obj is the good class, not a text, so it selects which
                    // adapter to rebind.
                    updateGoodView((String) msg.obj);
                } else if (msg.what == GET_DATA_FAIL
                        || msg.what == GET_DATA_PARAM_ERROR) {
                    LogG.d("space_rs", "error");
                    LogG.d("space_rs", "msg: " + msg.obj);
                    ShowInfo((String) msg.obj);
                } else if (msg.what == GET_DATA_ZERO) {
                    Toast.makeText(SpaceActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Tab changes are refused while a list request runs, so the emptied list
                    // belongs to the open tab.
                    updateGoodView(good_class);
                } else if (msg.what == USE_GOOD_SUCCESS) {
                    LogG.d("space_rs", "USE_GOOD_SUCCESS");
                    // The reaction is chosen from msg.obj, the class of the request, not from the
                    // tab that is open now.
                    String good_class = (String) msg.obj;
                    LogG.d("space_rs", "msg: " + good_class);
                    if ("dress".equals(good_class)) {
                        updateGoodView(good_class);
                        Toast.makeText(SpaceActivity.this, "装备成功", Toast.LENGTH_SHORT).show();
                    } else if ("bg".equals(good_class)) {
                        updateGoodView(good_class);
                        Toast.makeText(SpaceActivity.this, "装备成功", Toast.LENGTH_SHORT).show();
                    } else if ("prop".equals(good_class)) {
                        // The decrement must come before close_dialog below, which replaces
                        // curProp with a blank Prop. useGood always sends num 1 for props, so one
                        // is subtracted, and the grid shows the lower count without a refetch.
                        curProp.user_num_--;
                        updateGoodView(good_class);
                        Toast.makeText(SpaceActivity.this, "使用成功", Toast.LENGTH_SHORT).show();
                    } else if ("title".equals(good_class)) {
                        updateGoodView(good_class);
                        Toast.makeText(SpaceActivity.this, "装备成功", Toast.LENGTH_SHORT).show();
                    } else if ("exchange".equals(good_class)) {
                        updateGoodView(good_class);
                        Toast.makeText(SpaceActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    }
                    // After any successful use, both the use overlay and the confirm overlay are
                    // closed and curProp is cleared.
                    close_dialog(true);
                    close_dialog_confirm();
                } else if (msg.what == USE_GOOD_ERROR) {
                    // A refusal from the server is shown as a short toast. Connection and parse
                    // failures below use the modal dialog instead.
                    Toast.makeText(SpaceActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else if (msg.what == USE_GOOD_FAIL
                        || msg.what == USE_GOOD_PARAM_ERROR) {
                    LogG.d("space_rs", "error");
                    LogG.d("space_rs", "msg: " + msg.obj);
                    ShowInfo((String) msg.obj);
                } else if (msg.what == CONFIRM_PROP_SUCCESS) {
                    // The confirm fields were filled by confirmProp before this message was sent,
                    // so the control can be built now.
                    updateDialogConfirm();
                } else if (msg.what == CONFIRM_PROP_FAIL
                        || msg.what == CONFIRM_PROP_PARAM_ERROR) {
                    LogG.d("space_rs", "error");
                    LogG.d("space_rs", "msg: " + msg.obj);
                    ShowInfo((String) msg.obj);
                }
                // Every message refreshes the header, because any response may have changed youbi,
                // ticket, the avatar id or the nickname.
                updateInfo();
            }
        };
    }

    private void initViews() {
        // initTab selects the default tab and starts the first request before the header and
        // dialog views are looked up. The handler touches those views only when the reply arrives.
        initTab();

        Button backBtn = (Button) findViewById(R.id.button_titlebar_back);
        backBtn.setOnClickListener(this);

        View settingTitleText = findViewById(R.id.text_view_titlebar);
        ((TextView)settingTitleText).setText("个人空间");

        playerAvatar = (ImageView) findViewById(R.id.player_avatar);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        playerName = (TextView) findViewById(R.id.player_name);
        ticketNum = (TextView) findViewById(R.id.mall_ticket_num);
        youbiNum = (TextView) findViewById(R.id.mall_youbi_num);

        View ticketAdd = findViewById(R.id.ticket_add);
        ticketAdd.setOnClickListener(this);
        View youbiAdd = findViewById(R.id.youbi_add);
        youbiAdd.setOnClickListener(this);

        initDialog();

        initVipOpen();
    }

    private void initTab() {
        RadioButton avatarTab = (RadioButton) findViewById(R.id.mall_good_class_avatar);
        RadioButton bgTab = (RadioButton) findViewById(R.id.mall_good_class_bg);
        RadioButton propTab = (RadioButton) findViewById(R.id.mall_good_class_prop);
        RadioButton titleTab = (RadioButton) findViewById(R.id.mall_good_class_title);
        RadioButton exchangeTab = (RadioButton) findViewById(R.id.mall_good_class_exchange);
        avatarTab.setOnClickListener(this);
        bgTab.setOnClickListener(this);
        propTab.setOnClickListener(this);
        titleTab.setOnClickListener(this);
        exchangeTab.setOnClickListener(this);
        goodClassTabs.add(avatarTab);
        goodClassTabs.add(bgTab);
        goodClassTabs.add(propTab);
        goodClassTabs.add(titleTab);
        goodClassTabs.add(exchangeTab);

        // Avatar and background cells share one layout and differ only in data type. Each cell
        // shows the image, remaining time, name, experience bonus and an equipped or not-equipped
        // style.
        mAvatarAdapter = new SuperBaseAdapter<Avatar>(mAvatarData, R.layout.mall_dress) {
            @Override
            public void bindView(ViewHolder holder, Avatar obj) {
                LogG.d("space_pic", "pic: " + obj.pic_);
                Glide.with(SpaceActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((NiceImageView) holder.getView(R.id.pic));
                holder.setText(R.id.less_time, obj.less_time_);
                holder.setText(R.id.good_name, obj.name_);
                holder.setText(R.id.add_exp, getAddexpString(obj.additional_exp_));
                // The item is stored as the view tag, so the one shared listener below can recover
                // which item was tapped.
                holder.setTag(R.id.info_block, obj);
                holder.setOnClickListener(R.id.info_block, listener);
                // The equiped_ flag comes from the builder in getData, and useGood updates it
                // after a successful equip.
                if (obj.equiped_) {
                    // 已经装备了该装备了
                    holder.setBackground(R.id.equip, R.drawable.mall_equip_selected);
                    holder.setImageResource(R.id.equip_icon, R.drawable.mall_dress_selected);
                    holder.setTextColor(R.id.equip_label, ResourceUtils.GetResources().getColorStateList(R.color.mall_dress_selected_color));
                } else {
                    // 没有装备该装备
                    holder.setBackground(R.id.equip, R.drawable.mall_equip_not_selected);
                    holder.setImageResource(R.id.equip_icon, R.drawable.mall_dress_not_selected);
                    holder.setTextColor(R.id.equip_label, ResourceUtils.GetResources().getColorStateList(R.color.text_white));
                }
            }

            // One listener instance serves every cell of this adapter; it reads the item from the
            // tapped view's tag.
            View.OnClickListener listener = new View.OnClickListener() {
                private Avatar selected;

                @Override
                public void onClick(View v) {
                    selected = (Avatar) v.getTag();
                    showEquip(selected);
                }
            };
        };
        mallAvatarGrid = (CustomeGridView) findViewById(R.id.mall_avatar_grid);
        mallAvatarGrid.setAdapter(mAvatarAdapter);

        mBgAdapter = new SuperBaseAdapter<Bg>(mBgData, R.layout.mall_dress) {
            @Override
            public void bindView(ViewHolder holder, Bg obj) {
                LogG.d("space_pic", "pic: " + obj.pic_);
                Glide.with(SpaceActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((NiceImageView) holder.getView(R.id.pic));
                holder.setText(R.id.less_time, obj.less_time_);
                holder.setText(R.id.good_name, obj.name_);
                holder.setText(R.id.add_exp, getAddexpString(obj.additional_exp_));
                holder.setTag(R.id.info_block, obj);
                holder.setOnClickListener(R.id.info_block, listener);
                if (obj.equiped_) {
                    // 已经装备了该装备了
                    holder.setBackground(R.id.equip, R.drawable.mall_equip_selected);
                    holder.setImageResource(R.id.equip_icon, R.drawable.mall_dress_selected);
                    holder.setTextColor(R.id.equip_label, ResourceUtils.GetResources().getColorStateList(R.color.mall_dress_selected_color));
                } else {
                    // 没有装备该装备
                    holder.setBackground(R.id.equip, R.drawable.mall_equip_not_selected);
                    holder.setImageResource(R.id.equip_icon, R.drawable.mall_dress_not_selected);
                    holder.setTextColor(R.id.equip_label, ResourceUtils.GetResources().getColorStateList(R.color.text_white));
                }
            }

            View.OnClickListener listener = new View.OnClickListener() {
                private Bg selected;

                @Override
                public void onClick(View v) {
                    selected = (Bg) v.getTag();
                    showEquip(selected);
                }
            };
        };
        mallBgGrid = (CustomeGridView) findViewById(R.id.mall_bg_grid);
        mallBgGrid.setAdapter(mBgAdapter);

        mPropAdapter = new SuperBaseAdapter<Prop>(mPropData, R.layout.mall_prop) {
            @Override
            public void bindView(ViewHolder holder, Prop obj) {
                Glide.with(SpaceActivity.this).load(obj.pic_).placeholder(R.drawable.logo).into((ImageView) holder.getView(R.id.pic));
                holder.setText(R.id.prop_num, "剩余数量：" + obj.user_num_);
                holder.setText(R.id.prop_name, obj.name_);
                // The cover is visible only on the prop whose id equals curProp's, marking the one
                // whose overlay is open.
                if (curProp != null && curProp.id_ == obj.id_) {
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
                // Ignores taps that arrive while the activity is finishing, since showUse would
                // then update a closing window.
                if (SpaceActivity.this.isFinishing()) {
                    return;
                }

                Prop prop = (Prop) mPropAdapter.getItem(position);
                if (prop == null) {
                    return;
                }

                // showUse sets curProp first, then the rebind draws the cover on the tapped cell.
                showUse(prop);
                updateGoodView("prop");
            }
        });

        mall_title_block = (LinearLayout) findViewById(R.id.mall_title_block);
        cur_title_name = (TextView) findViewById(R.id.cur_title_name);
        cancle_title = (TextView) findViewById(R.id.cancle_title);
        cancle_title.setOnClickListener(this);
        cur_select_title_name = (TextView) findViewById(R.id.cur_select_title_name);
        change_title = (TextView) findViewById(R.id.change_title);
        change_title.setOnClickListener(this);
        // Title rows are checkable views. curSelectedTitle is null until a title load, but rows
        // exist only after that load has assigned it, so the comparison below does not see null.
        mTitleAdapter = new SuperBaseAdapter<Title>(mTitleData, R.layout.mall_title) {
            @Override
            public void bindView(ViewHolder holder, Title obj) {
                holder.setText(R.id.title, obj.name_);
                holder.setTextColor(R.id.title, ResourceUtils.GetResources().getColorStateList(obj.color_));
                holder.setTag(R.id.title, obj);
                if (obj.id_ == curSelectedTitle.id_) {
                    LogG.d("space_check" , "title: " + obj.name_ + "0:check");
                    holder.setChecked(R.id.title, true);
                } else {
                    LogG.d("space_check" , "title: " + obj.name_ + "0:not_check");
                    holder.setChecked(R.id.title, false);
                }
                holder.setOnCheckedChangeListener(R.id.title, listener);
            }

            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                private Title selected;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: with A selected, checking B makes B the selection, and the rebind
                    // unchecks A because only B's id matches. Unchecking A itself resets the
                    // selection to Title(0, "").
                    selected = (Title) buttonView.getTag();
                    LogG.d("space_check" , "----------title: " + selected.name_ + "start:" + isChecked);
                    for (Title title:mTitleData) {
                        if (title.id_ == selected.id_) {
                            if (isChecked) {
                                curSelectedTitle = title;
                                LogG.d("space_check" , "title: " + title.name_ + "--1:" + isChecked);
                            } else {
                                if (curSelectedTitle.id_== title.id_) {
                                    curSelectedTitle = new Title(0,"");
                                }
                                LogG.d("space_check" , "title: " + title.name_ + "--2:" + isChecked);
                            }
                        } else {
                            LogG.d("space_check" , "title: " + title.name_ + "--3::");
                        }
                    }
                    // The rebind also refreshes the current and selected title labels through
                    // updateTitle.
                    updateGoodView("title");
                    LogG.d("space_check" , "==========title: " + selected.name_ + "end:" + isChecked);
                }
            };
        };
        mallTitleList = (ListView) findViewById(R.id.mall_title_list);
        mallTitleList.setAdapter(mTitleAdapter);

        mall_exchange_block = (LinearLayout) findViewById(R.id.mall_exchange_block);

        // Added in goodTypes order so UpdateGoodType can show tabViews.get(i) for tab i.
        tabViews.add(mallAvatarGrid);
        tabViews.add(mallBgGrid);
        tabViews.add(mallPropGrid);
        tabViews.add(mall_title_block);
        tabViews.add(mall_exchange_block);

        // Must run after tabViews is filled, since UpdateGoodType indexes it.
        setDefalutGoodType();
    }

    private void initDialog() {
        // 整个弹出层
        mall_dialog_wrap = findViewById(R.id.mall_dialog_wrap);
        // Registering a listener makes the overlay clickable, so its touches are consumed. onClick
        // has no case for its id, so the taps do nothing else.
        mall_dialog_wrap.setOnClickListener(this);
        mall_dialog_wrap.setVisibility(View.GONE);
        // 空白区域
        mall_dialog_empty = findViewById(R.id.mall_dialog_empty);
        mall_dialog_empty.setOnClickListener(this);
        // 弹出的内容结构容器块
        mall_dialog_content = findViewById(R.id.mall_dialog_content);
        // 装备的弹出层
        equip_dialog = findViewById(R.id.equip_dialog);
        // Both panels start hidden; showEquip and showUse make one of them visible inside the
        // wrapper.
        equip_dialog.setVisibility(View.GONE);
        // 使用的弹出层
        use_dialog = findViewById(R.id.use_dialog);
        use_dialog.setVisibility(View.GONE);
        // 关闭按钮
        closeDialog = findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(this);
        mall_pic = findViewById(R.id.pic);
        mall_equip_btn = findViewById(R.id.mall_equip);
        mall_equip_btn.setOnClickListener(this);
        mall_additional_exp = findViewById(R.id.add_exp);
        mall_good_name = findViewById(R.id.good_name);
        prop_pic = findViewById(R.id.prop_pic);
        mall_use_btn = findViewById(R.id.mall_use);
        mall_use_btn.setOnClickListener(this);
        use_good_msg = findViewById(R.id.use_good_msg);
        use_good_name = findViewById(R.id.use_good_name);

        not_use_dialog = findViewById(R.id.mall_dialog_not_use);
        // Clickable for the same reason as the wrapper: taps on the panel itself fall through
        // onClick's switch.
        not_use_dialog.setOnClickListener(this);
        not_use_dialog.setVisibility(View.GONE);
        mall_dialog_empty2 = findViewById(R.id.mall_dialog_empty2);
        mall_dialog_empty2.setOnClickListener(this);
        closeDialogNotUse = findViewById(R.id.close_dialog_not_use);
        closeDialogNotUse.setOnClickListener(this);
        mall_not_use_btn = findViewById(R.id.mall_not_use_btn);
        mall_not_use_btn.setOnClickListener(this);

        mall_dialog_confirm = findViewById(R.id.mall_dialog_confirm);
        // The confirm overlay appears only through showConfirm.
        mall_dialog_confirm.setOnClickListener(this);
        mall_dialog_confirm.setVisibility(View.GONE);
        mall_dialog_empty3 = findViewById(R.id.mall_dialog_empty3);
        mall_dialog_empty3.setOnClickListener(this);
        // The part holding the extra input or select stays hidden until updateDialogConfirm has
        // data for it.
        mall_confirm_content = findViewById(R.id.confirm_content);
        closeDialogConfirm = findViewById(R.id.close_dialog_confirm);
        closeDialogConfirm.setOnClickListener(this);
        prop_pic2 = findViewById(R.id.prop_pic2);
        mall_confirm_label = findViewById(R.id.mall_confirm_label);
        ex_input = findViewById(R.id.ex_input);
        ex_select = findViewById(R.id.ex_select);
        ex_confirm = findViewById(R.id.ex_confirm);
        mall_confirm_btn = findViewById(R.id.mall_confirm_btn);
        mall_confirm_btn.setOnClickListener(this);
        mall_confirm_cancel_btn = findViewById(R.id.mall_confirm_cancel_btn);
        mall_confirm_cancel_btn.setOnClickListener(this);
    }

    private void initVipOpen() {
        View vipOpenAction = findViewById(R.id.mall_open_vip);
        vipOpenAction.setOnClickListener(this);
    }

    /**
     * Loads the player's goods of one class. It sends token, user id and class as a JSON query
     * parameter and fills the matching list. It posts GET_DATA_SUCCESS, GET_DATA_ZERO,
     * GET_DATA_FAIL or GET_DATA_PARAM_ERROR.
     */
    private void getData(final String good_class) {
        // A call made while another request runs is dropped, not queued.
        if (space_get_data_process) {
            return;
        }
        space_get_data_process = true;

        Runnable runnable = new Runnable() {
            public void run() {
                Message msg = new Message();
                try {

                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("good_class", good_class);

                    String jsonRequest = request.toString();
                    String httpUrl = RennerelUrls.mall_user_good_list_url + "?request=" + jsonRequest;
                    if (good_class.equals("prop")) {
                        // Only prop requests add prop_type=1.
                        httpUrl = httpUrl + "&prop_type=1";
                    }
                    LogG.d("space_rs", "httpUrl: " + httpUrl);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each allow 5000 ms; a timeout reaches the generic catch
                    // below as GET_DATA_FAIL.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] data = CommonUtils.readFromStream(inputStream);
                        String strResult = new String(data, StandardCharsets.UTF_8);
                        LogG.d("space_rs", "strResult: " + strResult);
                        JSONObject jsonObject = new JSONObject(strResult);
                        // Youbi and ticket are taken before state is checked, so even a response
                        // with a non-1 state updates them.
                        if (jsonObject.has("youbi")) {
                            youbi = jsonObject.getInt("youbi");
                        }
                        if(jsonObject.has("ticket")){
                            MPGlobalData.SetTicket(jsonObject.getInt("ticket"),"SpaceActivity:getData");
                        }

                        // A response without an integer "state" throws JSONException and ends as
                        // GET_DATA_PARAM_ERROR.
                        int resultState = jsonObject.getInt("state");
                        if (resultState == 1) {
                            // 处理成功
                            String url_base = jsonObject.getString("url_base");
                            JSONArray dataArr = jsonObject.getJSONArray("data");

                            // 数据为空
                            if (dataArr.length() == 0) {
                                StringBuilder data_zero_info = new StringBuilder("没有可用的");
                                switch (good_class) {
                                    case "dress":
                                        data_zero_info.append("头像");
                                        mAvatarData = new ArrayList<Avatar>();
                                        break;
                                    case "bg":
                                        data_zero_info.append("背景");
                                        mBgData = new ArrayList<Bg>();
                                        break;
                                    case "prop":
                                        data_zero_info.append("道具");
                                        mPropData = new ArrayList<Prop>();
                                        break;
                                    case "title":
                                        data_zero_info.append("头衔");
                                        // With no titles, the selection is reset too; otherwise
                                        // updateTitle would still show a title that no longer
                                        // exists.
                                        curSelectedTitle = new Title(0,"");
                                        mTitleData = new ArrayList<Title>();
                                        break;
                                    case "exchange":
                                        data_zero_info = new StringBuilder("没有兑换记录");
                                        break;
                                }
                                msg.what = GET_DATA_ZERO;
                                msg.obj = data_zero_info.toString();
                                mHandler.sendMessage(msg);
                                return;
                            }

                            JSONObject object;
                            switch (good_class) {
                                case "dress":
                                    // 默认头像
                                    mAvatarData = new ArrayList<Avatar>();
                                    // The equipped avatar id is derived by Avatar.cur_id from the
                                    // stored id and its expiry. It is also written to the local
                                    // player info, so the header avatar in updateInfo follows it.
                                    int default_avatar_id = Avatar.cur_id(jsonObject.getInt("avatar_id"), jsonObject.getInt("avatar_expire"));
                                    PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ = default_avatar_id;
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        object = dataArr.getJSONObject(i);
                                        // The builder receives the equipped id along with url_base
                                        // and the JSON item.
                                        Avatar dress = Avatar.BuildSpaceAvatar(default_avatar_id, url_base, object);
                                        mAvatarData.add(dress);
                                        LogG.d("space_rs", "dress: " + object.toString());
                                    }
                                    break;
                                case "bg":
                                    mBgData = new ArrayList<Bg>();
                                    int default_bg_id = Bg.cur_id(jsonObject.getInt("bg_id"), jsonObject.getInt("bg_expire"));
                                    for (int j = 0; j < dataArr.length(); j++) {
                                        object = dataArr.getJSONObject(j);
                                        Bg dress = Bg.BuildSpaceBg(default_bg_id, url_base, object);
                                        mBgData.add(dress);
                                        LogG.d("space_rs", "dress: " + object.toString());
                                    }
                                    break;
                                case "prop":
                                    mPropData = new ArrayList<Prop>();
                                    for (int j = 0; j < dataArr.length(); j++) {
                                        object = dataArr.getJSONObject(j);
                                        Prop dress = Prop.BuildSpaceProp(url_base, object);
                                        mPropData.add(dress);
                                    }
                                    break;
                                case "title":
                                    // The selection is cleared before the loop, so a stale title
                                    // from an earlier load never stays selected.
                                    curSelectedTitle = new Title(0,"");
                                    mTitleData = new ArrayList<Title>();
                                    int default_title_id = Title.cur_id(jsonObject.getInt("title_id"), jsonObject.getInt("title_expire"));
                                    for (int j = 0; j < dataArr.length(); j++) {
                                        object = dataArr.getJSONObject(j);
                                        Title dress = new Title();
                                        // tid arrives as a string. A non-numeric value throws
                                        // NumberFormatException, which the generic catch turns
                                        // into GET_DATA_FAIL.
                                        dress.id_ = Integer.parseInt(object.getString("tid"));
                                        dress.name_ = object.getString("title");
                                        dress.setLevel(object.getString("level"));
                                        // The row whose id matches becomes both equipped and
                                        // selected. If none matches, curSelectedTitle stays
                                        // Title(0, "") while curTitle keeps its earlier value.
                                        if (dress.id_ == default_title_id) {
                                            dress.equiped_ = true;
                                            curTitle = dress;
                                            curSelectedTitle = dress;
                                        }
                                        mTitleData.add(dress);
                                        LogG.d("space_rs", "title: " + dress.name_);
                                    }
                                    break;
                                case "exchange":
                                    for (int j = 0; j < dataArr.length(); j++) {
                                        object = dataArr.getJSONObject(j);
                                    }
                                    break;
                            }
                            msg.what = GET_DATA_SUCCESS;
                            // The class travels in msg.obj so the handler rebinds the right
                            // adapter.
                            msg.obj = good_class;
                            mHandler.sendMessage(msg);
                        } else {
                            // 处理失败
                            msg.what = GET_DATA_FAIL;
                            // The server's info text is shown to the user as it arrives.
                            msg.obj = jsonObject.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // 链接错误
                        msg.what = GET_DATA_FAIL;
                        msg.obj = "获取用户商城物品时链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Also reached when a success response lacks keys such as url_base or data.
                    msg.what = GET_DATA_PARAM_ERROR;
                    msg.obj = "获取用户商城物品时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = GET_DATA_FAIL;
                    msg.obj = "获取用户商城物品时发生错误";
                    mHandler.sendMessage(msg);
                } finally {
                    // Runs on every exit, including the early return for empty data, so the lock
                    // never stays set.
                    space_get_data_process = false;
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Sends one use or equip request for a good, with the class, good id, count and extra value.
     * On success it updates the local lists and player info before posting USE_GOOD_SUCCESS.
     * Unlike getData, it has no in-flight guard.
     */
    private void useGood(final String good_class, final MallGood obj, final int num, final String ex) {
        Runnable runnable = new Runnable() {
            public void run() {
                Message msg = new Message();
                try {

                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("good_class", good_class);
                    request.put("good_id", obj.id_);
                    request.put("num", num);
                    request.put("ex", ex);

                    String jsonRequest = request.toString();
                    // Here the JSON request is URL-encoded as UTF-8 before it is appended, because
                    // ex may hold free text typed by the user.
                    String httpUrl = RennerelUrls.mall_good_use_url + "?request=" + URLEncoder.encode(jsonRequest, "UTF-8");
                    LogG.d("space_rs", "httpUrl: " + httpUrl);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] data = CommonUtils.readFromStream(inputStream);
                        String strResult = new String(data, StandardCharsets.UTF_8);
                        LogG.d("space_rs", "strResult: " + strResult);
                        JSONObject jsonObject = new JSONObject(strResult);
                        if (jsonObject.has("youbi")) {
                            youbi = jsonObject.getInt("youbi");
                        }
                        if(jsonObject.has("ticket")){
                            MPGlobalData.SetTicket(jsonObject.getInt("ticket"),"SpaceActivity:useGood");
                        }

                        int resultState = jsonObject.getInt("state");
                        if (resultState == 1) {
                            // 成功
                            if ("dress".equals(good_class)) {
                                // After a successful equip, only the matching avatar is flagged
                                // equipped and the rest are cleared. The header avatar id is
                                // updated so updateInfo shows it.
                                PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ = obj.id_;
                                for (Avatar dress : mAvatarData) {
                                    if (dress.id_ == obj.id_) {
                                        dress.equiped_ = true;
                                    } else {
                                        dress.equiped_ = false;
                                    }
                                }
                            } else if ("bg".equals(good_class)) {
                                // Same as the dress case, for backgrounds and the player's
                                // background id.
                                PlayerInfoManager.Instance().mLocalPlayerInfo.bg_id_ = obj.id_;
                                for (Bg dress : mBgData) {
                                    if (dress.id_ == obj.id_) {
                                        dress.equiped_ = true;
                                    } else {
                                        dress.equiped_ = false;
                                    }
                                }
                            } else if ("prop".equals(good_class)) {
                                String effect = ((Prop)obj).effect_;
                                // Only the changenick effect changes local state: the typed ex
                                // becomes the nickname, which updateInfo then shows. A null
                                // effect_ would throw in this switch and end as USE_GOOD_FAIL.
                                switch (effect) {
                                    case "exp":
                                        break;
                                    case "changenick":
                                        PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_ = ex;
                                        break;
                                }
                            } else if ("title".equals(good_class)) {
                                // Both titles are reset first, then set to the row whose id
                                // matches. When no row matches, as with the id 0 sent by
                                // cancel_title, both stay Title(0, "").
                                curTitle = curSelectedTitle = new Title(0, "");
                                for (Title dress : mTitleData) {
                                    if (dress.id_ == obj.id_) {
                                        dress.equiped_ = true;
                                        curTitle = dress;
                                        curSelectedTitle = dress;
                                    } else {
                                        dress.equiped_ = false;
                                    }
                                }
                            }
                            msg.what = USE_GOOD_SUCCESS;
                            msg.obj = good_class;
                            mHandler.sendMessage(msg);
                        } else {
                            // 处理失败
                            msg.what = USE_GOOD_ERROR;
                            msg.obj = jsonObject.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // 链接错误
                        msg.what = USE_GOOD_FAIL;
                        msg.obj = "使用商城物品链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = USE_GOOD_PARAM_ERROR;
                    msg.obj = "使用商城物品时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = USE_GOOD_FAIL;
                    msg.obj = "使用商城物品时发生错误";
                    mHandler.sendMessage(msg);
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Asks the server what extra value a prop needs before use. It stores label, confirm, hint,
     * type and the select options in fields, then posts CONFIRM_PROP_SUCCESS, which carries no
     * payload.
     */
    private void confirmProp(final Prop obj) {
        Runnable runnable = new Runnable() {
            public void run() {
                Message msg = new Message();
                try {

                    JSONObject request = new JSONObject();
                    request.put("token", MPGlobalData.mToken);
                    request.put("userid", MPGlobalData.mUid);
                    request.put("good_id", obj.id_);

                    String jsonRequest = request.toString();
                    String httpUrl = RennerelUrls.mall_prop_confirm_url + "?request=" + jsonRequest;
                    LogG.d("space_rs", "httpUrl: " + httpUrl);

                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] data = CommonUtils.readFromStream(inputStream);
                        String strResult = new String(data, StandardCharsets.UTF_8);
                        LogG.d("space_rs", "strResult: " + strResult);
                        JSONObject jsonObject = new JSONObject(strResult);
                        if (jsonObject.has("youbi")) {
                            youbi = jsonObject.getInt("youbi");
                        }
                        if(jsonObject.has("ticket")){
                            MPGlobalData.SetTicket(jsonObject.getInt("ticket"),"SpaceActivity:confrimProp");
                        }

                        int resultState = jsonObject.getInt("state");
                        if (resultState == 1) {
                            // 成功
                            label = jsonObject.getString("label");
                            confirm = jsonObject.getString("confirm");
                            hint = jsonObject.getString("hint");
                            control_type = jsonObject.getString("type");
                            // Replaced on every success, so options from an earlier prop never
                            // show in the spinner.
                            mOpData = new ArrayList<MallOp>();
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            if (dataArr.length() != 0) {
                                JSONObject object;
                                for (int i = 0; i < dataArr.length(); i++) {
                                    object = dataArr.getJSONObject(i);
                                    MallOp dress = new MallOp();
                                    // Each key is optional; a missing one leaves that MallOp field
                                    // at its default.
                                    if (object.has("id")) {
                                        dress.id_ = object.getInt("id");
                                    }
                                    if (object.has("key")) {
                                        dress.key_ = object.getString("key");
                                    }
                                    if (object.has("name")) {
                                        dress.name_ = object.getString("name");
                                    }
                                    mOpData.add(dress);
                                }
                            }
                            msg.what = CONFIRM_PROP_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            // 处理失败
                            msg.what = CONFIRM_PROP_FAIL;
                            msg.obj = jsonObject.getString("info");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // 链接错误
                        msg.what = CONFIRM_PROP_FAIL;
                        msg.obj = "检查道具能否使用时链接错误";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = CONFIRM_PROP_PARAM_ERROR;
                    msg.obj = "检查道具能否使用时参数错误";
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = CONFIRM_PROP_FAIL;
                    msg.obj = "检查道具能否使用时发生错误";
                    mHandler.sendMessage(msg);
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Opens the equip overlay for an avatar or background. An already equipped item gets a toast
     * instead, so re-equipping it is never sent.
     */
    private void showEquip(Dress mallGood) {
        if (mallGood.equiped_) {
            UIUtils.BetterToastShort(this, "已装备");
            return;
        }
        // Remembered for the mall_equip button, which sends curDress.
        curDress = mallGood;
        Glide.with(this).load(curDress.pic_).placeholder(R.drawable.logo).into(mall_pic);
        mall_additional_exp.setText(getAddexpString(curDress.additional_exp_));
        mall_good_name.setText(curDress.name_);
        equip_dialog.setVisibility(View.VISIBLE);
        use_dialog.setVisibility(View.GONE);
        mall_dialog_wrap.setVisibility(View.VISIBLE);
    }

    /**
     * A prop that passes canUse opens the use overlay and becomes curProp. Otherwise only the
     * not-usable panel is shown, and curProp is left unchanged.
     */
    private void showUse(Prop mallGood) {
        if (mallGood.canUse()) {
            curProp = mallGood;
            Glide.with(this).load(curProp.pic_).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.logo).into(prop_pic);
            use_good_msg.setText(curProp.msg_);
            use_good_name.setText(curProp.name_);
            equip_dialog.setVisibility(View.GONE);
            use_dialog.setVisibility(View.VISIBLE);
            mall_dialog_wrap.setVisibility(View.VISIBLE);
            not_use_dialog.setVisibility(View.GONE);
        } else {
            equip_dialog.setVisibility(View.GONE);
            use_dialog.setVisibility(View.GONE);
            mall_dialog_wrap.setVisibility(View.GONE);
            not_use_dialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the confirm overlay for curProp. ex, control_type and confirm are cleared first, so
     * values from an earlier prop can neither satisfy nor block the confirm button.
     */
    private void showConfirm() {
        ex = "";
        control_type = "";
        confirm = "";
        // Only props with ex_ equal to 1 fetch an extra control. For others, the content stays
        // hidden and the confirm button sends ex "".
        if (1 == curProp.ex_) {
            confirmProp(curProp);
        }
        Glide.with(this).load(curProp.pic_).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.logo).into(prop_pic2);
        // Hidden until CONFIRM_PROP_SUCCESS lets updateDialogConfirm fill it.
        mall_confirm_content.setVisibility(View.INVISIBLE);
        mall_dialog_confirm.setVisibility(View.VISIBLE);
    }

    // 更新 confirm 弹出结构的内容
    public void updateDialogConfirm() {
        // Builds the extra control from the fields set by confirmProp. An input shows label,
        // confirm text and hint. A select gets a new adapter over mOpData.
        if (control_type.equals("input")) {
            mall_confirm_label.setText(label);
            ex_confirm.setText(confirm);
            // Clears any text typed for a previous prop.
            ex_input.setText("");
            ex_input.setHint(hint);
            ex_input.setVisibility(View.VISIBLE);
            ex_select.setVisibility(View.GONE);
            mall_confirm_content.setVisibility(View.VISIBLE);
        } else if (control_type.equals("select")) {
            mall_confirm_label.setText(label);
            ex_confirm.setText(confirm);
            ArrayAdapter<MallOp> adapter2 = new ArrayAdapter<>(this, R.layout.spinner_item, mOpData);
            adapter2.setDropDownViewResource(R.layout.gift_control_player_spinner_dropdown_item);
            ex_select.setAdapter(adapter2);
            // The listener writes the chosen option into ex, which the confirm button then sends.
            ex_select.setOnItemSelectedListener(new OpSpinnerListener());
            ex_select.setVisibility(View.VISIBLE);
            ex_input.setVisibility(View.GONE);
            mall_confirm_content.setVisibility(View.VISIBLE);
        } else {
            // Any other type, including the "" set by showConfirm, keeps the extra control hidden.
            mall_confirm_content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the equip or use overlay. With clear true it also resets curProp and removes the grid
     * cover. showConfirm's path passes false so the prop survives into the confirm step.
     */
    private void close_dialog(boolean clear) {
        mall_dialog_wrap.setVisibility(View.GONE);
        // A curProp with id 0 is already blank, so no rebind is needed.
        if (clear && curProp.id_ != 0) {
            // 清除curProp内容
            curProp = new Prop(0, "");
            updateGoodView("prop");
        }
    }

    private void close_dialog_not_use() {
        not_use_dialog.setVisibility(View.GONE);
    }

    /**
     * Always clears curProp, so a later confirm cannot send a prop whose overlay was dismissed.
     */
    private void close_dialog_confirm() {
        mall_dialog_confirm.setVisibility(View.GONE);
        if (curProp.id_ != 0) {
            // 清除curProp内容
            curProp = new Prop(0, "");
            updateGoodView("prop");
        }
    }

    /**
     * Example: 1.5 gives the bonus text with "1.5". A whole value such as 2 prints as "2.0",
     * because a double is concatenated.
     */
    private String getAddexpString(double add_exp) {
        return "可获" + add_exp + "倍经验加成";
    }

    /**
     * isDefault true forces a fetch. cur_good_class_index already equals the default index 0, so a
     * plain tab click would see no change and skip the request.
     */
    private void setDefalutGoodType() {
        if (!goodClassTabs.isEmpty()) {
            RadioButton defaultRB = goodClassTabs.get(default_good_class_index);
            UpdateGoodType(defaultRB, true);
        }
    }

    /**
     * Switches the visible tab. While a request runs, the switch is refused and the clicked tab,
     * which the radio button has just checked by itself, is unchecked again. Otherwise the clicked
     * tab's view is shown and the others hidden.
     */
    private void UpdateGoodType(View view, boolean isDefault) {
        int vid = view.getId();
        if (space_get_data_process) {
            for (int i = 0; i < goodClassTabs.size(); i++) {
                RadioButton rb = goodClassTabs.get(i);
                // The open tab is left alone; only a different clicked tab is unchecked.
                if (vid == rb.getId() && i != cur_good_class_index) {
                    rb.setChecked(false);
                }
            }
            UIUtils.BetterToastShort(this, "正在请求数据中...");
        } else {
            for (int i = 0; i < goodClassTabs.size(); i++) {
                RadioButton rb = goodClassTabs.get(i);
                if (vid == rb.getId()) {
                    boolean diff = false;
                    if (i != cur_good_class_index) {
                        diff = true;
                    }
                    cur_good_class_index = i;
                    good_class = goodTypes.get(i);
                    // Example: on the prop tab (index 2), clicking prop again gives diff false, so
                    // no request is sent and only visibility and check states are re-applied.
                    if (diff || isDefault) {
                        getData(good_class);
                    }

                    // Every tab is visited, so exactly one view is visible and one button checked
                    // afterwards.
                    tabViews.get(i).setVisibility(View.VISIBLE);
                    rb.setChecked(true);
                } else {
                    tabViews.get(i).setVisibility(View.GONE);
                    rb.setChecked(false);
                }
            }
        }
    }

    /**
     * Fills the header from global player data. VIP level 0 hides the icon with INVISIBLE, keeping
     * its space in the layout.
     */
    private void updateInfo() {
        int vipLevel = DataManager.Instance().ToVipLevel(PlayerInfoManager.Instance().mLocalPlayerInfo.vip_);
        if (vipLevel == 0) {
            vipIcon.setVisibility(View.INVISIBLE);
        } else {
            int iconId = DataManager.Instance().GetRoomPlayerListVipIcon(vipLevel);
            vipIcon.setImageResource(iconId);
            vipIcon.setVisibility(View.VISIBLE);
        }

        ResourceUtils.LoadAvatarAIntoView(playerAvatar, PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_);

        playerName.setText(PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_);

        // The ticket count is read from MPGlobalData, which the three requests update through
        // SetTicket. Youbi comes from this activity's own field.
        ticketNum.setText(MPGlobalData.ticket + "");

        youbiNum.setText(youbi + "");
    }

    /**
     * Hands the adapter the current list reference, needed because getData replaces the lists.
     * Objects.equals also accepts a null class, which matches nothing.
     */
    public void updateGoodView(String good_class) {
        if (Objects.equals(good_class, "dress")) {
            mAvatarAdapter.setmData(mAvatarData);
        } else if (Objects.equals(good_class, "bg")) {
            mBgAdapter.setmData(mBgData);
        } else if (Objects.equals(good_class, "prop")) {
            mPropAdapter.setmData(mPropData);
        } else if (Objects.equals(good_class, "title")) {
            mTitleAdapter.setmData(mTitleData);
            // The title tab also refreshes the labels for the current and selected titles.
            updateTitle();
        } else if (Objects.equals(good_class, "exchange")) {
        }
    }

    /**
     * color_ of each title is used as a color resource id. Both titles must be non-null;
     * curSelectedTitle is non-null here because this is reached only after a title load.
     */
    public void updateTitle() {
        cur_title_name.setText(curTitle.name_);
        cur_title_name.setTextColor(ResourceUtils.GetResources().getColorStateList(curTitle.color_));
        cur_select_title_name.setText(curSelectedTitle.name_);
        cur_select_title_name.setTextColor(ResourceUtils.GetResources().getColorStateList(curSelectedTitle.color_));
    }

    /**
     * Shows a text in a modal dialog; the handler uses it for connection and parse failures.
     */
    public void ShowInfo(String tipsMsg) {
        CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog, tipsMsg);
    }

    /**
     * Keeps ex in step with the spinner: an option's key_ is used when non-empty, otherwise its
     * id_ as text. Example: key "" and id 7 give ex "7".
     */
    class OpSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            MallOp op = (MallOp) ex_select.getSelectedItem();
            if (op == null) {
                ex = "";
            } else {
                ex = "".equals(op.key_)?op.id_+"" : op.key_;
            }
            LogG.d("spaceOpSpinnerListener", "onItemSelected:uid:" + ex);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
