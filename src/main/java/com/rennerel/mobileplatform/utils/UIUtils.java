/*
 * Builds the HTML-formatted chat lines shown in game rooms and the lobby, and holds shared view
 * helpers. The chat builders wrap text in font tags, add a timestamp from getFormatDate, and look
 * players up through PlayerInfoManager. Player nicknames go through htmlText, while some callers'
 * content is appended unescaped. The Glide helpers load images from a local file, a URL, assets, a
 * Bitmap or the logo drawable into an ImageView. A time-filtered toast and cached Typeface fields
 * are static state that every caller shares.
 */
package com.rennerel.mobileplatform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Stateless helper class: every member is static, and the only shared state is toastMap and the
 * two cached Typeface fields.
 */
public class UIUtils
{
    /**
     * Message kinds accepted by getChatSystemStr; any other value makes it return an empty string.
     */
    public static final int CHAT_MESSAGE_TYPE_LEAVE_ROOM = 1;
    public static final int CHAT_MESSAGE_TYPE_ENTER_ROOM = 2;
    public static final int CHAT_MESSAGE_TYPE_ENTER_ROOM_FIGHT = 3;
    public static final int CHAT_MESSAGE_TYPE_ENTER_ROOM_LOOK = 4;
    public static final int CHAT_MESSAGE_TYPE_ENTER_ROOM_HOST = 5;
    
    /**
     * Maps each toast text to the time in milliseconds when it was last shown; BetterToastShort
     * reads and writes it to suppress repeats.
     */
    public static HashMap<String, Long> toastMap = new HashMap<String, Long>();

    /**
     * Returns the size of the default display in pixels, as reported by Display.getSize.
     */
    public static  Point getScreenSize(Context context){
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    /**
     * Both overloads find the title-bar TextView by id and return null when the layout has no such
     * view.
     */
    public static TextView GetTitleBarText(View parent)
    {
        return (TextView) parent.findViewById(R.id.text_view_titlebar_text);
    }

    public static TextView GetTitleBarText(Activity parent)
    {
        return (TextView) parent.findViewById(R.id.text_view_titlebar_text);
    }

    /**
     * Returns the title-bar back button, or null when parent's layout lacks it.
     */
    public static View GetTitleBarBack(View parent)
    {
        return parent.findViewById(R.id.button_titlebar_back);
    }
    
    /**
     * 大厅系统消息
     * @param showName
     * @param type
     * @param uid
     * @return
     */
    public static String getChatSystemStr(boolean showName, int type, int uid)
    {
        // StringBuffer collects the HTML; every branch opens one orange font tag and closes it
        // before break.
        StringBuffer sbStr = new StringBuffer();

        // Each case writes the same header: the localized system label in corner brackets, then
        // the time in square brackets.
        switch (type) {
        case CHAT_MESSAGE_TYPE_LEAVE_ROOM:
            sbStr.append("<font color='#F69100'>【"
                    + ResourceUtils
                            .getStringByName("game_room_chat_pattern_system")
                    + "】 [" + getFormatDate() + "] ");

            // A leave message names only players still known to PlayerInfoManager; for an unknown
            // uid only the header is emitted.
            PlayerInfo outplayer = PlayerInfoManager.Instance()
                    .GetPlayer(uid);
            if (outplayer != null) {
                sbStr.append(htmlText(outplayer.nick_name_) + ResourceUtils.getStringByName("game_room_chat_pattern_leave"));
            }
            sbStr.append("</font>");
            break;
        case CHAT_MESSAGE_TYPE_ENTER_ROOM:
            sbStr.append("<font color='#F69100'>【"
                    + ResourceUtils
                            .getStringByName("game_room_chat_pattern_system")
                    + "】 [" + getFormatDate() + "] ");
            // The local player gets a "me" string without a name; for anyone else the nickname is
            // escaped first, so a nickname A<b becomes A&lt;b followed by the enter text.
            if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
                sbStr.append(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_me"));
            } else {
                PlayerInfo inplayerTmp = PlayerInfoManager.Instance()
                        .GetPlayer(uid);
                if (inplayerTmp != null) {
                    sbStr.append(htmlText(inplayerTmp.nick_name_) + ResourceUtils.getStringByName("game_room_chat_pattern_enter_room"));
                }
            }
            sbStr.append("</font>");
            break;
        // Same structure as the other enter cases; only the resource names chosen differ.
        case CHAT_MESSAGE_TYPE_ENTER_ROOM_FIGHT:
            sbStr.append("<font color='#F69100'>【"
                    + ResourceUtils
                            .getStringByName("game_room_chat_pattern_system")
                    + "】 [" + getFormatDate() + "] ");
            if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
                sbStr.append(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_host_me"));
            } else {
                PlayerInfo inplayerTmp = PlayerInfoManager.Instance()
                        .GetPlayer(uid);
                if (inplayerTmp != null) {
                    sbStr.append(htmlText(inplayerTmp.nick_name_) + ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_fight"));
                }
            }
            sbStr.append("</font>");
            break;
        case CHAT_MESSAGE_TYPE_ENTER_ROOM_HOST:
            sbStr.append("<font color='#F69100'>【"
                    + ResourceUtils
                            .getStringByName("game_room_chat_pattern_system")
                    + "】 [" + getFormatDate() + "] ");
            if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
                sbStr.append(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_host_me"));
            } else {
                PlayerInfo inplayerTmp = PlayerInfoManager.Instance()
                        .GetPlayer(uid);
                if (inplayerTmp != null) {
                    sbStr.append(htmlText(inplayerTmp.nick_name_) + ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_host"));
                }
            }
            sbStr.append("</font>");
            break;
        case CHAT_MESSAGE_TYPE_ENTER_ROOM_LOOK:
            sbStr.append("<font color='#F69100'>【"
                    + ResourceUtils
                    .getStringByName("game_room_chat_pattern_system")
                    + "】 [" + getFormatDate() + "] ");
            if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
                sbStr.append(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_me"));
            } else {
                PlayerInfo inplayerTmp = PlayerInfoManager.Instance()
                        .GetPlayer(uid);
                if (inplayerTmp != null) {
                    sbStr.append(htmlText(inplayerTmp.nick_name_) + ResourceUtils.getStringByName("game_room_chat_pattern_enter_room"));
                }
            }
            sbStr.append("</font>");
            break;
        // Unknown types append nothing, so the caller receives an empty string.
        default:
            break;
        }
        return sbStr.toString();
    }
    
    /**
     * 大厅系统消息：进入限制
     * @param showName
     * @param player_job
     * @param type
     * @param gameId
     * @param zoneId
     * @return
     */
    public static String getChatSystemPrevilegeStr(boolean showName, int player_job, int type, int gameId, int zoneId)
    {
        StringBuffer sbStr = new StringBuffer();
    
        String job = "";
        // Only job codes 0 and 9 map to a label; any other code leaves job empty and the format
        // arguments still receive it.
        switch (player_job) {
        case 0:
            job = ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_previlege_job_member");
            break;
        case 9:
            job = ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_previlege_job_admin");
            break;
        default :
            break;
        }
        
        if (type == 0) {
            // The localized patterns mark placeholders with # instead of %, so replaceAll turns
            // them into format specifiers before String.format; type 0 selects the "get" text and
            // any other value selects the "lost" text.
            sbStr.append(String.format(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_previlege_get").replaceAll("#", "%"), new Object[]{job}));
        } else {
            sbStr.append(String.format(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_previlege_lost").replaceAll("#", "%"), new Object[]{job}));
        }
        
        // For every job other than 9 a second sentence is added with the job, the game title and
        // the zone name, looked up from gameId and zoneId.
        if (player_job != 9) {
            GameInfo mGameInfo = GameInfoManager.Instance().GetGameInfo(gameId);
            GameZoneInfo zoneInfo = mGameInfo.GetServerInfo(zoneId);
            
            sbStr.append(String.format(ResourceUtils.getStringByName("game_room_chat_pattern_enter_room_previlege_suitable").replaceAll("#", "%"), new Object[]{job, mGameInfo.title_, zoneInfo.name_}));
        }
        
        return sbStr.toString();
    }

    /**
     * 大厅广播消息
     * @param showName
     * @param uid
     * @param content
     * @return
     */
    public static String getChatStr(boolean showName, int uid, byte[] content)
    {
        StringBuffer sbStr = new StringBuffer();
        // Channel label in dark grey, then the sender's escaped nickname if the uid is known.
        sbStr.append("<font color='#333333'>【"
                + ResourceUtils
                        .getStringByName("game_room_chat_pattern_room") + "】"
                + "</font>");

        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
        if (player != null) {
            sbStr.append("<font color='#333333'>[" + htmlText(player.nick_name_) + "]"
                    + "</font>");
        }
        // Bytes are decoded by getStringFromBytes and then HTML-escaped, so markup in the
        // broadcast text shows as literal characters.
        sbStr.append(" " + "<font color='#333333'>[" + getFormatDate() + "]"
                + htmlText(getStringFromBytes(content)) + "</font>");
        return sbStr.toString();
    }

    /**
     * 游戏内聊天显示
     * @param showName
     * @param showAdmin
     * @param uid
     * @param content
     * @return
     */
    public static String getChatStr(boolean showName, boolean showAdmin, int uid, String content)
    {
        StringBuffer sbStr = new StringBuffer();
        //来自频道：游戏大厅
        sbStr.append("<font color='#333333'>【"
                + ResourceUtils
                        .getStringByName("game_room_chat_pattern_room")
                + "】</font>");
        
        // The img src is the numeric drawable resource id, not a URL; it is added only when
        // showAdmin is true.
        if (showAdmin) {
            sbStr.append("<img src='" + R.drawable.system_message + "' alt=''>");
        }
        
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
        if (player != null) {
            // vip_ equal to 1 shows the nickname in red; every other value uses the default dark
            // grey.
            if (1 == player.vip_) {
                sbStr.append("<font color='#FF0000'>[" + htmlText(player.nick_name_)
                        + "]</font>");
            } else {
                sbStr.append("<font color='#333333'>[" + htmlText(player.nick_name_)
                        + "]</font>");
            }
        }
        // Unlike the byte overload, content is appended without escaping, so callers may pass HTML
        // markup.
        sbStr.append(" " + "<font color='#333333'>[" + getFormatDate() + "]"
                + content + "</font>");
        return sbStr.toString();
    }

    /**
     * 游戏内系统消息
     * @param showName
     * @param uid
     * @param content
     * @return
     */
    public static String getSystemChatStr(boolean showName, int uid,
            String content)
    {
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
        StringBuffer sb = new StringBuffer();

        // Green system line: label, time, then the escaped nickname directly followed by content
        // with no separator.
        sb.append("<font color='#99ff99'>【");
        sb.append(ResourceUtils
                .getStringByName("game_room_chat_pattern_system"));
        sb.append("】[");
        sb.append(getFormatDate());
        sb.append("]");
        if (player != null) {
            sb.append(htmlText(player.nick_name_));
        }
        // Content is not escaped here, so any markup in it is kept.
        sb.append(content);
        sb.append("</font>");

        return sb.toString();
    }
    
    /**
     * 游戏内系统消息-其他颜色
     * @param showName
     * @param uid
     * @param content
     * @param color
     * @return
     */
    public static String getSystemChatStr(boolean showName, int uid,
            String content, String color)
    {
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
        StringBuffer sb = new StringBuffer();

        // Same layout as the other overload, with the caller's color string placed as-is inside
        // the font attribute.
        sb.append("<font color='" + color + "'>【");
        sb.append(ResourceUtils
                .getStringByName("game_room_chat_pattern_system"));
        sb.append("】[");
        sb.append(getFormatDate());
        sb.append("]");
        if (player != null) {
            sb.append(htmlText(player.nick_name_));
        }
        sb.append(content);
        sb.append("</font>");

        return sb.toString();
    }

    public static String getAnnounce(String content)
    {
        StringBuffer sbStr = new StringBuffer();
        // Announcement line in orange; its label comes from R.string directly instead of a lookup
        // by name, and content is appended unescaped.
        sbStr.append("<font color='#FF6622'>【"
                + ResourceUtils
                        .getString(R.string.game_room_chat_pattern_announce)
                + "】" + "</font>");
        sbStr.append(" " + "<font color='#FF6622'>[" + getFormatDate() + "]"
                + content + "</font>");
        return sbStr.toString();
    }

    /**
     * Escapes HTML special characters and passes null through unchanged.
     */
    private static String htmlText(String text)
    {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public static String getFormatDate()
    {
        // Current local time as 24-hour HH:mm:ss, for example 14:05:09; a new formatter is built
        // on each call.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date());
    }

    public static String getStringFromBytes(byte[] bytes)
    {
        String content = "";
        try {
            // Decodes the raw chat bytes as GBK; if that charset were unsupported, the empty
            // string set above is returned.
            content = new String(bytes, "GBK");

            // Drops everything from the first "time:" onward, so "hello time:123" becomes "hello
            // ".
            int index = content.indexOf("time:");
            if (index != -1) {
                content = content.substring(0, index);
            }
        } catch (UnsupportedEncodingException e) {

        }
        return content;
    }

    /**
     * Shows an image from savePath when that file already exists, otherwise from url; this method
     * only reads savePath and never writes the downloaded image there.
     */
    public static void glideLoad(final Context context, ImageView view,
            String url, String savePath)
    {

        // Any exception during setup, such as a null url or savePath, is caught by the empty catch
        // below and the view is left unchanged.
        try {
            // Animation is chosen by suffix only: a url ending in gif is loaded with asGif,
            // anything else as a normal drawable.
            boolean need_play_gif = url.endsWith("gif");

            File saveFile = new File(savePath);
            // The local file wins over the network; RESULT caches the decoded, transformed image
            // rather than the source bytes.
            if (saveFile.exists()) {
                if (need_play_gif) {
                    Glide.with(context)
                            .load(saveFile)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .listener(
                                    new RequestListener<File, GifDrawable>() {
                                        @Override
                                        public boolean onException(
                                                Exception e,
                                                File model,
                                                Target<GifDrawable> target,
                                                boolean isFirstResource)
                                        {
                                            // Failures are only logged at debug level under TAG.
                                            if (e != null) {
                                                String msg = e.getMessage();
                                                LogG.d(TAG, "加载失败：" + msg);
                                            }
                                            // Returning false lets Glide continue its default
                                            // handling of the failure on the target.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(
                                                GifDrawable resource,
                                                File model,
                                                Target<GifDrawable> target,
                                                boolean isFromMemoryCache,
                                                boolean isFirstResource)
                                        {
                                            return false;
                                        }

                                    }).into(view);
                } else {
                    Glide.with(context)
                            .load(saveFile)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .listener(
                                    new RequestListener<File, GlideDrawable>() {
                                        @Override
                                        public boolean onException(
                                                Exception e,
                                                File model,
                                                Target<GlideDrawable> target,
                                                boolean isFirstResource)
                                        {
                                            if (e != null) {
                                                String msg = e.getMessage();
                                                LogG.d(TAG, "加载失败：" + msg);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(
                                                GlideDrawable resource,
                                                File model,
                                                Target<GlideDrawable> target,
                                                boolean isFromMemoryCache,
                                                boolean isFirstResource)
                                        {
                                            return false;
                                        }

                                    }).into(view);
                }
                // Return here so the network load below runs only when no local file exists.
                return;
            }

            // Network branch with the same gif test, caching and logging listeners as the
            // local-file branch.
            if (need_play_gif) {
                Glide.with(context)
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<String, GifDrawable>() {

                                      @Override
                                      public boolean onException(
                                              Exception e,
                                              String model,
                                              Target<GifDrawable> target,
                                              boolean isFirstResource)
                                      {
                                          if (e != null) {
                                              String msg = e.getMessage();
                                              LogG.d(TAG, "加载失败：" + msg);
                                          }
                                          return false;
                                      }

                                      @Override
                                      public boolean onResourceReady(
                                              GifDrawable resource,
                                              String model,
                                              Target<GifDrawable> target,
                                              boolean isFromMemoryCache,
                                              boolean isFirstResource)
                                      {
                                          return false;
                                      }

                                  }

                        ).into(view);
            } else {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(
                                new RequestListener<String, GlideDrawable>() {

                                    @Override
                                    public boolean onException(Exception e,
                                            String model,
                                            Target<GlideDrawable> target,
                                            boolean isFirstResource)
                                    {
                                        if (e != null) {
                                            String msg = e.getMessage();
                                            LogG.d(TAG, "加载失败：" + msg);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            GlideDrawable resource,
                                            String model,
                                            Target<GlideDrawable> target,
                                            boolean isFromMemoryCache,
                                            boolean isFirstResource)
                                    {
                                        return false;
                                    }
                                }

                        ).into(view);
            }

        } catch (Exception e) {
        }

    }

    /**
     * 显示用户权限logo
     * @param context
     * @param view
     * @param id
     */
    public static void glideLoadBbsUserGroupIcon(final Context context, ImageView view,
            String id) {
        // The id is passed as the load url, so the gif test depends on the id's suffix, and the
        // local copy lives at the BBS user-group path for that id.
        glideLoad(context, view, id, MobilePlatformConfig.GetBbsUserGroupPath(id));
    }

    /**
     * 显示官认证图标
     * @param context
     * @param view
     * @param auth_id
     */
    public static void gildeLoadAuth(final Context context, ImageView view,
            final String auth_id)
    {
        // Both the download url and the local path are derived from auth_id through
        // MobilePlatformConfig.
        glideLoad(context, view, MobilePlatformConfig.GetAuthDownloadUrl(auth_id), MobilePlatformConfig.GetAuthPath(auth_id));
    }

    /**
     * 显示图片：主要是游戏公告
     * @param context
     * @param img_view
     * @param url
     */
    public static void glideLoadImage(final Context context,
            ImageView img_view, String url)
    {
        // url must be non-null; an empty url shows the logo drawable, and a non-empty one shows
        // the logo as placeholder while it loads.
        if (!url.isEmpty()) {
            boolean need_play_gif = url.endsWith("gif");
            if (need_play_gif) {
                Glide.with(context)
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.logo).into(img_view);
            } else {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.logo).into(img_view);
            }
        } else {
            // Empty url: the logo is loaded directly, with no caching options.
            Glide.with(context).load(R.drawable.logo).into(img_view);
        }
    }

    /**
     * 显示图片圆角：主要是活动
     * @param context
     * @param img_view
     * @param url
     * @param round
     */
    public static void glideLoadRoundImage2(final Context context,
            ImageView img_view, String url, int round)
    {
        if (!url.isEmpty()) {
            String url_local = "file:///android_asset/" + url;
            Glide.with(context)
                    .load(url_local)
                    .asBitmap()
                    .placeholder(R.drawable.logo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, round))
                    .into(img_view);
        } else {
            // Without an asset path the logo itself is passed through the same round transform.
            Glide.with(context).load(R.drawable.logo)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .transform(new GlideRoundTransform(context, round))
            .into(img_view);
        }
    }
    
    /**
     * 显示图片圆角：主要是活动
     * @param context
     * @param img_view
     * @param bitmap
     * @param round
     */
    public static void glideLoadRoundImage(final Context context,
            ImageView img_view, Bitmap bitmap, int round)
    {
        // A null bitmap falls back to the logo; no disk-cache strategy is set on either branch.
        if (bitmap != null) {
            Glide.with(context)
                    .load(bitmap)
                    .asBitmap()
                    .placeholder(R.drawable.logo)
                    .transform(new GlideRoundTransform(context, round))
                    .into(img_view);
        } else {
            Glide.with(context).load(R.drawable.logo)
            .transform(new GlideRoundTransform(context, round))
            .into(img_view);
        }
    }

    /**
     * 显示图片圆角：主要是活动
     * @param context
     * @param img_view
     * @param url
     * @param round
     */
    public static void glideLoadRoundImage(final Context context,
            ImageView img_view, String url, int round)
    {
        // url must be non-null; an empty url rounds the logo instead.
        if (!url.isEmpty()) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.logo)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, round))
                    .into(img_view);
        } else {
            Glide.with(context).load(R.drawable.logo)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .transform(new CenterCrop(context), new GlideRoundTransform(context, round))
            .into(img_view);
        }
    }

    /**
     * Shows a short toast unless the same text was shown less than 3000 ms earlier; msg must be a
     * String because it is cast for the map key.
     */
    public static void BetterToastShort(Context mContext, CharSequence msg) {
    	long now = new Date().getTime();
    	Long start = now;

    	LogG.d("BatterToastShort", " : " + now + " " + (String)msg);
    	// the same message is shown at most once every 3 seconds
    	if (toastMap.containsKey((String)msg)) {
    		// Example: shown at 1000 ms, repeated at 3500 ms gives 1000 + 3000 = 4000 > 3500, so
    		// it is filtered; repeated at 4200 ms, 4000 < 4200, so it is shown.
    		long storedTime = toastMap.get((String)msg).longValue() + 3000;
    		if (storedTime > now) {
	    		LogG.d("BatterToastShort", toastMap.get((String)msg) + " : " + now + " " + toastMap + " filtered");
	    		return;
    		}
    	}
    	// Only toasts that are actually shown refresh the stored time; filtered calls leave it as
    	// it was.
    	toastMap.put((String)msg, start);
    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lazily created by GetMediumTypeFace and GetNormalTypeFace and reused for every later call.
     */
    private static Typeface typefaceMedium = null;
    private static Typeface typefaceNormal = null;

    /**
     * 设置textview字体，字体样式, 和大小
     * @param context
     * @param src
     * @param size : 用来识别用户意图
     * @param style : m = 中字体, 其他 = 正常
     */
    public static void setTextTypeFaceAndStyle(Context context, TextView src, int size, String style) {
    	// size is a point size picked from a fixed list: 10–12, 14–22, 24 and 28 each map to their
    	// own text style.
    	int real_size = 0;
    	switch(size) {
    		case 10:
    			real_size = R.style.text_10;
    			break;
    		case 11:
    			real_size = R.style.text_11;
    			break;
    		case 12:
    			real_size = R.style.text_12;
    			break;
    		case 14:
    			real_size = R.style.text_14;
    			break;
    		case 15:
    			real_size = R.style.text_15;
    			break;
    		case 16:
    			real_size = R.style.text_16;
    			break;
    		case 17:
    			real_size = R.style.text_17;
    			break;
    		case 18:
    			real_size = R.style.text_18;
    			break;
    		case 19:
    			real_size = R.style.text_19;
    			break;
    		case 20:
    			real_size = R.style.text_20;
    			break;
    		case 21:
    			real_size = R.style.text_21;
    			break;
    		case 22:
    			real_size = R.style.text_22;
    			break;
    		case 24:
    			real_size = R.style.text_24;
    			break;
    		case 28:
    			real_size = R.style.text_28;
    			break;
    		// Any size not listed, such as 13, falls back to the 14 style.
    		default:
    			real_size = R.style.text_14;
    	}
    	Typeface style_face = null;
    	// style must be non-null; only "m" picks the medium font and every other value picks the
    	// normal font.
    	if (style.equals("m")) {
    		style_face = GetMediumTypeFace();
    	} else {
    		style_face = GetNormalTypeFace();
    	}
    	// The typeface is set first and the text appearance for the chosen size second.
    	src.setTypeface(style_face);
        setTextAppearance(context, src, real_size);
    }

	/**
	 * Applies the style resource through TextView.setTextAppearance(int), available from API level
	 * 23; context is not used.
	 */
	public static void setTextAppearance(final Context context, final TextView src, final int real_size) {
		src.setTextAppearance(real_size);
    }

	public static void setTextAppearance(final Context context, final EditText src, final int real_size) {
		src.setTextAppearance(real_size);
    }

    /**
     * First call loads the font from the application's assets through MobilePlatformApplication;
     * later calls return the cached instance.
     */
    public static Typeface GetMediumTypeFace() {
    	if (typefaceMedium == null) {
    		typefaceMedium = Typeface.createFromAsset(MobilePlatformApplication.Instance().getAssets(), "font/SourceHanSansCN-Medium.otf");
    	}
    	return typefaceMedium;
    }

    public static Typeface GetNormalTypeFace() {
    	if (typefaceNormal == null) {
    		typefaceNormal = Typeface.createFromAsset(MobilePlatformApplication.Instance().getAssets(), "font/SourceHanSansCN-Normal.otf");
    	}
    	return typefaceNormal;
    }

    /**
     * Log tag used by the Glide listeners in glideLoad.
     */
    private static final String TAG = "PlayerInfoDetailView";
}
