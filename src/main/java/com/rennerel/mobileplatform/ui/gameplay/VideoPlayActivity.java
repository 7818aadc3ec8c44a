/*
 * Replays a recorded game session on a GL surface and keeps the player panels, score and progress
 * bar in step with it. onCreate reads the game, server and version ids, builds the player panels
 * and speed controls, then starts ThreadFrame. Every 500 ms ThreadFrame posts a message that
 * handler turns into a progress update and into applying the recorded ops whose frame has been
 * reached. playVideo sets up the renderer and emulator thread once, from onRestoreInstanceState or
 * onResume, whichever runs first. Player seats live in userPos, and ids whose PlayerInfo was not
 * yet available wait in userlist until a later tick can draw them.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.GamePlayManager;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameplay.EmuPlayThread;
import com.rennerel.mobileplatform.gameplay.EmuPlayThreadMgr;
import com.rennerel.mobileplatform.gameplay.GamePlayRendererGLES2;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.VideoUtils;
import com.rennerel.mobileplatform.utils.VideoUtils.VideoHead3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class VideoPlayActivity extends AfterLoginActivity implements MessageHandler,
        OnTouchListener {
    private static final String TAG = "VideoPlayActivity";
    /**
     * Ids read from the intent extras in onCreate; initPlayer looks up the game, server and
     * version from them.
     */
    int game_id_;
    int server_id_;
    int version_id_;
    @SuppressWarnings("unused")
    GameVersionInfo version_info;
    GameZoneInfo server_info;
    /**
     * A value of 0 makes initPlayer show the score line; any other value clears it.
     */
    int game_type;
    /**
     * score1 holds the score reported for union 0 and score2 the score for any other union; both
     * are drawn only in the two-slot layout.
     */
    int score1;
    int score2;

    Context mContext;
    GamePlayRendererGLES2 renderer_;
    GLSurfaceView surface_view_;
    PowerManager.WakeLock mWakeLock;
    EmuPlayThread mEmuPlayThread;
    RadioGroup radGroup;
    private RadioButton stop;
    private RadioButton one;
    private RadioButton two;
    private RadioButton four;
    private RadioButton eight;
    private LinearLayout ctrl;// 全部控制
    private ProgressBar process;
    private TextView video_time;
    TextView vsScore;
    TextView gamePlayer0, gamePlayer1, gamePlayer2, gamePlayer3;
    TextView gamePlayerLv0, gamePlayerLv1;
    ImageView gamePlayerFace0, gamePlayerFace1, gamePlayerFace2, gamePlayerFace3;
    Thread checkTread;
    /**
     * Last emulator frame read by handler; it drives the progress bar and time text and is saved
     * across recreation.
     */
    int cur = 0;

    /**
     * Clicking the waiting frame sets is_showgame back to 1, the same value playVideo gives it.
     */
    private OnClickListener _clickListener = new OnClickListener() {
        public void onClick(View v) {
            renderer_.is_showgame = 1;
        }
    };

    /**
     * Created with the looper of the thread that builds the activity, so the ticks posted from
     * ThreadFrame are handled on that thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message queued before destruction can still be delivered afterwards, so it is
            // dropped here.
            if (isDestroyed())
                return;
            switch (msg.what) {
                // what 1 is the periodic tick from ThreadFrame.
                case 1: {
                    ArrayList<VideoHead3> op = VideoUtils.instance().getOp();
                    int curFrame = MobilePlatformInterface.Instance().GetEmuFrame();
                    cur = curFrame;
                    process.setProgress(cur);
                    setVideoTime();
                    // Ops are walked in list order and the walk stops at the first one whose frame
                    // is after the current frame, so with frames 100, 400, 900 and the emulator at
                    // 450 the first two are applied and 900 waits for a later tick.
                    for (int i = 0; i < op.size(); i++) {// 处理当前帧
                        VideoHead3 op2 = op.get(i);
                        if (curFrame < op2.getFrame())
                            break;
                        // The handled flag covers ops already applied, including the type 4 ops
                        // initPlayer applies up front, so none runs twice.
                        if (!op2.getHandle()) {
                            handlerVideoOp(op2);
                            op2.setHandle();
                        }
                    }
                    if (userPos == null)
                        return;
                    int size = userlist.size();
                    if (size > 0) {// 如果有未获取到的用户
                        // Collections.copy needs a destination at least as long as the source,
                        // hence a list pre-filled with size nulls; the copy is walked because
                        // setUserAppearance, through getUserinfo, removes ids from userlist once
                        // their info is found.
                        Integer[] ids = new Integer[size];
                        ArrayList<Integer> destList = new ArrayList<Integer>(Arrays.asList(ids));
                        Collections.copy(destList, userlist);
                        for (int i = 0; i < destList.size(); i++) {
                            Integer id = destList.get(i);
                            int userId = id.intValue();
                            // Only ids with a recorded seat can be redrawn; the others stay in
                            // userlist.
                            if (userPos.get(id) != null) {
                                int seat = userPos.get(id);
                                setUserAppearance(seat, userId);// 设置用户信息外观
                            }
                        }
                    }
                }
                    break;
            }
        }
    };
    /**
     * True for any orientation other than portrait; set once in onCreate.
     */
    private boolean isHorizon = false;
    /**
     * Playback rate chosen with the radio buttons: 0 pauses, otherwise 1, 2, 4 or 8.
     */
    int video_speed = 1;
    /**
     * Player id to seat index, filled by the maker and seat change ops.
     */
    private HashMap<Integer, Integer> userPos = new HashMap<Integer, Integer>();// 读取到的用户位置信息
    private ArrayList<Integer> userlist = new ArrayList<Integer>();// 没有读取到用户的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogG.v("zjh_debugtag", "GamePlayActivity onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mContext = getApplication();
        // The assignment stores the orientation test in isHorizon as well as branching on it.
        if (isHorizon = isHorizontal()) {
            readFullScreen();
        }

        Bundle bundle = getIntent().getExtras();
        game_id_ = bundle.getInt(BundleParameterDefine.game_id_);
        server_id_ = bundle.getInt(BundleParameterDefine.game_server_id_);
        version_id_ = bundle.getInt(BundleParameterDefine.version_id_);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initPlayer needs the ids read above; the frame thread starts only after initController
        // has found the progress bar and time view that handler writes to.
        initPlayer();// 初始化游戏玩家
        initController();
        checkTread = new Thread(new ThreadFrame());
        checkTread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for data_room_show_message; HandleMessage passes it on to the base class.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_message);

        // onPause releases and clears the lock, so each resume acquires a new one.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm
                    .newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                            getPackageName());
            mWakeLock.acquire();
        }
        // playVideo may already have run from onRestoreInstanceState, which comes before onResume
        // when state is restored; the null check keeps the surface from getting a second renderer.
        if (null == surface_view_)
            playVideo();

        // Must follow playVideo, which is what assigns surface_view_.
        surface_view_.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These four values are read back in onRestoreInstanceState.
        outState.putInt("is_showgame", renderer_.is_showgame);
        outState.putInt("is_playsound", mEmuPlayThread.is_playsound);
        outState.putInt("cur", cur);
        outState.putInt("video_speed", video_speed);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before onResume, so the surface, renderer and emulator thread are created here
        // first and the restored values can be written onto them.
        if (null == surface_view_)
            playVideo();
        renderer_.is_showgame = savedInstanceState.getInt("is_showgame");
        mEmuPlayThread.is_playsound = savedInstanceState.getInt("is_playsound");
        // The emulator thread gets the same show-game value as the renderer.
        mEmuPlayThread.is_showgame = renderer_.is_showgame;
        cur = savedInstanceState.getInt("cur");
        video_speed = savedInstanceState.getInt("video_speed");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops playback through EmuPlayThreadMgr and clears the reference, then waits 200 ms
        // before the renderer is deinitialised.
        if (mEmuPlayThread != null) {
            EmuPlayThreadMgr.Stop();
            mEmuPlayThread = null;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        if (renderer_ != null) {
            renderer_.DeInit();
        }
        // FBA 实例解除
        if (this.isFinishing()) {
            LogG.v("VideoPlayActivity", "onDestroy isFinishing");
            FBAInterfaceManager.Instance().UnLoadGame();
            GamePlayManager.Instance().Uninit();
        }

        MessageDispatcher.Instance().UnRegisterHandler(this);
    }

    /**
     * Messages registered in onResume are handed unchanged to the base activity.
     */
    public boolean HandleMessage(String message, Object param, Object param1) {
        return super.HandleMessage(message, param, param1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int viewId = view.getId();

        if (R.id.surface_view_gameplay == viewId) {
            if (ctrl.getVisibility() == View.GONE)
                ctrl.setVisibility(View.VISIBLE);
            else
                ctrl.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Stops the emulator before closing; onDestroy then still finds mEmuPlayThread set and calls
     * Stop again.
     */
    public void Back_Clicked(View v) {
        EmuPlayThreadMgr.Stop();
        finish();
    }
    
    /**
     * Counts 60 frames per second: for frame 225000, h = 1, min = 9000 / 3600 = 2 and sec = 1800 /
     * 60 = 30, giving 1小时2分30秒; minutes appear whenever hours do, even at zero, and seconds always
     * appear.
     */
    public String GetTimeStringFromFrame(int frame) {
		int h = frame / 60 / 60 / 60;
		int min = frame % (60 * 60 * 60) / 60 / 60;
		int sec = (frame % (60 * 60)) / 60;

		String time_string = "";
		if (h > 0)
			time_string += h + "小时";

		if (min > 0 || h > 0)
			time_string += min + "分";

		time_string += sec + "秒";

		return time_string;
	}

    /**
     * Must run only once per surface: the client version and config chooser have to be set before
     * setRenderer, and GLSurfaceView rejects a second setRenderer call; both callers guard with
     * the null surface_view_ check.
     */
    private void playVideo() {
        VideoUtils.instance().putVideo();

        surface_view_ = (GLSurfaceView) findViewById(R.id.surface_view_gameplay);

        if (null == renderer_) {
            renderer_ = new GamePlayRendererGLES2();
            surface_view_.setEGLContextClientVersion(2);
        }

        // RGBA at 8 bits each, a 16-bit depth buffer and no stencil.
        surface_view_.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        surface_view_.setRenderer(renderer_);
        // The returned thread is kept so the speed buttons and saved state can reach its sound
        // flag.
        mEmuPlayThread = EmuPlayThreadMgr.New(surface_view_);

        // Touch toggling of the controls is only wired in landscape, where initController hides
        // them.
        if (isHorizon) {
            surface_view_.setOnTouchListener(this);
        }
        renderer_.is_showgame = 1;
        renderer_.fullScreenFlag = 0;
        FrameLayout f1 = (FrameLayout) findViewById(R.id.game_waitFrame);
        f1.setOnClickListener(_clickListener);
    }

    private void initController() {
        ctrl = (LinearLayout) findViewById(R.id.ctrl_play);
        video_time = (TextView) findViewById(R.id.video_time);
        process =  (ProgressBar) findViewById(R.id.progress_bar_play);
        // The bar counts frames: its maximum is the recording's frame count and handler sets it to
        // the emulator frame.
        process.setMax(VideoUtils.instance().head.frameCnt);
        process.setProgress(cur);
        setVideoTime();
        stop = (RadioButton) findViewById(R.id.speed_stop);
        one = (RadioButton) findViewById(R.id.speed_one);
        two = (RadioButton) findViewById(R.id.speed_two);
        four = (RadioButton) findViewById(R.id.speed_four);
        eight = (RadioButton) findViewById(R.id.speed_eight);
        // Checks the button matching the current speed; any value outside 0, 1, 2, 4 and 8 is
        // reset to 1.
        switch (video_speed) {
            case 0:
                stop.setChecked(true);
                break;
            case 1:
                one.setChecked(true);
                break;
            case 2:
                two.setChecked(true);
                break;
            case 4:
                four.setChecked(true);
                break;
            case 8:
                eight.setChecked(true);
                break;
            default:// 默认为x1
                video_speed = 1;
                one.setChecked(true);
                break;
        }
        radGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                switch (checkedId) {
                    case R.id.speed_stop:
                        // Pause also mutes sound; every other speed turns it back on.
                        video_speed = 0;
                        if (null != mEmuPlayThread)
                            mEmuPlayThread.is_playsound = 0;// 暂停声音
                        break;
                    case R.id.speed_one:
                        video_speed = 1;
                        if (null != mEmuPlayThread)
                            mEmuPlayThread.is_playsound = 1;// 播放声音
                        break;
                    case R.id.speed_two:
                        video_speed = 2;
                        if (null != mEmuPlayThread)
                            mEmuPlayThread.is_playsound = 1;// 播放声音
                        break;
                    case R.id.speed_four:
                        video_speed = 4;
                        if (null != mEmuPlayThread)
                            mEmuPlayThread.is_playsound = 1;// 播放声音
                        break;
                    case R.id.speed_eight:
                        video_speed = 8;
                        if (null != mEmuPlayThread)
                            mEmuPlayThread.is_playsound = 1;// 播放声音
                        break;

                    default:
                        break;
                }
                // Every change, including an id not listed above, passes the current speed on to
                // VideoUtils.
                VideoUtils.instance().setVideoSpeed(video_speed);// 存到结构体中
            }
        });
        // Landscape starts with the bar hidden; taps on the surface show it.
        if(isHorizon){
            ctrl.setVisibility(View.GONE);
        }
    }

    private void initPlayer() {
        LinearLayout vLayer = (LinearLayout) findViewById(R.id.gameVsPlayLayer);
        LinearLayout mLayer = (LinearLayout) findViewById(R.id.gameMultiPlayLayer);

        // Server and version are found through the game info; with slot_ at most 2 the two-player
        // layout with level text is used, otherwise the four-seat layout.
        GameInfo gi = GameInfoManager.Instance().GetGameInfo(game_id_);
        server_info = gi.GetServerInfo(server_id_);
        version_info = server_info.GetVersionInfo(version_id_);
        game_type = gi.gameType_;
        vsScore = (TextView) findViewById(R.id.gameVsScore);
        if (game_type == 0)// 类型为0时显示比分
            setVsScore();
        else
            vsScore.setText("");
        if (server_info.slot_ <= 2) {// 人数小于等于2
            mLayer.setVisibility(View.GONE);
        } else {
            vLayer.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findViewById(R.id.game_server_title);
        textView.setText(gi.title_);
        if (server_info.slot_ <= 2) {
            gamePlayer0 = (TextView) findViewById(R.id.gameVsPlayer1);
            gamePlayerLv0 = (TextView) findViewById(R.id.gameVsPlayerLv1);
            gamePlayer1 = (TextView) findViewById(R.id.gameVsPlayer2);
            gamePlayerLv1 = (TextView) findViewById(R.id.gameVsPlayerLv2);
            gamePlayerFace0 = (ImageView) findViewById(R.id.game_vs_image1);
            gamePlayerFace1 = (ImageView) findViewById(R.id.game_vs_image2);
            // Faces start empty until an op or the frame tick sets them.
            gamePlayerFace0.setImageDrawable(null);
            gamePlayerFace1.setImageDrawable(null);
        } else {
            gamePlayer0 = (TextView) findViewById(R.id.gameMultiPlayer0);
            gamePlayer1 = (TextView) findViewById(R.id.gameMultiPlayer1);
            gamePlayer2 = (TextView) findViewById(R.id.gameMultiPlayer2);
            gamePlayer3 = (TextView) findViewById(R.id.gameMultiPlayer3);
            gamePlayerFace0 = (ImageView) findViewById(R.id.game_multi_image1);
            gamePlayerFace1 = (ImageView) findViewById(R.id.game_multi_image2);
            gamePlayerFace2 = (ImageView) findViewById(R.id.game_multi_image3);
            gamePlayerFace3 = (ImageView) findViewById(R.id.game_multi_image4);
            gamePlayerFace0.setImageDrawable(null);
            gamePlayerFace1.setImageDrawable(null);
            gamePlayerFace2.setImageDrawable(null);
            gamePlayerFace3.setImageDrawable(null);
        }
        // 预先处理类型为4(房主)的操作
        ArrayList<VideoHead3> op = VideoUtils.instance().getOp();
        // Maker ops are applied now regardless of frame and marked handled, so the seat 0 player
        // shows from the start and handler does not repeat them.
        for (int i = 0; i < op.size(); i++) {
            VideoHead3 op2 = op.get(i);
            if (4 == op2.getReplayType()) {
                handlerVideoOp(op2);
                op2.setHandle();
            }
        }
    }

    // 当前时间 - 总时长(帧数按每秒60帧换算)，格式 00:00:00（小时：分钟：秒）

    private void setVideoTime() {
        // For cur = 225000 frames, time = 3750 s, h = 1, m = 150 / 60 = 2 and s = 30, so the text
        // reads 01:02:30 - followed by the total, computed the same way from frameCnt.
        int time = cur / 60;// 以秒为单位
        int h = time / 3600;// 小时
        int m = time % 3600 / 60;// 分钟
        int s = time % 60;// 秒
        String begin = calcTimeString(h, m, s);
        begin = begin + " - ";
        int time2 = VideoUtils.instance().head.frameCnt / 60;
        h = time2 / 3600;
        m = time2 % 3600 / 60;
        s = time2 % 60;
        String end = calcTimeString(h, m, s);
        begin = begin + end;
        video_time.setText(begin);
    }

    /**
     * Pads each part below 10 with a leading zero; larger values keep all their digits, so 100
     * hours prints as 100.
     */
    private String calcTimeString(int h, int m, int s) {
        String time = "";
        time = time + (h > 9 ? h : "0" + h) + ":";
        time = time + (m > 9 ? m : "0" + m) + ":";
        time = time + (s > 9 ? s : "0" + s);
        return time;
    }

    private void setVsScore() {
        vsScore.setText(score1 + ":" + score2);
    }

    /**
     * Landscape, square and undefined orientations all count as horizontal.
     */
    private boolean isHorizontal() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? false : true;
    }

    private void readFullScreen() {
        SharedPreferences preference = getSharedPreferences("game_play", Context.MODE_PRIVATE);
        boolean full_screen = preference.getBoolean("full_screen", false);
    }

    private void setRendererFullScreen() {
        renderer_.fullScreenFlag = 2;
    }

    private void setReplayPlayer(int pos, int pid) {// 设置对战玩家

        setUserAppearance(pos, pid);

    }

    /**
     * With more than two slots scores are ignored; union 0 updates score1 and any other union
     * score2, so (1, 7) shows 0:7 while score1 is still 0.
     */
    private void setReplayStatistics(int unionId, int score) {// 设置统计信息(分数)
        if (server_info.slot_ <= 2) {// 只有两个玩家
            if (unionId == 0)
                score1 = score;
            else
                score2 = score;
            setVsScore();
        }
    }

    /**
     * A positive vip value draws the text in red through an HTML font tag; a null view or text
     * leaves the field unchanged.
     */
    private void setUserInfoField(final TextView userInfo, String info, int red) {
        if (userInfo == null || info == null)
            return;

        if (red > 0) {
            Spanned span1 = Html.fromHtml(String.format("<font color='%s'>%s</font>", "red", info));
            userInfo.setText(span1);
        } else {
            userInfo.setText(info);
        }
    }

    /**
     * Avatar and name are set for any seat, while the level line exists only in the two-slot
     * layout; there any seat other than 0 maps to the second panel, and in the multi layout any
     * seat above 2 maps to the fourth.
     */
    private void setUserAppearance(int pos, int pid) {
        String[] strs = getUserinfo(pid);
        String n = strs[0];
        String i = strs[1];
        String v = strs[2];
        String l = strs[3];
        // getUserinfo always returns a numeric avatar string of at least 1, and the vip string
        // comes from an int.
        int imgId = Integer.parseInt(i);
        if (server_info.slot_ <= 2) {// 人数小于等于2
            if (pos == 0) {// 第一个成员
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace0, imgId);
                setUserInfoField(gamePlayer0, n, Integer.valueOf(v));
                setUserInfoField(gamePlayerLv0, l, Integer.valueOf(v));
            } else {
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace1, imgId);
                setUserInfoField(gamePlayer1, n, Integer.valueOf(v));
                setUserInfoField(gamePlayerLv1, l, Integer.valueOf(v));
            }
        } else {// 人数大于2
            if (pos == 0) {// 第一个成员
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace0, imgId);
                setUserInfoField(gamePlayer0, n, Integer.valueOf(v));
            } else if (1 == pos) {
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace1, imgId);
                setUserInfoField(gamePlayer1, n, Integer.valueOf(v));
            } else if (2 == pos) {
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace2, imgId);
                setUserInfoField(gamePlayer2, n, Integer.valueOf(v));
            } else {
                ResourceUtils.LoadAvatarIntoView(gamePlayerFace3, imgId);
                setUserInfoField(gamePlayer3, n, Integer.valueOf(v));
            }
        }
    }

    /**
     * Only a positive first id is placed, always at seat 0, and recorded in userPos so handler can
     * redraw it once the player's info arrives.
     */
    private void setReplayMaker(int p1, int p2) {// 出题人
        if (p1 > 0) {
            userPos.put(p1, 0);
            setUserAppearance(0, p1);// 设置房主
        }
    }

    /**
     * Clears the panel at srcPos first, then records and draws the player at destPos; if destPos
     * equals srcPos the seat is simply redrawn.
     */
    private void setReplayPlayerChangeSeat(int destPos, int srcPos, int playerId) {// 玩家换玩家或者加入一个新玩家

        if (server_info.slot_ <= 2) {// 人数小于等于2
            if (srcPos == 0) {
                gamePlayer0.setText("");
                gamePlayerLv0.setText("");
                gamePlayerFace0.setImageDrawable(null);
            } else {
                gamePlayer1.setText("");
                gamePlayerLv1.setText("");
                gamePlayerFace1.setImageDrawable(null);
            }
        } else {// 人数大于2
            if (srcPos == 0) {
                gamePlayer0.setText("");
                gamePlayerFace0.setImageDrawable(null);
            } else if (1 == srcPos) {
                gamePlayer1.setText("");
                gamePlayerFace1.setImageDrawable(null);
            } else if (2 == srcPos) {
                gamePlayer2.setText("");
                gamePlayerFace2.setImageDrawable(null);
            } else {
                gamePlayer3.setText("");
                gamePlayerFace3.setImageDrawable(null);
            }
        }
        userPos.put(playerId, destPos);// 保存到map中
        setUserAppearance(destPos, playerId);// 重新设置外观
    }

    /**
     * Unknown ids are queued once in userlist and drawn from a placeholder with avatar 1, vip 0
     * and level 0; a known id is taken off the queue.
     */
    private String[] getUserinfo(int p1) {
        // 返回 名字、头像、vip、等级
        String[] ss = new String[4];
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(p1);
        if (player == null) {
            if (!userlist.contains(p1)) {
                userlist.add(p1);
            }
            player = new PlayerInfo(p1);
            player.avatar_id_ = 1;// 默认用户头像
            player.vip_ = 0;
            player.level_ = 0;
        } else {// 存在用户移除
            if (userlist.contains(p1)) {
                // remove with an int argument removes by position, so indexOf first finds where
                // the id sits.
                userlist.remove(userlist.indexOf(p1));
            }
        }
        // An empty nickname falls back to the id, so player 12345 with no nickname shows as 12345;
        // level 5 becomes LV 5 and level 0 shows nothing.
        ss[0] = "".equals(player.nick_name_) ? String.valueOf(p1) : player.nick_name_; // 玩家名字
        ss[1] = player.avatar_id_ > 0 ? String.valueOf(player.avatar_id_) : "1";// 玩家头像
        ss[2] = String.valueOf(player.vip_);
        ss[3] = player.level_ > 0 ? "LV " + String.valueOf(player.level_) : "";// 玩家等级
        return ss;
    }

    private void handlerVideoOp(VideoHead3 op) {
        // Each op type carries an int array: maker (id, second id), player (seat, id), statistics
        // (union, score), seat change (dest, src, id); other types are ignored.
        switch (op.getReplayType()) {
            case 4:// 出题人
                int[] rms = op.getReplayMaker();
                setReplayMaker(rms[0], rms[1]);
                break;
            case 0:// 对战玩家
                int[] rps = op.getReplayPlayer();
                setReplayPlayer(rps[0], rps[1]);
                break;
            case 1:// 统计信息(分数)
                int[] rst = op.getReplayStatistics();
                setReplayStatistics(rst[0], rst[1]);
                break;
            case 5:// 玩家换玩家或者加入一个新玩家
                int[] rpcs = op.getReplayPlayerChangeSeat();
                setReplayPlayerChangeSeat(rpcs[0], rpcs[1], rpcs[2]);
                break;
            default:
                break;
        }
    }

    /**
     * Posts what = 1 to handler every 500 ms from a background thread until the screen is
     * destroyed. An exception is printed and the loop goes on.
     */
    class ThreadFrame implements Runnable {
        /**
         * isDestroyed is checked only between sleeps, so one last tick can be sent after
         * destruction, which handler then drops.
         */
        public void run() {
            while (!isDestroyed()) {
                try {
                    Thread.sleep(500); // 线程暂停0.5秒，单位毫秒
                    Message message = new Message();
                    message.what = 1; // 消息(一个整型值)
                    handler.sendMessage(message);// 每隔0.5秒发送一个msg给handler
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("thread error...");
                }
            }
        }
    }

}
