/*
 * Overlay layer that shows two kinds of chat messages. Type 2 messages scroll right to left in
 * eight horizontal tracks. They go on screen directly or through a bounded, time-limited queue
 * guarded by mQueueLock, and a Choreographer callback moves them each frame and then drains the
 * queue. Types 5 to 7 are horn messages kept by HornManager and shown as centred rows at the top,
 * with a one-second check that refreshes or hides them. Nothing scrolls until start() is called,
 * and stopAndClear() removes all views and data and stops both loops.
 */
package com.rennerel.mobileplatform.component.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.data.Chat;
import com.rennerel.mobileplatform.data.ChatColor;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.HornManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DanmakuView extends ViewGroup implements Choreographer.FrameCallback {

    private static final String TAG = "DanmakuView";

    //滚动条密度: 轨道数
    private static final int TRACK_COUNT   = 8;
    //弹幕速度: 每秒移动像素
    private static final float SPEED_PX_PER_S = 150f;
    //滚动条待滚区域: 最大待滚弹幕数
    private static final int QUEUE_MAX     = 50;
    //滚动条待滚区域: 超时自动清理时间
    private static final long QUEUE_TIMEOUT_MS = 10_000L;
    //屏幕区域: 最大弹幕数（超出进入队列）
    private static final int MAX_ON_SCREEN = 30;

    //弹幕文字大小(sp)
    private static final float NORMAL_TEXT_SP = 14f;
    //喇叭弹幕文字大小(sp)
    private static final float HORN_TEXT_SP   = 16f;
    //轨道之间的间隔(dp)
    private static final int   TRACK_GAP_DP   = 20;
    //弹幕区域顶部的预留(dp)
    private static final int   TOP_MARGIN_DP  = 8;

    //喇叭弹幕显示层: 定时检测周期(ms)
    private static final int HORN_TIMEOUT_CHECK_MS = 1000;


    ///////////////////////
    // 弹幕轨迹类, 维护在屏幕上一个轨道中的弹幕
    private static class Track {
        /**
         * Items are in spawn order and all move at the same speed, so the last one is the
         * rightmost and decides whether the track can take another.
         */
        final ArrayList<DanmakuItem> items = new ArrayList<>();
    }

    ///////////////////////
    // 待滚弹幕信息类
    private static class PendingDanmaku {
        final String text;
        final int color;
        /**
         * Wall-clock time in ms when the message was queued, compared against QUEUE_TIMEOUT_MS
         * when the queue is drained.
         */
        final long enqueueTime;

        PendingDanmaku(String text, int color, long enqueueTime) {
            this.text        = text;
            this.color       = color;
            this.enqueueTime = enqueueTime;
        }
    }

    ///////////////////////
    // 弹幕信息类
    private static class DanmakuItem {
        final TextView view;
        final int startX;

        DanmakuItem(TextView view, int startX) {
            this.view   = view;
            this.startX = startX;
        }
    }

    //滚动条区域: 轨迹数组
    private final ArrayList<Track> mTracks = new ArrayList<>();
    //滚动条待滚区域: 待滚弹幕队列
    private final Queue<PendingDanmaku> mQueue = new LinkedList<>();
    /**
     * Guards mQueue, which enqueueNormal may touch from any thread while the frame callback and
     * posted runnables drain it on the main thread.
     */
    private final Object mQueueLock = new Object();

    //轨道几何值
    private int mTrackGap;
    private int mTopPadding;
    private int mTrackHeight;

    //喇叭显示层: 喇叭数据管理
    private final HornManager mHornManager = new HornManager();
    /**
     * Runs the horn timeout check on the main thread, whichever thread starts it.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Runnable mHornTimeoutRunnable;
    //喇叭显示层: 当前展示的的喇叭 TextView 引用（弱引用，防止泄漏）
    private final ArrayList<WeakReference<TextView>> mHornTextViews = new ArrayList<>();

    //当前帧更新时间, 用于计算两帧间弹幕的位移大小
    private long   mLastFrameTime = 0L;
    /**
     * True between start() and stopAndClear(); the frame loop and the horn check both stop
     * themselves when it is false.
     */
    private boolean mRunning = false;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // ViewGroup 要求实现 onLayout, 子 View 按测量尺寸布局在原点, 实际位置由本类通过 setX/setY 控制
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    	int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    	int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

    	for(int i = 0; i < getChildCount(); i++)
		{
    		View child = getChildAt(i);
    		// Children are measured UNSPECIFIED, so single-line messages take their full text
    		// width even when wider than this view, which scrolling relies on.
    		child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.UNSPECIFIED));
		}
	}

    private void init() {
        // Clears the no-draw flag that ViewGroups set by default, so this view's own drawing is
        // not skipped.
        setWillNotDraw(false);
        
      //弹幕层本身不处理点击和焦点
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        
        float density = getResources().getDisplayMetrics().density;
        mTrackGap    = (int)(TRACK_GAP_DP  * density);
        // Rows start below the gamePlay_bar_height dimension plus 8 dp, and each row is as tall as
        // both text sizes together. At density 3, for example, a row is (14 + 16) × 3 = 90 px and
        // the gap is 60 px.
        mTopPadding  = (int)(getResources().getDimension(R.dimen.gamePlay_bar_height) + (TOP_MARGIN_DP * density));
        mTrackHeight = (int)(NORMAL_TEXT_SP * density + density * HORN_TEXT_SP);

        for (int i = 0; i < TRACK_COUNT; i++) {
            mTracks.add(new Track());
        }
    }

    // =========================================================
    // 对外接口：添加弹幕（由外部线程或主线程调用，内部切回主线程）
    // =========================================================

    public void addDanmaku(PlayerInfo info, String text, int color, int type, long time) {
    	if(TextUtils.isEmpty(text))
    		return;
    	
        // Null or empty text has already returned, and any type other than 2 or 5 to 7 is ignored.
        switch (type) {
            case 5:  // 喇叭 → 顶部居中
            case 6:
            case 7:
                addHorn(text, color, type);
                break;
            case 2:  // 普通弹幕 → 滚动条
                final String t = text;
                final int c = color;
                enqueueNormal(t, c);
                break;
        }
    }

    // =========================================================
    // 公开接口：控制
    // =========================================================

    /**
     * 开启滚动条(Choreographer)
     */
    public void start() {
        // The guard stops a second call from posting a second frame callback, which would move
        // everything twice per frame. Resetting the frame time makes the first frame use the 16 ms
        // default.
        if (mRunning) return;
        mRunning      = true;
        mLastFrameTime = 0L;
        Choreographer.getInstance().postFrameCallback(this);
        startHornTimeoutCheck();
    }

    /**
     * 停止滚动: 清空屏幕上所有滚动条、待滚区域数据
     */
    public void stopAndClear() {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
        stopHornTimeoutCheck();

        // 清空屏幕上所有滚动条弹幕
        removeAllViews();
        // Tracks are rebuilt so all eight exist for the next start(); removeAllViews above also
        // detached the horn views.
        mTracks.clear();
        for (int i = 0; i < TRACK_COUNT; i++) {
            mTracks.add(new Track());
        }

        // 清空待滚区域
        synchronized (mQueueLock) {
            mQueue.clear();
        }

        // 清空喇叭数据
        mHornManager.clear();
        // Horn views that are still referenced are hidden before the list is dropped.
        for (WeakReference<TextView> ref : mHornTextViews) {
            TextView tv = ref.get();
            if (tv != null) tv.setVisibility(GONE);
        }
        mHornTextViews.clear();
    }

    /**
     * 停止滚动条并清空所有弹幕数据
     */
    public void release() {
        stopAndClear();
    }

    // =========================================================
    // 内部：添加普通弹幕到待滚区域
    // =========================================================

    private void enqueueNormal(String text, int color) {
        synchronized (mQueueLock) {
            // 1. 尝试直接滚动（屏幕空闲且没超过最大同屏数量）
            if (Looper.myLooper() == Looper.getMainLooper()
                && countOnScreen() < MAX_ON_SCREEN
                && spawnNormal(text, color)) {
                //success
            }
            else {
            // 2. 待滚区域处理: 进入待滚区域
                if (mQueue.size() >= QUEUE_MAX) {
                    mQueue.poll(); // 待滚区域满, 移除最旧的消息
                }
    
                mQueue.offer(new PendingDanmaku(text, color, System.currentTimeMillis()));
            }
        }

        // A background caller posts a drain to the main thread, so queued text can start even
        // while the frame loop is stopped.
        if(Looper.myLooper() != Looper.getMainLooper())
        {
        	post(new Runnable()
			{
				
				@Override
				public void run()
				{
					tryConsumeQueue();
				}
			});
        }
    }

    // 计算屏幕上当前滚动条数量
    private int countOnScreen() {
        // Counts only scrolling items, because horn views are not in any track.
        int count = 0;
        for (Track t : mTracks) {
            count += t.items.size();
        }
        return count;
    }

    // =========================================================
    // 内部：滚动条弹幕落进轨道
    // =========================================================

    private boolean spawnNormal(String text, int color) {
        int trackIndex = findFreeTrack();
        if (trackIndex < 0) return false;

        TextView tv = buildDanmakuTextView(text, color, false);
        // The row's y is the top padding plus the track index times the row height. With a padding
        // of 200 and 90 px rows, track 2 sits at 380.
        int trackY = mTopPadding + trackIndex * mTrackHeight;

        // The item starts just past the right edge and is recorded as the track's newest item.
        tv.setX(getWidth());
        tv.setY(trackY);
        addView(tv);

        mTracks.get(trackIndex).items.add(new DanmakuItem(tv, getWidth()));
        return true;
    }

    // 找一条滚动距离足够远的空闲轨道
    private int findFreeTrack() {
        int screenWidth = getWidth();
        for (int i = 0; i < mTracks.size(); i++) {
            Track track = mTracks.get(i);
            if (track.items.isEmpty()) return i;
            //滚动条到头后的安全区处理
            DanmakuItem last = track.items.get(track.items.size() - 1);
            // A track is free once its newest item's right edge is left of the view width minus
            // the gap. On a 1080 px view with a 60 px gap, an item at x 900 and 100 px wide ends
            // at 1000, which is below 1020, so the track is free. Tracks are scanned top to
            // bottom, so the upper ones fill first.
            if (last.view.getX() + last.view.getWidth() < screenWidth - mTrackGap) {
                return i;
            }
        }
        return -1;
    }

    // =========================================================
    // 内部：尝试从待滚队列取出弹幕运行
    // =========================================================

    private void tryConsumeQueue() {
        synchronized (mQueueLock) {
            // Makes at most MAX_ON_SCREEN attempts per call, and only while the screen has room.
            for(int loop = 0; loop < MAX_ON_SCREEN && !mQueue.isEmpty() && countOnScreen() < MAX_ON_SCREEN; loop++)
            {
            	PendingDanmaku item = mQueue.peek();
            	if(item == null)
            		break;
                // 超时过期就移除
                if (System.currentTimeMillis() - item.enqueueTime > QUEUE_TIMEOUT_MS) {
                    // For example, a message queued at 5 000 ms is dropped once the clock passes
                    // 15 000 ms.
                    mQueue.poll();
                    continue;
                }
                // The head blocks the later messages, so the queue keeps its order.
                if (!spawnNormal(item.text, item.color)) break; // 没空闲轨道，等下次再试
                mQueue.poll();
            }
        }
    }

    // =========================================================
    // 内部：Choreographer 帧回调 —— 驱动滚动动画
    // =========================================================

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) return;

        if (mLastFrameTime == 0L) {
            mLastFrameTime = frameTimeNanos;
        }

        // 计算两帧之间的时间差（毫秒）
        long deltaMs = (frameTimeNanos - mLastFrameTime) / 1_000_000L;
        mLastFrameTime = frameTimeNanos;

        // 时间差异常（非正数或卡顿超过 100ms）时按 16ms 计算，防止一次性跳太远
        if (deltaMs <= 0 || deltaMs > 100) deltaMs = 16;

        // At 150 px per second, a 16 ms frame moves each item 2.4 px.
        float delta = SPEED_PX_PER_S * deltaMs / 1000f;

        // 更新所有已上屏弹幕的位置
        for (Track track : mTracks) {
            // Walking backwards lets items be removed by index without skipping the next one.
            for(int i = track.items.size() - 1; i >= 0; i--)
            {
            	DanmakuItem item = track.items.get(i);
                float x = item.view.getX() - delta;
                // 完全滚出屏幕时移除
                if (x + item.view.getWidth() < 0) {
                	removeView(item.view);
                	track.items.remove(i);
                } else {
                    item.view.setX(x);
                }
            }
        }
        
        // 滚动条弹幕上屏
        tryConsumeQueue();
        // Reposting every frame keeps the loop alive until mRunning is cleared or the callback is
        // removed.
        Choreographer.getInstance().postFrameCallback(this);
    }

    // =========================================================
    // 喇叭显示区域逻辑
    // =========================================================

    private void addHorn(String text, int color, int type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Calls from other threads re-run on the main thread, because the horn views must be
            // changed there.
            post(() -> addHorn(text, color, type));
            return;
        }

        Chat chat = new Chat(0, "", text, 0, color, type, 0);
        mHornManager.addHorn(chat);
        refreshHornLayer();
        // Starts the expiry check only if none is pending; that check ends on its first run if
        // start() has not been called.
        startHornTimeoutCheck();
    }

    // 同步喇叭层 TextView 数量和内容
    private void refreshHornLayer() {
        ArrayList<Chat> visible = mHornManager.getVisibleHorns();

        // 按需创建 TextView
        while (mHornTextViews.size() < visible.size()) {
            TextView tv = buildHornTextView();
            // Horn views are only added here, and surplus ones are hidden rather than removed. The
            // list holds weak references, while the parent's child list keeps attached views
            // alive.
            mHornTextViews.add(new WeakReference<>(tv));
            addView(tv);
        }

        // 更新文字并居中显示
        for (int i = 0; i < mHornTextViews.size(); i++) {
            TextView tv = mHornTextViews.get(i).get();
            if (tv == null) continue;

            if (i < visible.size()) {
                Chat chat = visible.get(i);
                applyText(tv, chat.msg, chat.color, true);
                tv.setVisibility(VISIBLE);
                // Horn rows use the same y positions as the scrolling tracks: row i sits at the
                // top padding plus i row heights.
                tv.setY(mTopPadding + i * mTrackHeight);
            } else {
                tv.setVisibility(GONE);
            }
        }
    }

    private void startHornTimeoutCheck() {
        if (mHornTimeoutRunnable != null) return;
        mHornTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!mRunning) {
                    mHornTimeoutRunnable = null;
                    return;
                }
                // While purgeTimeout returns true, the layer is refreshed and the check repeats
                // every second. Once it returns false, all horn views are hidden and the check
                // ends, so the next addHorn starts a new one.
                if (mHornManager.purgeTimeout()) {
                    refreshHornLayer();
                    mUiHandler.postDelayed(this, HORN_TIMEOUT_CHECK_MS);
                } else {
                    for (WeakReference<TextView> ref : mHornTextViews) {
                        TextView tv = ref.get();
                        if (tv != null) tv.setVisibility(GONE);
                    }
                    mHornTimeoutRunnable = null;
                }
            }
        };
        mUiHandler.postDelayed(mHornTimeoutRunnable, HORN_TIMEOUT_CHECK_MS);
    }

    private void stopHornTimeoutCheck() {
        if (mHornTimeoutRunnable != null) {
            // Removing the pending check means it cannot run after the view has been cleared.
            mUiHandler.removeCallbacks(mHornTimeoutRunnable);
            mHornTimeoutRunnable = null;
        }
    }

    // =========================================================
    // TextView 工厂
    // =========================================================

    //构造滚动条弹幕TextView
    private TextView buildDanmakuTextView(String text, int color, boolean isHorn) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(isHorn ? HORN_TEXT_SP : NORMAL_TEXT_SP);
        tv.setSingleLine();
        // Single line with no ellipsis, so the whole text stays on one line as it scrolls.
        tv.setEllipsize(null);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setClickable(false);
        tv.setFocusable(false);

        applyText(tv, text, color, isHorn);
        return tv;
    }

    //构造喇叭弹幕TextView
    private TextView buildHornTextView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(HORN_TEXT_SP);
        tv.setSingleLine();
        tv.setEllipsize(null);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2f, 1f, 1f, 0xFF000000);
        tv.setClickable(false);
        tv.setFocusable(false);
        // Wrapping content makes the laid-out width equal the text width, which the centring step
        // reads.
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void applyText(final TextView tv, String text, int colorId, boolean centerHorn) {
        int color = resolveColor(colorId);

        tv.setTextColor(color);
        tv.setShadowLayer(2f, 1f, 1f, 0xFF000000);
        tv.setText(text);

        // 喇叭弹幕：在下一帧 post 水平居中，确保 measure 已完成
        if (centerHorn) {
            tv.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a 400 px wide horn in a 1080 px view gets x = (1080 - 400) / 2
                    // = 340.
                    int w = tv.getWidth();
                    tv.setX((getWidth() - w) / 2f);
                }
            });
        }
    }

    private int resolveColor(int colorId) {
        // Ids of zero or below mean white. Any other id is looked up in DataManager and its colour
        // resource is read, and white is used whenever the lookup returns null or throws.
        if (colorId <= 0) return Color.WHITE;
        try {
            ChatColor cc = DataManager.Instance().GetChatColor(colorId, true);
            if (cc != null) {
                return MobilePlatformApplication.GetContext().getResources()
                    .getColor(cc.get_color());
            }
        } catch (Exception e) {
            LogG.e(TAG, "resolveColor fail");
        }
        return Color.WHITE;
    }
}
