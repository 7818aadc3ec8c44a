/*
 * Popup overlay for actions on one player. updateViews decides which menu rows apply to the given
 * uid, sizes the menu from that row count, places it beside the anchor view and then reports
 * OnShow. Tapping a row hides the menu and runs its action: either it builds a NetworkHttpGSocial
 * request for the stored uid, or it opens one of two nested overlays, the PlayerInfoDetailView
 * card or the TicketUseControlGroupView confirmation. A tap on the backdrop reports OnClose, and
 * the listener owns removing the overlay. uid and _chat_id keep the values from the last
 * updateViews call, so that call has to come before any row is tapped.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.networkG.NetworkHttpGSocial;
import com.rennerel.mobileplatform.utils.DisplayUtil;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

public class PlayerMenuView extends FrameLayout implements View.OnClickListener
{
    /**
     * OnShow fires at the end of each updateViews call and OnClose on a backdrop tap; showing or
     * hiding this view is left to the implementer.
     */
    public interface PlayerMenuListener
    {
        void OnClose();
        void OnShow();
    }
    
    /**
     * Every constructor inflates player_menu_view into this FrameLayout and binds it through
     * initViews.
     */
    public PlayerMenuView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_menu_view, this);
        initViews();
    }
    
    public PlayerMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_menu_view, this);
        initViews();
    }
    
    public PlayerMenuView(Context context)
    {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.player_menu_view, this);
        initViews();
    }
    
    private void initViews()
    {
        findViewById(R.id.root).setOnClickListener(this);
        
        menu = (LinearLayout)findViewById(R.id.menu);
        
        report_chat = (TextView)findViewById(R.id.report_chat);
        detail_info = (TextView)findViewById(R.id.detail_info);
        jin_yan = (TextView)findViewById(R.id.jin_yan);
        break_jin_yan = (TextView)findViewById(R.id.break_jin_yan);
        jin_yan_card = (TextView)findViewById(R.id.jin_yan_card);
        kick = (TextView)findViewById(R.id.kick);
        
        report_chat.setOnClickListener(this);
        detail_info.setOnClickListener(this);
        jin_yan.setOnClickListener(this);
        break_jin_yan.setOnClickListener(this);
        jin_yan_card.setOnClickListener(this);
        kick.setOnClickListener(this);
        
        // The detail card starts hidden and hides itself through this listener; show_detail_info
        // makes it visible.
        playerInfoDetailView = (PlayerInfoDetailView)findViewById(R.id.player_info_detail);
        playerInfoDetailView.setVisibility(GONE);
        playerInfoDetailView.setPlayerInfoDetailListener(new PlayerInfoDetailView.PlayerInfoDetailListener()
        {
            @Override
            public void OnClose()
            {
                playerInfoDetailView.setVisibility(GONE);
            }
        });
        
        // The confirmation starts hidden; jin_yan_card shows it, and either of its buttons hides
        // it again.
        ticketUseControlGroupView = (TicketUseControlGroupView)findViewById(R.id.ticket_use_confirm);
        ticketUseControlGroupView.setVisibility(GONE);
        ticketUseControlGroupView.setTicketUseControlGroupListener(new TicketUseControlGroupView.TicketUseControlGroupListener()
        {
            @Override
            public void onOk()
            {
                // Confirming builds a PlayerMutePlayer request for uid, the player the menu was
                // last opened for, and then hides the confirmation.
                NetworkHttpGSocial.PlayerMutePlayer player_mute_player = new NetworkHttpGSocial.PlayerMutePlayer(uid);
                ticketUseControlGroupView.setVisibility(GONE);
            }
            
            @Override
            public void onClose()
            {
                ticketUseControlGroupView.setVisibility(GONE);
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // Each row hides only the menu before acting. The backdrop stays in place, so a later tap
        // on it still reaches close().
        switch (v.getId())
        {
            case R.id.root:
                close();
                break;
            case R.id.report_chat:
                hideMenu();
                report_chat();
                break;
            case R.id.detail_info:
                hideMenu();
                show_detail_info();
                break;
            case R.id.jin_yan:
                hideMenu();
                jin_yan();
                break;
            case R.id.break_jin_yan:
                hideMenu();
                break_jin_yan();
                break;
            case R.id.jin_yan_card:
                hideMenu();
                jin_yan_card();
                break;
            case R.id.kick:
                hideMenu();
                kick_room();
                break;
        }
    }
    
    private void show_detail_info()
    {
        // uid 0 opens nothing. Otherwise the card starts its query and becomes visible at once,
        // then fills in when the detail reply arrives.
        if (0 != uid)
        {
            playerInfoDetailView.query(uid);
            playerInfoDetailView.setVisibility(VISIBLE);
        }
    }
    
    private void hideMenu()
    {
        menu.setVisibility(GONE);
    }
    
    /**
     * can_mute must not be null, because the if test unboxes it. Row visibility and uid are
     * updated before the menu is sized, since the height depends on the row count.
     */
    public void updateViews(final int uid, final View anchorView, Boolean can_mute, int chat_id)
    {
        // 1.计算各个布局的尺寸
        //   - 整个屏幕的尺寸
        Point screenSize = UIUtils.getScreenSize(mContext);
        int screenWidth = screenSize.x; // 屏幕宽度
        int screenHeight = screenSize.y; // 屏幕高度
        //   - 锚定控件的尺寸
        View parent = (View)getParent();
        int parentLocation[] = new int[2];
        if (null != parent)
        {
            parent.getLocationOnScreen(parentLocation);
        }
        int anchorLocation[] = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        int anchorLeft = anchorLocation[0] - parentLocation[0]; // 锚定控件相对于父控件的x坐标
        int anchorTop = anchorLocation[1] - parentLocation[1]; // 锚定控件相对于父控件的y坐标
        int anchorWidth = anchorView.getWidth(); // 锚定控件的宽度
        int anchorHeight = anchorView.getHeight(); // 锚定控件的高度
        
        this.uid = uid;
        
        // items counts the visible rows for the height. It starts at 2 for detail_info, which is
        // never hidden here, and jin_yan_card, which is removed again when GameUtil.IsSelf(uid) is
        // true.
        int items = 2;
        if (GameUtil.IsSelf(uid))
        {
            jin_yan_card.setVisibility(GONE);
            items -= 1;
        }
        else
        {
            jin_yan_card.setVisibility(VISIBLE);
        }
        
        // Without can_mute, the mute, unmute and kick rows are all hidden. With it, a uid for
        // which IsSelf is true hides mute and unmute, and kick also needs vipEnough(1).
        if (can_mute)
        {
            if (GameUtil.IsSelf(uid))
            {
                break_jin_yan.setVisibility(GONE);
                jin_yan.setVisibility(GONE);
            }
            else
            {
                break_jin_yan.setVisibility(VISIBLE);
                jin_yan.setVisibility(VISIBLE);
                items += 2;
            }
            
            if (!GameUtil.IsSelf(uid) && DataManager.Instance().vipEnough(1))
            {
                kick.setVisibility(VISIBLE);
                items += 1;
            }
            else
            {
                kick.setVisibility(GONE);
            }
        }
        else
        {
            jin_yan.setVisibility(GONE);
            break_jin_yan.setVisibility(GONE);
            kick.setVisibility(GONE);
        }

        _chat_id = chat_id;
        // A chat_id of 0 means there is nothing to report, so the report row is hidden and not
        // counted.
        if( _chat_id == 0 )
        {
            report_chat.setVisibility(GONE);
        }
        else
        {
            report_chat.setVisibility(VISIBLE);
            items += 1;
        }

        //   - 菜单的尺寸
        int menuWidth = DisplayUtil.dp2px(mContext, 100);
        // Each row is 31dp. For example, another player with can_mute, vipEnough(1) and a chat id
        // gives 2+2+1+1 = 6 rows, or 186dp; the IsSelf uid with chat_id 0 gives 1 row, or 31dp.
        int menuHeight = DisplayUtil.dp2px(mContext, 31 * items);

        //   - 边距与间距
        int padding = DisplayUtil.dp2px(mContext, 2);
        int margin = DisplayUtil.dp2px(mContext, 4);

        // 2.根据菜单的尺寸和锚定控件的尺寸计算菜单的位置
        ViewGroup.LayoutParams screenLP = menu.getLayoutParams();
        RelativeLayout.LayoutParams menuLP;
        // Existing RelativeLayout params are reused; any other kind is replaced with new params of
        // the menu's size.
        if (screenLP instanceof RelativeLayout.LayoutParams)
        {
            menuLP = (RelativeLayout.LayoutParams)screenLP;
        }
        else
        {
            menuLP = new RelativeLayout.LayoutParams(menuWidth, menuHeight);
        }
        // Zeroing every rule and, below, both margins leaves the two translations as the only
        // offsets placing the menu.
        int[] verbs = menuLP.getRules();
        if (null != verbs)
        {
            for (int i = 0; i < verbs.length; ++i)
            {
                verbs[i] = 0;
            }
        }
        menuLP.width = menuWidth;
        menuLP.height = menuHeight;
        menuLP.leftMargin = 0;
        menuLP.topMargin = 0;
    
        // The menu goes right of the anchor first. For example, at 3 px per dp (menu 300px, margin
        // 12px, padding 6px), with screenWidth 1080, anchorLeft 700 and anchorWidth 200: 912+300+6
        // = 1218 exceeds 1080, so the menu flips left to 700-12-300 = 388. If the flip passes the
        // left padding, it is pinned at padding.
        int menuLeft = anchorLeft + anchorWidth;
        menuLeft += margin;
        if (menuLeft + menuWidth + padding > screenWidth)
        {
            menuLeft = anchorLeft - margin - menuWidth;
            if (menuLeft < padding)
            {
                menuLeft = padding;
            }
        }

        // The menu's top is aligned with the anchor first. On overflow, its bottom is aligned with
        // the anchor's bottom instead; if that rises above padding, the menu is pinned to the
        // bottom of the screen.
        int menuTop = anchorTop;
        if (menuTop + menuHeight + padding > screenHeight)
        {
            menuTop = anchorTop + anchorHeight - menuHeight;
            if (menuTop < padding)
            {
                menuTop = screenHeight - padding - menuHeight;
            }
        }
        // Final clamp: even after both fallbacks, the top never goes above padding.
        if (menuTop < padding)
        {
            menuTop = padding;
        }
        menu.setLayoutParams(menuLP);
        // Translation moves the menu from its rule-free origin, so the computed left and top are
        // offsets from this overlay's top-left corner.
        menu.setTranslationX(menuLeft);
        menu.setTranslationY(menuTop);
        menu.setVisibility(VISIBLE);
        
        show();
    }
    
    public void close()
    {
        if (null != mListener)
        {
            mListener.OnClose();
        }
        // Also hides the ticket confirmation, so it is not still showing the next time the menu
        // opens; the menu and detail card keep their current visibility.
        ticketUseControlGroupView.setVisibility(GONE);
    }
    
    public void show()
    {
        if (null != mListener)
        {
            mListener.OnShow();
        }
    }
    
    public void setPlayerMenuListener(PlayerMenuListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Builds a RoomMute request for uid with 1; break_jin_yan below uses 2 for the same uid.
     */
    private void jin_yan()
    {
        NetworkHttpGSocial.RoomMute room_mute = new NetworkHttpGSocial.RoomMute(uid, 1);
    }

    private void break_jin_yan()
    {
        NetworkHttpGSocial.RoomMute room_un_mute = new NetworkHttpGSocial.RoomMute(uid, 2);
    }
    
    private void jin_yan_card()
    {
        // The nickname for the title comes from the cached PlayerInfo; without it, a toast is
        // shown and no confirmation opens. Confirming then continues in onOk inside initViews.
        PlayerInfo playerInfo = PlayerInfoManager.Instance().GetPlayer(uid);
        if (null == playerInfo)
        {
            UIUtils.BetterToastShort(mContext, "未查询到对方用户数据");
            return;
        }
        String title = String.format(ResourceUtils.getString(R.string.jin_yan_card_title), playerInfo.nick_name_);
        ticketUseControlGroupView.update(title, ResourceUtils.getString(R.string.jin_yan_card_hint));
        ticketUseControlGroupView.setVisibility(VISIBLE);
    }
    
    private void kick_room()
    {
        // Builds a PlayerKickPlayer request for uid with 2.
        NetworkHttpGSocial.PlayerKickPlayer player_kick_player = new NetworkHttpGSocial.PlayerKickPlayer(uid, 2);
    }
    
    private void report_chat()
    {
        // Pairs uid with the chat id stored by updateViews; the row is only visible when that id
        // is not 0.
        NetworkHttpGSocial.ReportPlayer report_player_chat = new NetworkHttpGSocial.ReportPlayer(uid, _chat_id);
    }
    
    private Context mContext;
    private PlayerMenuListener mListener;
    
    private PlayerInfoDetailView playerInfoDetailView;
    private TicketUseControlGroupView ticketUseControlGroupView;
    
    private LinearLayout menu;
    
    private TextView report_chat;
    private TextView detail_info;
    private TextView jin_yan;
    private TextView break_jin_yan;
    private TextView jin_yan_card;
    private TextView kick;
    
    /**
     * Player chosen by the last updateViews call; every action and nested overlay uses it.
     */
    private int uid;

    /**
     * Chat id from the last updateViews call; 0 hides the report row.
     */
    private int _chat_id;
}
