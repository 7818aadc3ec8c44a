/*
 * Shows one player's detail card. query stores the player id and constructs a GamePlayerInfoDetail
 * lobby request. The view registers with MessageDispatcher when it is built, waits for a
 * data_game_info_detail_update_ message carrying that same id, and then fills every field from the
 * PlayerInfoManager entry. Each refresh sets the text and visibility of every field and badge,
 * because the same card is reused for whichever player was queried last. Taps on the backdrop or
 * the close button report OnClose to the listener, which owns hiding the card; the record button
 * opens the record screen, or the login screen when no one is logged in.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.BbsUserGroupConfig;
import com.rennerel.mobileplatform.config.TitleListConfig;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.bbs.UserGroup;
import com.rennerel.mobileplatform.data.mall.Title;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGLobby;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

public class PlayerInfoDetailView extends LinearLayout implements View.OnClickListener,
                                                                  MessageHandler
{
    /**
     * Callback through which the card asks its owner to hide it; nothing in this class changes the
     * card's own visibility.
     */
    public interface PlayerInfoDetailListener
    {
        void OnClose();
    }
    
    /**
     * All three constructors inflate the same layout into this view and then call initViews, so
     * every field is bound and the message handler registered however the view is created.
     */
    public PlayerInfoDetailView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_info_detail_view, this);
        initViews();
    }
    
    public PlayerInfoDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_info_detail_view, this);
        initViews();
    }
    
    public PlayerInfoDetailView(Context context)
    {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_info_detail_view, this);
        initViews();
    }
    
    /**
     * Binds the child views and registers for detail-update messages; it must run after inflation,
     * since findViewById only searches the inflated children.
     */
    private void initViews()
    {
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_game_info_detail_update_);
        
        root = (LinearLayout)findViewById(R.id.root);
        root.setOnClickListener(this);
        
        wrap = (LinearLayout)findViewById(R.id.wrap);
        // wrap gets this listener, but onClick has no case for it, so a tap that lands on wrap is
        // taken there and does not close the card.
        wrap.setOnClickListener(this);
        
        vip_img = (ImageView)findViewById(R.id.vip_img);
        
        nick_value = (TextView)findViewById(R.id.nick_value);
        uid_value = (TextView)findViewById(R.id.uid_value);
        level_value = (TextView)findViewById(R.id.level_value);
        exp_additional = (TextView)findViewById(R.id.exp_additional);
        guild_value = (TextView)findViewById(R.id.guild_value);
        guild_role = (TextView)findViewById(R.id.guild_role);
        guild_level = (TextView)findViewById(R.id.guild_level);
        title_value = (TextView)findViewById(R.id.title_value);
        title_level = (TextView)findViewById(R.id.title_level);
        ranking_haoqi = (TextView)findViewById(R.id.ranking_haoqi);
        ranking_power = (TextView)findViewById(R.id.ranking_power);
        ranking_in = (TextView)findViewById(R.id.ranking_in);
        // recode_btn is the only entry to show_record.
        recode_btn = (TextView)findViewById(R.id.recode_btn);
        recode_btn.setOnClickListener(this);

        haoqi_value = (TextView)findViewById(R.id.haoqi_value);
        heat_value = (TextView)findViewById(R.id.heat_value);
        bbs_role_img = (ImageView)findViewById(R.id.bbs_role_img);
        bbs_role = (TextView)findViewById(R.id.bbs_role);
        bbs_thread = (TextView)findViewById(R.id.bbs_thread);
        bbs_sign = (TextView)findViewById(R.id.bbs_sign);
        visit_value = (TextView)findViewById(R.id.visit_value);
        close = (ImageButton)findViewById(R.id.close);
        close.setOnClickListener(this);
    }
    
    /**
     * The card leaves its window only when its screen ends, so the registration from initViews
     * ends here.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onClick(View v)
    {
        // root and close both end in close(), so a tap on the backdrop dismisses the card the same
        // way as the button.
        switch (v.getId())
        {
            case R.id.root:
            case R.id.close:
                close();
                break;
            case R.id.recode_btn:
                show_record();
                break;
        }
    }
    
    @Override
    public boolean HandleMessage(String message, Object param1, Object param2)
    {
        // Only the update for the id last passed to query is applied, so a late reply for an
        // earlier player carries a different uid and is ignored. param1 must hold an Integer,
        // because the cast unboxes it.
        if (message == MessageDefine.data_game_info_detail_update_)
        {
            int uid = (int)param1;
            if (uid == uid_)
                updateViews(uid);
        }
        // Returns true for every message, including those it ignores.
        return true;
    }
    
    /**
     * Requires an entry for uid in PlayerInfoManager, because player is dereferenced without a
     * check. Also stores uid as uid_, so a later record request uses the player shown.
     */
    private void updateViews(int uid)
    {
        uid_ = uid;
        
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid_);
        
        int vip_level = DataManager.Instance().ToVipLevel(player.vip_);
        vip_img.setImageResource(DataManager.Instance().GetRoomPlayerListVipIcon(vip_level));
        // The icon resource is set first for any level; level 0 then hides it, and any other level
        // shows the icon DataManager chose.
        if (vip_level == 0)
            vip_img.setVisibility(View.GONE);
        else
            vip_img.setVisibility(View.VISIBLE);
        
        nick_value.setText(player.nick_name_);
        // Appending "" turns the number into text; a bare int passed to setText would be read as a
        // string resource id.
        uid_value.setText(player.mUid + "");
        level_value.setText("Lv" + player.level_);
        exp_additional.setText(player.GetExpAdd());
        
        update_auth(player);
        
        guild_value.setText(player.guild_name);
        // A player with guild_level 5 and a non-empty guild name shows Lv5; with an empty name the
        // level text is blanked.
        if( player.guild_name.equals("") )
        {
            guild_value.setVisibility(View.GONE); //公会名字为空也不显示公会等级
            guild_level.setText("");
        }
        else
        {
            guild_value.setVisibility(View.VISIBLE);
            guild_level.setText("Lv"+ player.guild_level );
        }
        
        String guild_job = player.GetGuildRoleName();
        guild_role.setText(player.GetGuildRoleName());
        // An empty role name hides the role view, so no gap is left for it.
        if (guild_job.equals(""))
            guild_role.setVisibility(View.GONE);
        else
            guild_role.setVisibility(View.VISIBLE);
        
        Title title = TitleListConfig.Instance().GetTitleById(player.title_id_);
        // A missing title or one with id 0 blanks both title texts. Otherwise name and level share
        // the colour list loaded from the resource id title.color_.
        if (title == null || title.id_ == 0)
        {
            title_value.setText("");
            title_level.setText("");
        }
        else
        {
            ColorStateList colorStateList = ResourceUtils.GetResources().getColorStateList(title.color_);
            title_value.setText(title.name_);
            title_value.setTextColor(colorStateList);
            title_level.setText("Lv" + title.level_);
            title_level.setTextColor(colorStateList);
        }
        
        // Appending "" makes the numbers text, for the same reason as the id above.
        haoqi_value.setText(player.haoqi + "");
        heat_value.setText(player.heat + "");
        
        UserGroup user_group = BbsUserGroupConfig.Instance().GetUserGroupById(player.bbs_user_group);
        // If no user group matches bbs_user_group, the group icon and name are hidden. Otherwise
        // UIUtils loads the icon from its URL through mContext and both are shown.
        if (user_group == null)
        {
            bbs_role_img.setVisibility(View.GONE);
            bbs_role.setText("");
            bbs_role.setVisibility(View.GONE);
        }
        else
        {
            UIUtils.glideLoadBbsUserGroupIcon(mContext, bbs_role_img, user_group.icon_url);

            LogG.d("PlayerInfoDetailView", user_group.icon_url);

            bbs_role_img.setVisibility(View.VISIBLE);
            bbs_role.setText(user_group.name_);
            bbs_role.setVisibility(View.VISIBLE);
        }
        // Joins the counts into one line; for example, bbs_subject 12 and bbs_view 340 give
        // 12帖/340views.
        bbs_thread.setText(player.bbs_subject + "帖/" + player.bbs_view + "views");
        bbs_sign.setText(player.sign_in + "签");
        visit_value.setText(player.visit + "次");
    }
    
    /**
     * Sets each badge from its PlayerInfo check. Every badge is set to VISIBLE or GONE on each
     * call, because the card is reused and a badge left from the previous player would otherwise
     * stay on screen.
     */
    private void update_auth(PlayerInfo player)
    {
        // 非绑定的匿名用户所有图标都不显示
        if (player.mUid == 0)
        {
            // mUid 0 hides all fourteen badges and returns before any Have check is called.
            findViewById(R.id.shenhao).setVisibility(GONE);
            findViewById(R.id.exp_card).setVisibility(GONE);
            findViewById(R.id.anchor).setVisibility(GONE);
            findViewById(R.id.master).setVisibility(GONE);
            findViewById(R.id.female).setVisibility(GONE);
            findViewById(R.id.genuine_pc).setVisibility(GONE);
            findViewById(R.id.yeyou_mogul).setVisibility(GONE);
            findViewById(R.id.bbs_celebrity).setVisibility(GONE);
            findViewById(R.id.haoqi).setVisibility(GONE);
            findViewById(R.id.heat).setVisibility(GONE);
            findViewById(R.id.decade).setVisibility(GONE);
            findViewById(R.id.crowdfunding).setVisibility(GONE);
            findViewById(R.id.youju_mogul).setVisibility(GONE);
            findViewById(R.id.shenhao_custom1).setVisibility(GONE);
            return;
        }
    
        if (player.HaveShenhao())
            findViewById(R.id.shenhao).setVisibility(VISIBLE);
        else
            findViewById(R.id.shenhao).setVisibility(GONE);

        if (player.HaveExpCard())
            findViewById(R.id.exp_card).setVisibility(VISIBLE);
        else
            findViewById(R.id.exp_card).setVisibility(GONE);

        if (player.HaveAnchor())
        {
            findViewById(R.id.anchor).setVisibility(VISIBLE);
            // anchor_ values 1 to 13 each choose one of thirteen icons. Any other value hides the
            // badge, even though HaveAnchor was true.
            switch ( player.anchor_)
            {
                case 1:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.douyu);
                    break;
                case 2:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.panda);
                    break;
                case 3:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.zhanqi);
                    break;
                case 4:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.huomao);
                    break;
                case 5:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.huya);
                    break;
                case 6:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.longzhu);
                    break;
                case 7:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.bilibili);
                    break;
                case 8:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.kuaishou);
                    break;
                case 9:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.qie);
                    break;
                case 10:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.xigua); 
                    break;
                case 11:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.wangyi);
                        break;
                case 12:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.douyin);
                        break;
                case 13:
                        ((ImageView)findViewById(R.id.anchor)).setImageResource(R.mipmap.yy);
                        break;
                default:
                        findViewById(R.id.anchor).setVisibility(GONE);
                    break;
            }
        }
        else
        {
            findViewById(R.id.anchor).setVisibility(GONE);
        }

        if (player.HaveMaster())
        {
            // master_ 1 selects master1; once HaveMaster is true, every other value selects
            // master2.
            if (player.master_ == 1)
                ((ImageView)findViewById(R.id.master)).setImageResource(R.mipmap.master1);
            else
                ((ImageView)findViewById(R.id.master)).setImageResource(R.mipmap.master2);

            findViewById(R.id.master).setVisibility(VISIBLE);
        }
        else
        {
            findViewById(R.id.master).setVisibility(GONE);
        }

        if (player.HaveFemale())
            findViewById(R.id.female).setVisibility(VISIBLE);
        else
            findViewById(R.id.female).setVisibility(GONE);

        if (player.HaveGenuinePc())
        {
            // Same rule as master: genuine_pc_ 1 selects genuine_pc1, and any other value selects
            // genuine_pc2.
            if (player.genuine_pc_ == 1)
                ((ImageView)findViewById(R.id.genuine_pc)).setImageResource(R.mipmap.genuine_pc1);
            else
                ((ImageView)findViewById(R.id.genuine_pc)).setImageResource(R.mipmap.genuine_pc2);

            findViewById(R.id.genuine_pc).setVisibility(VISIBLE);
        }
        else
        {
            findViewById(R.id.genuine_pc).setVisibility(GONE);
        }

        if (player.HaveYeyouMogul())
            findViewById(R.id.yeyou_mogul).setVisibility(VISIBLE);
        else
            findViewById(R.id.yeyou_mogul).setVisibility(GONE);

        if (player.HaveBbsCelebrity())
            findViewById(R.id.bbs_celebrity).setVisibility(VISIBLE);
        else
            findViewById(R.id.bbs_celebrity).setVisibility(GONE);

        if (player.HaveHaoqi())
            findViewById(R.id.haoqi).setVisibility(VISIBLE);
        else
            findViewById(R.id.haoqi).setVisibility(GONE);

        if (player.HaveHeat())
            findViewById(R.id.heat).setVisibility(VISIBLE);
        else
            findViewById(R.id.heat).setVisibility(GONE);

        if (player.HaveDecade())
            findViewById(R.id.decade).setVisibility(VISIBLE);
        else
            findViewById(R.id.decade).setVisibility(GONE);

        if (player.HaveCrowdFunding())
            findViewById(R.id.crowdfunding).setVisibility(VISIBLE);
        else
            findViewById(R.id.crowdfunding).setVisibility(GONE);

        if (player.HaveYoujuMogul())
            findViewById(R.id.youju_mogul).setVisibility(VISIBLE);
        else
            findViewById(R.id.youju_mogul).setVisibility(GONE);

        if (player.HaveShenhaoCustom1())
            findViewById(R.id.shenhao_custom1).setVisibility(VISIBLE);
        else
            findViewById(R.id.shenhao_custom1).setVisibility(GONE);
    }

    private void show_record()
    {
        // When logged in, sends ui_enter_exploits with mContext and uid_, the player last queried
        // or shown; otherwise it routes to the login screen.
        if (MobilePlatformApplication.Instance().is_now_login())
        {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_exploits, mContext, uid_);
        }
        else
        {
            open_login();
        }
    }

    private void open_login()
    {
        // Sends ui_enter_login with mContext and true as its two parameters.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, mContext, true);
    }

    /**
     * Stores uid_ before making the request, so that HandleMessage accepts the matching reply. The
     * card keeps showing its previous contents until that reply arrives.
     */
    public void query(int uid)
    { 
        uid_ = uid;
        new NetworkHttpGLobby.GamePlayerInfoDetail(uid_);
    }
    
    /**
     * Does nothing when no listener is set.
     */
    public void close()
    {
        if (mListener != null)
            mListener.OnClose();
    }
    
    public void setPlayerInfoDetailListener(PlayerInfoDetailListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Context from the constructor; it is used for image loading and as the first parameter when
     * other screens are opened.
     */
    private Context mContext;
    private PlayerInfoDetailListener mListener;
    
    private LinearLayout root;
    private LinearLayout wrap;
    private ImageButton close;
    
    private ImageView vip_img;
    private TextView nick_value;
    private TextView uid_value;
    private TextView level_value;
    private TextView exp_additional;
    private TextView guild_value;
    private TextView guild_role;
    private TextView guild_level;
    private TextView title_value;
    private TextView title_level;
    private TextView ranking_haoqi;
    private TextView ranking_power;
    private TextView ranking_in;
    private TextView recode_btn;

    private ImageView  bbs_role_img;
    private TextView haoqi_value;
    private TextView heat_value;
    private TextView bbs_role;
    private TextView bbs_thread;
    private TextView bbs_sign;
    private TextView visit_value;
    
    /**
     * Player currently shown or awaited. It is 0 until query or updateViews sets it, and it is the
     * filter for incoming update messages.
     */
    private int uid_;
}
