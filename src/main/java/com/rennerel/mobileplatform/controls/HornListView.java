/*
 * Shows horn chat messages in one wrapping text view and tells a listener when the horn area
 * should be shown or hidden. While the view is attached, a background thread with its own Looper
 * ticks once per second. Each tick it asks HornManager to purge timed-out horns under a lock and
 * posts onShow or onHide to the main thread depending on the result. A new horn triggers onShow
 * immediately. The owner calls show and hide to draw or clear the current visible horns.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.data.Chat;
import com.rennerel.mobileplatform.data.HornManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.util.ArrayList;
import java.util.Objects;

public class HornListView extends LinearLayout {

    public interface HornListViewListener{
        void onShow();
        void onHide();
    }

    private Context mContext;

    /**
     * Shared by the timer thread's task and addHorn, which both lock on it before changing it.
     */
    private final HornManager hornManager = new HornManager();
    private TextView tv_auto_wrap;

    private Handler threadMainHandler;

    /**
     * Written on the main thread and read on the timer thread; volatile makes a cleared or
     * replaced token visible to the running loop.
     */
    private volatile Object timerToken;

    private HornListViewListener mListener;

    public HornListView(Context _context){
        super(_context);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.horn_list, this);
        initViews();
    }

    public HornListView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.horn_list, this);
        initViews();
    }

    public HornListView(Context _context, AttributeSet attrs, int defStyleAttr) {
        super(_context, attrs, defStyleAttr);
        mContext = _context;

        LayoutInflater.from(_context).inflate(R.layout.horn_list, this);
        initViews();
    }

    private void initViews() {
        tv_auto_wrap = findViewById(R.id.tv_auto_wrap);
        tv_auto_wrap.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer thread sees the cleared token on its next tick and quits its Looper.
        timerToken = null;
        super.onDetachedFromWindow();
    }

    /**
     * Every attach starts a new thread with a fresh token, so an older thread that finds a
     * different token quits on its next tick.
     */
    private void initThread() {
        final Object token = new Object();
        timerToken = token;
        // 新建线程
        new Thread(() -> {
            // 为该线程创建消息队列
            Looper.prepare();
            // 创建该线程的Handler对象
            final Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            // Holds the timer thread's handler once the thread has prepared its Looper.
            threadMainHandler = handler;

            // 开始定时，每秒检查一次喇叭是否超时
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A token that is null or has been replaced stops the loop, so the thread ends
                    // about one second after detach.
                    if (timerToken != token) {
                        handler.getLooper().quit();
                        return;
                    }
                    // The next tick is queued before any work is done, which keeps the one-second
                    // rhythm going.
                    handler.postDelayed(this, 1000);

                    Runnable showOrHideTask = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread through the main-Looper handler, so the
                            // listener callbacks always arrive on the UI thread.
                            synchronized (hornManager) {
                                // A true result from purgeTimeout leads to onShow and a false one
                                // to onHide.
                                if (hornManager.purgeTimeout()) {
                                    _show();
                                } else {
                                    _hide();
                                }
                            }
                        }
                    };

                    new Handler(Looper.getMainLooper()).post(showOrHideTask);
                }
            }, 1000);

            // 开始轮询消息队列
            Looper.loop();
        }).start();
    }

    public void addHorn(Chat _horn)
    {
        // Adds the horn under the same lock as the timer task and signals onShow on the caller's
        // thread.
        synchronized (hornManager) {
            hornManager.addHorn(_horn);
            _show();
        }
    }

    private void _show() {
        if(mListener != null) {
            mListener.onShow();
        }
    }

    private void _hide() {
        if(mListener != null) {
            mListener.onHide();
        }
    }

    /**
     * Clears the text, joins all visible horns into one HTML string separated by line breaks (two
     * horns give "a<br>b"), and makes the text visible only when at least one horn exists.
     */
    public void show() {
        tv_auto_wrap.setText("");

        ArrayList<Chat> visible_horns = hornManager.getVisibleHorns();
        if (!visible_horns.isEmpty()) {
            StringBuilder html_all_str = new StringBuilder();
            String line_text = "";
            for(int i = 0; i < visible_horns.size(); ++i) {
                if(i > 0) {
                    html_all_str.append("<br>");
                }
                Chat horn = visible_horns.get(i);
                if (horn != null) {
                    PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(horn.uid);
                    // Each line is rendered by the horn itself, using the sender's current
                    // nickname.
                    line_text = horn.parsed_html(player_info.nick_name_);
                    html_all_str.append(line_text);
                }
            }
            tv_auto_wrap.append(Html.fromHtml(html_all_str.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id;
                    Drawable drawable;
                    try {
                        // Image sources are parsed as local drawable resource ids; a non-numeric
                        // source or an unknown id returns null, so that image is not loaded.
                        id = Integer.parseInt(source);//这里是自定义表情对应本地id资源
                        //根据id从资源文件获取Drawable对象
                        drawable = MobilePlatformApplication.GetContext().getResources().getDrawable(id);
                    } catch (NumberFormatException | Resources.NotFoundException e) {
                        return null;
                    }
                    if (drawable == null) {
                        return null;
                    }
                    // Html draws an image within its bounds, so they are set to the drawable's
                    // natural size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
            tv_auto_wrap.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the text and empties it, so a later show starts from an empty view.
     */
    public void hide(){
        tv_auto_wrap.setVisibility(GONE);
        tv_auto_wrap.setText("");
    }



    public void setHornListListener(HornListViewListener listener) {
        mListener = listener;
    }
}
