/*
 * Builds SuperBaseAdapter subclasses and item-click listeners for the game server, game, H5 and
 * news lists, plus a click listener for app lists. Each adapter binds one item's fields to the
 * views of its row. Each listener looks up the tapped item in the adapter it was given, then
 * either sends a message through MessageDispatcher or opens a screen through GoActivityUtils.
 * Shared state is two static typefaces filled by Init and one static slot for the current
 * server-list adapter. The class also supplies a scroll listener that pauses and resumes Glide,
 * and a helper that sets a player row's badge views.
 */
package com.rennerel.mobileplatform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.PlatformActivity;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.webservice.App;
import com.rennerel.mobileplatform.webservice.H5;
import com.rennerel.mobileplatform.webservice.News;

import java.util.ArrayList;

public class AdapterUtils {

    /**
     * Shared typefaces applied to row text. Both are null until Init runs, so Init must run before
     * any adapter from this class binds a row.
     */
    public static Typeface typefaceMedium;
    public static Typeface typefaceNormal;

    public static void Init(){
        typefaceMedium = UIUtils.GetMediumTypeFace();
        typefaceNormal = UIUtils.GetNormalTypeFace();
    }
    //======服务器列表======
    private static SuperBaseAdapter<GameZoneInfo> curGameServerListAdapter;

    /**
     * Keeps one current server-list adapter in a static slot. Each call replaces the previous one.
     */
    public static void SetCurGameServerListAdapter(SuperBaseAdapter<GameZoneInfo> serverListAdapter) {
        curGameServerListAdapter = serverListAdapter;
    }

    /**
     * Returns the adapter stored last, or null if none has been stored.
     */
    public static SuperBaseAdapter<GameZoneInfo> GetCurGameServerListAdapter() {
        return curGameServerListAdapter;
    }

    /**
     * Builds a server-list adapter whose rows show each zone's toString() text. The context must
     * be an Activity, because bindView casts it.
     */
    public static SuperBaseAdapter<GameZoneInfo> GameServerList(final Context context, ArrayList<GameZoneInfo> serverList) {
        return new SuperBaseAdapter<GameZoneInfo>(serverList, R.layout.server_list_item) {
            @Override
            public void bindView(ViewHolder viewHolder, GameZoneInfo item) {
                // While the activity is finishing, rows are not bound and their views keep
                // whatever they showed before.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                viewHolder.setText(R.id.text1, item.toString());
                viewHolder.setTypeFace(R.id.text1,typefaceNormal);
                // The text_14 style is applied after the typeface, through UIUtils.
                UIUtils.setTextAppearance(context, (TextView) viewHolder.getView(R.id.text1), R.style.text_14);
            }
        };
    }

    /**
     * Returns a listener that, on a tap, sends req_enter_room_list with the game id from obj and
     * the id of the tapped zone. The context must be an Activity, because the listener casts it.
     */
    public static AdapterView.OnItemClickListener GameServerListOnItemClick(final Context context, final SuperBaseAdapter<GameZoneInfo> gameServerAdapter, final GameInfo obj) {
        return new AdapterView.OnItemClickListener() {
            // obj is kept in a field when the listener is built, so every later tap uses that same
            // GameInfo.
            private GameInfo gameInfo = obj;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((Activity)context).isFinishing()) {
                    return;
                }
                // The position is looked up in the adapter passed in, not in the AdapterView, so
                // that adapter must be the one backing the list.
                GameZoneInfo zoneInfo = (GameZoneInfo) gameServerAdapter.getItem(position);
                // A null item ends the tap without sending anything.
                if(zoneInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt(BundleParameterDefine.game_id_, gameInfo.id_ );
                bundle.putInt(BundleParameterDefine.game_server_id_, zoneInfo.id_);
                MessageDispatcher.Instance().SendMessage(MessageDefine.req_enter_room_list, context, bundle);
                Activity activity = (Activity)context;
                // The message has already been sent by this point. The activity's class name is
                // logged only when it is neither a MainActivity nor a PlatformActivity.
                if(activity instanceof MainActivity || activity instanceof  PlatformActivity){
                }else{
                    LogG.v("ui_enter_room_list", activity.getClass().getName());
                }
            }
        };
    }


    //============游戏列表===================
    public static SuperBaseAdapter<GameInfo> GameListAdapter(final Context context, ArrayList<GameInfo> gameInfoList) {
        // Builds the game-list adapter. Each row shows the title, a button, a cover image, and
        // optional platform and type labels.
        return new SuperBaseAdapter<GameInfo>(gameInfoList, R.layout.game_recommond) {
            @Override
            public void bindView(ViewHolder viewHolder, GameInfo item) {
                bindImageView(viewHolder,item);
            }
            private void bindImageView(ViewHolder viewHolder, GameInfo item) {
                viewHolder.setText(R.id.txt_game_title, item.title_);
                viewHolder.setTypeFace(R.id.txt_game_title,typefaceMedium);
                UIUtils.setTextAppearance(context, (TextView) viewHolder.getView(R.id.txt_game_title), R.style.text_17);
                // rom_exists_ picks the button's label and background together: one pair when the
                // ROM exists and the other pair when it does not.
                if(item.rom_exists_){
                    viewHolder.setText(R.id.text_view_down_btn, "启动");
                    viewHolder.setBackground(R.id.text_view_down_btn,R.drawable.start_btn_shape);
                }
                else {
                    viewHolder.setText(R.id.text_view_down_btn, "获得");
                    viewHolder.setBackground(R.id.text_view_down_btn,R.drawable.down_btn_shape);
                }

                // The game title is stored as the image view's tag before the image is set.
                viewHolder.setTag(R.id.img_game, item.title_);
                // The cover is looked up by the game's name_. When no bitmap comes back, the logo
                // drawable is shown, so each branch sets an image.
                Bitmap bitmap = ResourceUtils.GetGameCoverImageBitmap(context, item.name_);
                if (bitmap != null) {
                    viewHolder.setImageBitmap(R.id.img_game, bitmap);
                }
                else {
                    viewHolder.setImageResource(R.id.img_game,R.drawable.logo);
                }

                // The platform and type labels come from GameInfoManager lookups on BIOS_ and
                // gameType_. An empty string hides the label with GONE, so it takes no space. A
                // non-empty string shows the label in the normal typeface and the text_12 style.
                String platform = GameInfoManager.Instance().GetGamePlatformUp(item.BIOS_);
                String type = GameInfoManager.Instance().GetGameTypeName(item.gameType_);
                if(platform.isEmpty()){
                    viewHolder.setViewVisable(R.id.platform_icon, View.GONE);
                }else{
                    viewHolder.setViewVisable(R.id.platform_icon, View.VISIBLE);
                    viewHolder.setText(R.id.platform_icon, platform);
                    viewHolder.setTypeFace(R.id.platform_icon,typefaceNormal);
                    UIUtils.setTextAppearance(context, (TextView) viewHolder.getView(R.id.platform_icon), R.style.text_12);
                }
                // Each branch sets visibility explicitly, so the result never depends on what the
                // row showed before.
                if(type.isEmpty()){
                    viewHolder.setViewVisable(R.id.type_icon, View.GONE);
                }else{
                    viewHolder.setViewVisable(R.id.type_icon, View.VISIBLE);
                    viewHolder.setText(R.id.type_icon, type);
                    viewHolder.setTypeFace(R.id.type_icon,typefaceNormal);
                    UIUtils.setTextAppearance(context, (TextView) viewHolder.getView(R.id.type_icon), R.style.text_12);
                }

            }

        };
    }

    /**
     * Returns a listener that sends open_game_launcher with the tapped GameInfo object itself as
     * the payload. Taps are skipped while the activity is finishing or when the item is null.
     */
    public static AdapterView.OnItemClickListener GameListOnItemClick(final Context context, final SuperBaseAdapter<GameInfo> gameAdapter) {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((Activity)context).isFinishing()) {
                    return;
                }
                GameInfo info = (GameInfo) gameAdapter.getItem(position);
                if(info == null) {
                    return;
                }
                // The context passed with the message is the one captured when the listener was
                // built.
                MessageDispatcher.Instance().SendMessage(MessageDefine.open_game_launcher, context, info);
            }
        };
    }

    //==============h5游戏===================
    public static SuperBaseAdapter<H5> H5ListAdapter(final Context context, ArrayList<H5> h5InfoList) {
        // Builds the H5 list adapter: the title uses the medium typeface and the text_17 style,
        // and the item's picture is loaded into img_game through UIUtils.glideLoadRoundImage.
        return new SuperBaseAdapter<H5>(h5InfoList, R.layout.game_h5) {
            @Override
            public void bindView(ViewHolder viewHolder, H5 item) {
                bindImageView(viewHolder,item);
            }
            private void bindImageView(ViewHolder viewHolder, H5 item) {
                viewHolder.setText(R.id.txt_game_title, item._title);
                viewHolder.setTypeFace(R.id.txt_game_title,typefaceMedium);
                UIUtils.setTextAppearance(context, (TextView) viewHolder.getView(R.id.txt_game_title), R.style.text_17);
                UIUtils.glideLoadRoundImage(context, (ImageView) viewHolder.getView(R.id.img_game), item.getPic(),20);
            }
        };
    }

    /**
     * Opens the tapped H5 item's URI through GoActivityUtils, using its _title as the title. A
     * null item does nothing.
     */
    public static AdapterView.OnItemClickListener H5sListOnItemClick(final Context context, final SuperBaseAdapter<H5> h5Adapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                H5 info = (H5) h5Adapter.getItem(position);
                if(info == null) {
                    return;
                }
                GoActivityUtils.go_uri(context, info.getUri(), info._title);
            }
        };
    }


    //==============app========
    public static AdapterView.OnItemClickListener AppsListOnItemClick(final Context context, final SuperBaseAdapter<App> appAdapter) {
        // Passes the tapped App object to GoActivityUtils.go_app_detail. A null item does nothing.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App info = (App) appAdapter.getItem(position);
                if(info == null) {
                    return;
                }
                GoActivityUtils.go_app_detail(context, info);
            }
        };
    }

    //==========新闻===============
    public static SuperBaseAdapter<News> NewsListAdapter(final Context context, ArrayList<News> NewsList) {
        // Builds the news-list adapter: picture, title, description and, for forum posts only, a
        // line with view and reply counts.
        return new SuperBaseAdapter<News>(NewsList, R.layout.font_news) {
            @Override
            public void bindView(ViewHolder viewHolder, News item) {
                // A non-empty picture URL is loaded through Glide, with the logo as the
                // placeholder while it loads. An empty URL loads the logo itself, so every row
                // issues a Glide request for its image view.
                if(!item.getPic().isEmpty()) {
                    Glide.with(context).load(item.getPic()).placeholder(R.drawable.logo).into((ImageView)viewHolder.getView(R.id.image_view_news_image));
                }else{
                    Glide.with(context).load(R.drawable.logo).into((ImageView)viewHolder.getView(R.id.image_view_news_image));
                }

                viewHolder.setText(R.id.text_view_news_title, item.getTitle());
                viewHolder.setText(R.id.text_view_news_desc, item.getDesc());

                // For a forum post with 120 views and 8 replies, the line reads 120查看/8回帖. Other
                // items get empty text and INVISIBLE, which hides the line but, unlike GONE, keeps
                // its space in the layout.
                if(item.getIsForum()){
                    viewHolder.setText(R.id.text_view_news_views_and_replies, item.getViews() + "查看" + "/" + item.getReplies() + "回帖");
                    viewHolder.setViewVisable(R.id.text_view_news_views_and_replies, View.VISIBLE);
                }else{
                    viewHolder.setText(R.id.text_view_news_views_and_replies, "");
                    viewHolder.setViewVisable(R.id.text_view_news_views_and_replies, View.INVISIBLE);

                }
            }
        };
    }

    /**
     * On a tap, recolors the tapped row's title with the title_gray color state list, then opens
     * the item's URI through GoActivityUtils, using the item's title.
     */
    public static AdapterView.OnItemClickListener NewsListOnItemClick(final Context context, final SuperBaseAdapter<News> newsAdapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News item = (News) newsAdapter.getItem(position);
                if(item == null) {
                    return;
                }

                // The row view passed to the listener is the one recolored, so it must contain
                // text_view_news_title.
                ColorStateList colorList = context.getResources().getColorStateList(R.color.title_gray);
                ((TextView)view.findViewById(R.id.text_view_news_title)).setTextColor(colorList);

                GoActivityUtils.go_uri(context, item.getUri(), item.getTitle());
            }
        };
    }

    // ========================================================
    // ===============图片加载优化===============================
    // ========================================================
    // 在上下滑动时停止Glide加载图片，滑动停止后再重启
    public static AbsListView.OnScrollListener ListContainGlideOnScrollListener(final Context context){
        // An AbsListView holds a single scroll listener, so installing this one replaces any
        // other. Glide.with(context) is called on every state change.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING: // 手指滑着但已经抬起
                        Glide.with(context).pauseRequests();
                        break;
                    case SCROLL_STATE_IDLE:// 空闲状态
                        Glide.with(context).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 正在滑动
                        Glide.with(context).pauseRequests();
                        break;
                }
            }

            // Scroll positions are not needed, because only state changes drive Glide.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        };
    }


    /**
     * Sets the visibility of each of the 14 badge views in a player row. A uid of 0 hides all 14.
     * Otherwise each badge is shown or hidden by its own Have check, so every call writes the
     * visibility of every badge.
     */
    public static void setPlayerAuth(SuperBaseAdapter.ViewHolder holder, PlayerInfo player){
        if(player.mUid == 0) {
            holder.setVisibility(R.id.shenhao, View.GONE);
            holder.setVisibility(R.id.exp_card, View.GONE);
            holder.setVisibility(R.id.anchor, View.GONE);
            holder.setVisibility(R.id.master, View.GONE);
            holder.setVisibility(R.id.female, View.GONE);
            holder.setVisibility(R.id.genuine_pc, View.GONE);
            holder.setVisibility(R.id.yeyou_mogul, View.GONE);
            holder.setVisibility(R.id.bbs_celebrity, View.GONE);
            holder.setVisibility(R.id.haoqi, View.GONE);
            holder.setVisibility(R.id.heat, View.GONE);
            holder.setVisibility(R.id.decade, View.GONE);
            holder.setVisibility(R.id.crowdfunding, View.GONE);
            holder.setVisibility(R.id.youju_mogul, View.GONE);
            holder.setVisibility(R.id.shenhao_custom1, View.GONE);

        }else {
            if(player.HaveShenhao())holder.setVisibility(R.id.shenhao, View.VISIBLE);
            else holder.setVisibility(R.id.shenhao, View.GONE);
            if (player.HaveExpCard()) holder.setVisibility(R.id.exp_card, View.VISIBLE);
            else holder.setVisibility(R.id.exp_card, View.GONE);
            // anchor_ codes 1 to 13 each select their own mipmap image. Any other code hides the
            // badge even though HaveAnchor() is true; for example, anchor_ 14 falls to the default
            // branch and sets GONE.
            if (player.HaveAnchor()) {
                holder.setVisibility(R.id.anchor, View.VISIBLE);
                switch (player.anchor_) {
                    case 1:
                        holder.setImageResource(R.id.anchor, R.mipmap.douyu);
                        break;
                    case 2:
                        holder.setImageResource(R.id.anchor, R.mipmap.panda);
                        break;
                    case 3:
                        holder.setImageResource(R.id.anchor, R.mipmap.zhanqi);
                        break;
                    case 4:
                        holder.setImageResource(R.id.anchor, R.mipmap.huomao);
                        break;
                    case 5:
                        holder.setImageResource(R.id.anchor, R.mipmap.huya);
                        break;
                    case 6:
                        holder.setImageResource(R.id.anchor, R.mipmap.longzhu);
                        break;
                    case 7:
                        holder.setImageResource(R.id.anchor, R.mipmap.bilibili);
                        break;
                    case 8:
                        holder.setImageResource(R.id.anchor, R.mipmap.kuaishou);
                        break;
                    case 9:
                        holder.setImageResource(R.id.anchor, R.mipmap.qie);
                        break;
                    case 10:
                        holder.setImageResource(R.id.anchor, R.mipmap.xigua);
                        break;
                    case 11:
                        holder.setImageResource(R.id.anchor, R.mipmap.wangyi);
                        break;
                    case 12:
                        holder.setImageResource(R.id.anchor, R.mipmap.douyin);
                        break;
                    case 13:
                        holder.setImageResource(R.id.anchor, R.mipmap.yy);
                        break;
                    default:
                        holder.setVisibility(R.id.anchor, View.GONE);
                }
            } else holder.setVisibility(R.id.anchor, View.GONE);
            // When HaveMaster() is true, a master_ of 1 shows master1 and any other value shows
            // master2. The image is chosen before the view is made visible.
            if(player.HaveMaster()){
                if(player.master_ == 1) {
                    holder.setImageResource(R.id.master, R.mipmap.master1);
                }else{
                    holder.setImageResource(R.id.master, R.mipmap.master2);
                }
                holder.setVisibility(R.id.master, View.VISIBLE);
            }
            else holder.setVisibility(R.id.master, View.GONE);

            if(player.HaveFemale()) holder.setVisibility(R.id.female, View.VISIBLE);
            else holder.setVisibility(R.id.female, View.GONE);
            // Follows the same rule as master: a genuine_pc_ of 1 selects genuine_pc1, and any
            // other value selects genuine_pc2.
            if(player.HaveGenuinePc()){
                if(player.genuine_pc_ == 1) {
                    holder.setImageResource(R.id.genuine_pc, R.mipmap.genuine_pc1);
                }else {
                    holder.setImageResource(R.id.genuine_pc, R.mipmap.genuine_pc2);
                }
                holder.setVisibility(R.id.genuine_pc, View.VISIBLE);
            }
            else holder.setVisibility(R.id.genuine_pc, View.GONE);
            if(player.HaveYeyouMogul())holder.setVisibility(R.id.yeyou_mogul, View.VISIBLE);
            else holder.setVisibility(R.id.yeyou_mogul, View.GONE);
            if(player.HaveBbsCelebrity())holder.setVisibility(R.id.bbs_celebrity, View.VISIBLE);
            else holder.setVisibility(R.id.bbs_celebrity, View.GONE);
            if(player.HaveHaoqi()) holder.setVisibility(R.id.haoqi, View.VISIBLE);
            else holder.setVisibility(R.id.haoqi, View.GONE);
            if(player.HaveHeat())holder.setVisibility(R.id.heat, View.VISIBLE);
            else holder.setVisibility(R.id.heat, View.GONE);
            if(player.HaveDecade())holder.setVisibility(R.id.decade, View.VISIBLE);
            else holder.setVisibility(R.id.decade, View.GONE);
            if(player.HaveCrowdFunding())holder.setVisibility(R.id.crowdfunding, View.VISIBLE);
            else holder.setVisibility(R.id.crowdfunding, View.GONE);
            if(player.HaveYoujuMogul())holder.setVisibility(R.id.youju_mogul, View.VISIBLE);
            else holder.setVisibility(R.id.youju_mogul, View.GONE);
            if(player.HaveShenhaoCustom1())holder.setVisibility(R.id.shenhao_custom1, View.VISIBLE);
            else holder.setVisibility(R.id.shenhao_custom1, View.GONE);
        }
    }
}
