/*
 * Builds a gift-sending panel: a horizontal list of gifts, a horizontal list of count options for
 * the chosen gift, a spinner of possible receivers, the player's ticket and level readouts, and a
 * charge sub-panel. Selecting a gift resets the count list to that gift's first option and
 * refreshes the HTML description bubble. Pressing send works out the ticket cost and either asks
 * for confirmation through a dialog that calls back into sendGift by reflection, or calls sendGift
 * directly. The fields curGift, curNum and uid hold the current choice and are read by the
 * adapters, the description bubble and the send path. The in_send flag blocks repeat sends until
 * onSendGiftCallback clears it.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.ArrowsDrawable;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.Gift;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.networkG.NetworkHttpGRoom;
import com.rennerel.mobileplatform.ui.adapter.SuperRecyAdapter;
import com.rennerel.mobileplatform.utils.DisplayUtil;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Inflates its own layout in every constructor, so the view is usable as soon as it is built in
 * code or from XML.
 */
public class GiftControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Spinner entry pairing a player id with the nickname shown for it.
     */
    class UserSpinnerData {
        int _uid;
        String _nickname;
        UserSpinnerData(int uid, String nickname) {
            _uid = uid;
            _nickname = nickname;
        }

        /**
         * ArrayAdapter displays each item through toString, so the spinner rows show the nickname.
         */
        @Override
        public String toString() {
            return _nickname;
        }
    }

    /**
     * Keeps uid in step with whichever receiver the spinner currently shows.
     */
    class UserSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Reads the spinner's selection instead of the position argument; an empty selection
            // sets uid to 0, which confirmSendGift and sendGift then look up as the receiver.
            UserSpinnerData data = (UserSpinnerData)infoUserName.getSelectedItem();
            if(data == null){
                uid = 0;
            }else {
                uid = data._uid;
            }
            LogG.d(TAG, "onItemSelected:uid:" + uid);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Callback for the owner to remove or hide this panel when the empty area is tapped.
     */
    public interface GiftControlViewListener{
        void OnClose();
    }

    private Context mContext;

    /**
     * True from the moment a gift request is created until onSendGiftCallback runs; onClick
     * rejects further sends while it is set.
     */
    private boolean in_send = false;
    private RecyclerView giftList;
    private ArrayList<Gift> gifts;             // 礼物列表
    /**
     * Null only when DataManager returns no gifts, and UpdateGiftMessage then does nothing.
     */
    private Gift curGift;                      // 选中的礼物
    private SuperRecyAdapter<Gift> giftsAdapter;

    private RecyclerView numList;
    private ArrayList<Gift.GiftConfig> giftNums;             // 当前礼物数量列表
    private ArrayList<Integer> numsValue = new ArrayList<>();
    private int cur_num_index;
    /**
     * Count option currently chosen; the count adapter compares each row against it to decide
     * which row is checked.
     */
    private Gift.GiftConfig curNum;                         // 选中的礼物数量
    private ArrayList<RadioButton> nums = new ArrayList<>();
    private SuperRecyAdapter<Gift.GiftConfig> numsAdapter;

    private Spinner infoUserName;
    private TextView infoTicketNum;
    private TextView haoqiLevel;
    private ProgressBar haoqiProcess;
    private TextView heatLevel;
    private ProgressBar heatProcess;
    private Button btnCharge;
    private TextView btnSend;
    private TextView giftMessage;
    private LinearLayout btnSendGroup;

    private ChargeControlGroupView chargeControlGroupView;

    private GiftControlView.GiftControlViewListener mListener;

    /**
     * Player id of the gift receiver, set by updateData and then overwritten by the spinner
     * listener on each selection.
     */
    private int uid;

    private String TAG = "gift control view";

    public GiftControlView(Context _context) {
        super(_context);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.gift_control_view, this);
        initViews();
}

    public GiftControlView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.gift_control_view, this);
        initViews();
    }

    public GiftControlView(Context _context, AttributeSet attrs, int defStyleAttr) {
        super(_context, attrs, defStyleAttr);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.gift_control_view, this);
        initViews();
    }

    /**
     * Order matters: initGift sets curGift and giftMessage, which initGiftNums needs for its
     * default count and first description, before the spinner and charge views are looked up.
     */
    private void initViews() {
        findViewById(R.id.panel).setOnClickListener(this);
        findViewById(R.id.empty_close).setOnClickListener(this);
        initGift();
        initGiftNums();
        initGiftValueBlock();
        initCharge();
    }


    /**
     * Takes the gift list from DataManager, preselects the first gift, binds it to a horizontal
     * list and styles the description bubble with an arrow drawable.
     */
    private void initGift() {
        // 设置列表
        gifts = DataManager.Instance().GetGifts();
        if(gifts.size() > 0)  {
            curGift = gifts.get(0);
        }
        giftList = this.findViewById(R.id.gift_list);

        (giftsAdapter = new SuperRecyAdapter<Gift>(getContext(), gifts, R.layout.list_item_gift) {
            // _position: 数据项下标 _viewPosition: 屏幕上显示的select项下标
            @Override
            public void bindView(ViewHolder holder, Gift gift, int _position, int _viewPosition) {
                // Only rows whose data index matches their display index are drawn; any other row
                // is hidden and marked not recyclable so it is not reused.
                if (_position == _viewPosition) {
                    Glide.with(GiftControlView.this.getContext()).load(gift._res)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) holder
                                    .getView(R.id.pic));

                    // The row for the selected gift gets the highlight colour and every other row
                    // is transparent, so notifyDataSetChanged in setGift moves the highlight.
                    if(curGift.equals(gift)) {
                        holder.setBackground(R.id.parent, R.color.gift_cur_bg);
                    }else{
                        holder.setBackground(R.id.parent, R.color.transparent);
                    }
                } else {
                    holder.setIsRecyclable(false);
                    holder.setViewVisable(R.id.parent, View.GONE);
                }
            }
            private final int limit = 10;
            @Override
            public int getItemCount() {
                return gifts.size();
            }
        }).setOnItemClickListener(new SuperRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int realPosition) {
                // The click position is reduced modulo the list size, so for example position 12
                // with 10 gifts selects index 2.
                Gift data = giftsAdapter.getItem(realPosition % gifts.size());
                if (data == null) return;
                setGift(data);
            }
        });

        // 设置布局管理器
        LinearLayoutManager layoutManager =new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
        // 设置空间适配器
        giftList.setAdapter(giftsAdapter);

        // 气泡TextView
        ArrowsDrawable pop = new ArrowsDrawable(Gravity.BOTTOM,  DisplayUtil.dp2px(mContext,8));
        // Sizes are given in dp and turned into pixels for the current screen density, so the
        // arrow and rounded corners keep the same size across devices.
        pop.setArrowsRadius(DisplayUtil.dp2px(mContext,3));
        pop.setArrowsHeight(DisplayUtil.dp2px(mContext,14));
        pop.setArrowsWidth(DisplayUtil.dp2px(mContext,21));
        pop.setCornerRadius( DisplayUtil.dp2px(mContext, 15));
        pop.setPadding(DisplayUtil.dp2px(mContext,10),
                DisplayUtil.dp2px(mContext,5),
                DisplayUtil.dp2px(mContext,10),
                DisplayUtil.dp2px(mContext,5));
        pop.setColor(mContext.getResources().getColor(R.color.gift_message_bg));
        giftMessage = findViewById(R.id.gift_message);
        giftMessage.setBackground(pop);

    }

    private void initGiftNums() {
        // Starts with the preselected gift's count options, or an empty list when there is no
        // gift.
        giftNums = curGift != null ? curGift.configArrayList : new ArrayList<Gift.GiftConfig>();
        // Called before numsAdapter exists, which is why setDefalutNum uses setNum without a
        // refresh.
        setDefalutNum();

        UpdateGiftMessage();

        // 设置列表
        (numsAdapter = new SuperRecyAdapter<Gift.GiftConfig>(getContext(), giftNums, R.layout.list_item_gift_num) {
            // _position: 数据项下标 _viewPosition: 屏幕上显示的select项下标
            @Override
            public void bindView(ViewHolder holder, Gift.GiftConfig giftConfig, int _position, int _viewPosition) {
                LogG.d("initGiftConfig", _position + " | " + _viewPosition);
                // Non-matching rows are hidden and marked not recyclable, following the same rule
                // as the gift list.
                if (_position == _viewPosition) {
                    holder.setText(R.id.num, ""+giftConfig._num);
                    // The first and last rows get end-cap backgrounds and the middle rows a plain
                    // one, so for three options the indexes 0, 1 and 2 map to first, middle and
                    // last.
                    if(_position == 0) {
                        holder.setBackground(R.id.num, R.drawable.gift_num_btn_first);
                    }else if(giftNums.size() == (_position+1)){
                        holder.setBackground(R.id.num, R.drawable.gift_num_btn_last);
                    }else{
                        holder.setBackground(R.id.num, R.drawable.gift_num_btn);
                    }

                    // Checks only the row equal to curNum, so a refresh after setNum moves the
                    // check mark.
                    if(curNum.equals(giftConfig)) {
                        holder.setChecked(R.id.num, true);
                    }else{
                        holder.setChecked(R.id.num, false);
                    }

                } else {
                    holder.setIsRecyclable(false);
                    holder.setViewVisable(R.id.parent, View.GONE);
                }
            }

            @Override
            public int getItemCount() {
                return giftNums.size();
            }
        }).setOnItemClickListener(new SuperRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int realPosition) {
                // Maps the click position into the count list with a modulo before setNum
                // refreshes the list and the description.
                Gift.GiftConfig data = numsAdapter.getItem(realPosition % giftNums.size());
                if (data == null) return;
                setNum(data, true);
            }
        });

        // 设置布局管理器
        LinearLayoutManager layoutManager =new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        numList = this.findViewById(R.id.num_list);
        numList.setLayoutManager(layoutManager);
        // 设置空间适配器
        numList.setAdapter(numsAdapter);

    }

    private void initGiftValueBlock() {
        infoUserName = this.findViewById(R.id.info_user_name);
        UserSpinnerListener userSpinnerListener = new UserSpinnerListener();
        // The listener writes the chosen player's id into uid, which the send path reads.
        infoUserName.setOnItemSelectedListener(userSpinnerListener);

        infoTicketNum = findViewById(R.id.info_ticket_num);
        haoqiLevel = findViewById(R.id.haoqi_level);
        heatLevel = findViewById(R.id.heat_level);
        haoqiProcess = findViewById(R.id.haoqi_process);
        heatProcess = findViewById(R.id.heat_process);
        btnCharge = findViewById(R.id.btn_charge);
        btnCharge.setOnClickListener(this);
        btnSend = findViewById(R.id.btn_send);
        btnSendGroup = findViewById(R.id.btn_send_group);
        btnSendGroup.setOnClickListener(this);
    }

    private void initCharge() {
        chargeControlGroupView = findViewById(R.id.charge_control);
    }

    /**
     * Opens the charge sub-panel, but only if the layout contains it.
     */
    protected void ShowPay()
    {
        if(chargeControlGroupView != null) {
            chargeControlGroupView.OnOpen();
        }
    }

    /**
     * Switching gifts highlights the new gift, replaces giftNums with its options, picks the first
     * count and pushes the new list into the count adapter.
     */
    private void setGift(Gift curGift) {
        this.curGift = curGift;
        giftsAdapter.notifyDataSetChanged();

        // If the new gift has no options, setDefalutNum leaves curNum at its previous value.
        giftNums = curGift.configArrayList;
        setDefalutNum();
        updateNum(true);
    }

    /**
     *  刷新数量列表及礼物说明
     */
    public void updateNum(boolean replaceData) {
        // The adapter was built around the previous list, so a replaced giftNums is handed over
        // with setmData; a changed selection alone only needs a redraw.
        if(replaceData) {
            numsAdapter.setmData(giftNums);
        }else{
            numsAdapter.notifyDataSetChanged();
        }
        UpdateGiftMessage();
    }

    /**
     * With refresh false only curNum changes, which keeps this usable before numsAdapter is
     * created.
     */
    private void setNum(Gift.GiftConfig data, boolean refresh) {
        curNum = data;
        if(refresh){
            updateNum(false);
        }
    }

    /**
     * Chooses the first count option; an empty list leaves curNum unchanged.
     */
    private void setDefalutNum() {
        if(giftNums.size() > 0) {
            curNum = giftNums.get(0);
            setNum(giftNums.get(0), false);
        }
    }

    /**
     * Asks the gift for its description at the chosen count and renders it as HTML; it does
     * nothing until both a gift and a count exist.
     */
    private void UpdateGiftMessage() {
        if(curGift == null || curNum == null) {
            return;
        }
        String message = curGift.getMessage(curNum._num);
        giftMessage.setText(Html.fromHtml(message));
    }

    public void onResume() {
        if(chargeControlGroupView != null) {
            chargeControlGroupView.onResume();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge:
                ShowPay();
                break;
            case R.id.empty_close:
                closeSelf();
                break;
            case R.id.btn_send_group:
                LogG.d(TAG, "in_send:"+in_send);
                // Blocks a second send while a request is in progress, until onSendGiftCallback or
                // a missing receiver clears the flag.
                if(in_send) {
                    UIUtils.BetterToastShort(mContext, "正在送礼中");
                    return;
                }

                confirmSendGift();
                break;
        }
    }

    /**
     * Asks for confirmation only when the cost is positive, the ticket balance is strictly greater
     * than the cost, and the receiver is known; every other case goes straight to sendGift.
     */
    private void confirmSendGift() {

        // Cost is the unit price times the count, for example price 5 and count 10 give 50, and a
        // balance of exactly 50 skips the dialog.
        final int need_ticket = curGift._price * curNum._num;
        LogG.d(TAG, "need_ticket:"+need_ticket);
        PlayerInfo receiver = PlayerInfoManager.Instance().GetPlayer(uid);
        if(need_ticket > 0 && MPGlobalData.ticket > need_ticket && receiver != null) {
            try {
                final String nick_name = receiver.nick_name_;
                final int num = curNum._num;
                final String gift_name = curGift._name;
                // getMethod only finds public methods, so sendGift has to stay public and take no
                // arguments for this lookup to succeed.
                Method method = getClass().getMethod("sendGift");
                // The dialog receives the reflective handle and this view as its target, together
                // with a message naming the cost, receiver, count and gift.
                CommonConfirmDialog.showDialog(mContext, R.style.CommonAlertDialog, R.string.alert_dialog_title,
                        "确定消耗 " + need_ticket + " 点券给 " + nick_name + " 赠送 " + num + " 个 " + gift_name + " 吗？",
                        R.string.present, R.string.cancel, method, this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                LogG.d(TAG, "NoSuchMethodException");
            }

        }else{
            sendGift();
        }
    }

    /**
     * Looks up the receiver again from uid, then sets in_send and creates the network request with
     * the selected gift id and count, the local player's nickname, and the receiver's id and
     * nickname.
     */
    public void sendGift() {
        PlayerInfo receivePlayer = PlayerInfoManager.Instance().GetPlayer(uid);
        // With no known receiver it shows a short toast and clears in_send, so the send button
        // stays usable.
        if(receivePlayer == null) {
            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            in_send = false;
            return;
        }

        // The target id list is passed to the request without being filled.
        ArrayList<Integer> targetUids = new ArrayList<>();

        in_send = true;
        new NetworkHttpGRoom.PresentGift2Player(
                1,
                targetUids, curGift._id, curNum._num,
                PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_,
                receivePlayer.mUid, receivePlayer.nick_name_,
                "send gift");
    }

    private void closeSelf() {
        if(mListener != null) {
            mListener.OnClose();
        }
    }

    // 礼物选项数据更新
    public void updateData(int cur_uid, int[] players) {
        // Uses the given id as the receiver until the spinner reports its own selection through
        // UserSpinnerListener.
        uid = cur_uid;
        LogG.d(TAG, "updateData:uid:"+uid);

        //赠送对象
        ArrayList<UserSpinnerData> userStringList = new ArrayList<>();

        PlayerInfo player;
        // The current receiver, when known, goes first in the list, so it becomes the spinner's
        // initial selection.
        player = PlayerInfoManager.Instance().GetPlayer(cur_uid);
        if(player != null) {
            userStringList.add(new UserSpinnerData(player.mUid, player.nick_name_));
        }

        for(int playerId : players) {
            // Skips empty ids, the receiver already added and the local player, so for cur_uid 7
            // and players {0, 7, 3} only player 3 can be added.
            if(playerId == 0 || (player != null && playerId == player.mUid) || playerId == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)
                continue;
            PlayerInfo other = PlayerInfoManager.Instance().GetPlayer(playerId);
            // Adds other players only if they are known and IsPlaying returns true.
            if(other != null && other.IsPlaying())
                userStringList.add(new UserSpinnerData(other.mUid, other.nick_name_));
        }

        ArrayAdapter<UserSpinnerData> spinnerAdapter =
                new ArrayAdapter<>(mContext, R.layout.spinner_item, userStringList);
        spinnerAdapter.setDropDownViewResource(R.layout.gift_control_player_spinner_dropdown_item);
        // Replacing the adapter resets the selection, which then drives uid through the listener.
        infoUserName.setAdapter(spinnerAdapter);

        // Refreshes the ticket count and level bars each time the receiver list is rebuilt.
        updatePlayerGiftInfo();
    }

    /**
     * Copies the ticket balance from MPGlobalData and the level and progress values from
     * DataManager into the info widgets.
     */
    public void updatePlayerGiftInfo() {
        infoTicketNum.setText("" + MPGlobalData.ticket);
        haoqiLevel.setText("Lv"+ DataManager.Instance().mDataPlayerGiftData.haoqi_level);
        heatLevel.setText("Lv"+ DataManager.Instance().mDataPlayerGiftData.heat_level);
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum.
        haoqiProcess.setMax(DataManager.Instance().mDataPlayerGiftData.haoqi_max);
        haoqiProcess.setProgress(DataManager.Instance().mDataPlayerGiftData.haoqi_process);
        heatProcess.setMax(DataManager.Instance().mDataPlayerGiftData.heat_max);
        heatProcess.setProgress(DataManager.Instance().mDataPlayerGiftData.heat_process);
    }

    /**
     * Clears the send lock so the send button works again after a request completes.
     */
    public void onSendGiftCallback() {
        in_send = false;
    }

    public void setGiftControlViewListener(GiftControlView.GiftControlViewListener listener) {
        mListener = listener;
    }
}
