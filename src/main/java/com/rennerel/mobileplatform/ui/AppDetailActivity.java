/*
 * Shows one app's detail page for the aid passed in the launching Intent. An AsyncTask fetches the
 * App off the main thread and then posts message 1 (or 0 when aid is not positive) to
 * AppDetailTaskHandler, which fills the title, rating, HTML description, thumbnails and download
 * button. A scheduled executor posts message 2 every 2 seconds, which re-reads the download Bean
 * from DownData and relabels the button. Clicking the button launches, downloads or just
 * refreshes, depending on the Bean's state. The horizontal thumbnail strip is scrolled by hand in
 * onTouch, and a tap on a thumbnail sends go_image_view through MessageDispatcher.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.ProgressButton;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.market.Bean;
import com.rennerel.mobileplatform.market.DownData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.GlideRoundTransform;
import com.rennerel.mobileplatform.utils.RennerelAppUtil;
import com.rennerel.mobileplatform.utils.RennerelImageGetter;
import com.rennerel.mobileplatform.utils.RennerelTagHandler;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.App;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppDetailActivity extends AfterLoginActivity implements View.OnClickListener, View.OnTouchListener {

    private Button backBtn;
    private TextView tvTitle;

    private ImageView appImage;
    private TextView appTitle;
    private TextView appDetail;
    private TextView appDesc;
    private RatingBar appScore;

    private LinearLayout layout_download;
    private ProgressButton btn_download;

    /**
     * X position at ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
     */
    private int downPointX;
    private int pointX;
    /**
     * X position used as the base for the next scroll delta. It is only advanced once a move
     * exceeds the 10 px threshold.
     */
    private int prePointX;
    private int defX;
    private int nowX;
    private ScrollView scrollView;
    /**
     * Scroll limit taken from the slide layout's declared width; onTouch scales it down when fewer
     * pictures are shown.
     */
    private int scoll_max = 0;

    /**
     * Number of picture URLs, set in updateSlide. The constants below are layout sizes used in the
     * scroll-limit ratio in onTouch.
     */
    private int _pic_num = 0;
    private int _pic_num_max = 8;
    private int _pic_parent_padding_horn = 66;
    private int _pic_margin_horn = 12;
    private int _pic_width = 192;

    private AppDetailTask task;
    private AppDetailTaskHandler taskHandler;
    /**
     * This field is static, so all instances share it. Each startCheck replaces it, and each
     * onDestroy shuts down the one its own instance created.
     */
    static public ScheduledExecutorService scheduledExecutorService;
    private ScheduledExecutorService checkExecutor;
    /**
     * Set in onDestroy so the handler drops any messages still queued from the executor.
     */
    private boolean destroyed = false;
    /**
     * Keeps startCheck from creating a second executor.
     */
    private boolean taskIsRuning = false;

    private App app;
    private int aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        initView();
        // The handler must exist before startCheck, because the first scheduled run fires at zero
        // delay and sends to taskHandler straight away.
        taskHandler = new AppDetailTaskHandler();
        startCheck();
        Intent intent = this.getIntent();
        // A missing extra gives 0, which makes the task post message 0 without fetching.
        aid = intent.getIntExtra(BundleParameterDefine._app_aid, 0);
        task = new AppDetailTask();
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // destroyed is set before shutdown, so a tick that is already queued is ignored once it
        // reaches the handler.
        destroyed = true;
        checkExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_detail_btn_back:
                finish();
                break;

            case R.id.app_tumb_1:
                goViewImage(0);
                break;
            case R.id.app_tumb_2:
                goViewImage(1);
                break;
            case R.id.app_tumb_3:
                goViewImage(2);
                break;
            case R.id.app_tumb_4:
                goViewImage(3);
                break;
            case R.id.app_tumb_5:
                goViewImage(4);
                break;
            case R.id.app_tumb_6:
                goViewImage(5);
                break;
            case R.id.app_tumb_7:
                goViewImage(6);
                break;
            case R.id.app_tumb_8:
                goViewImage(7);
                break;

            case R.id.btn_download: {

                // app stays null until the background fetch finishes and the handler runs.
                if (app == null) break;

                // The branches match updateDownload's labels. Open launches the package, Install
                // and Retry start a download, and the paused, waiting and running states only
                // redraw the label without changing the download.
                Bean bean = app.getBean();

                if (bean == null) {
                    if (RennerelAppUtil.checkPackInfo(this, app.getPack())) {
                        RennerelAppUtil.launchApp(this, app.getPack());
                    } else {
                        startDownload();
                    }
                } else if (bean.IsPause()) {
                    setPauseing(bean);
                } else if (bean.IsDelete()) {
                    startDownload();
                } else if (bean.IsSuccess()) {
                    if (RennerelAppUtil.checkPackInfo(this, app.getPack())) {
                        RennerelAppUtil.launchApp(this, app.getPack());
                    } else {
                        startDownload();
                    }
                } else if (bean.IsFail()) {
                    startDownload();
                } else if (bean.IsWaiting()) {
                    setDownWait();
                } else if (bean.IsRunning()) {
                    setDownloading(bean);
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // defX = previous X minus current X, so dragging the finger left gives a positive value
        // and scrolls the content to the right.
        pointX = (int) event.getRawX();
        defX = prePointX - pointX;
        nowX = scrollView.getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prePointX = downPointX = pointX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of 10 px or less are consumed without updating prePointX, so small steps
                // build up until one exceeds the threshold.
                if (Math.abs(defX) > 10) {
                    // The drag is amplified three times, so a 20 px drag scrolls 60 px.
                    defX *= 3;

                    int _width = scoll_max;

                    // With 1 to 7 pictures, the limit shrinks in proportion to strip width. For
                    // example, with 3 pictures and scoll_max 1000: (132+576+24)=732 over
                    // (132+1536+84)=1752 gives 1000*732/1752 = 417. Multiplying before dividing
                    // keeps integer division from truncating the ratio to 0.
                    if (1 <= _pic_num && _pic_num < _pic_num_max) {
                        _width = scoll_max * (_pic_parent_padding_horn * 2 + _pic_width * _pic_num + _pic_margin_horn * (_pic_num - 1))
                        /
                                (_pic_parent_padding_horn * 2 + _pic_width * _pic_num_max + _pic_margin_horn * (_pic_num_max - 1))
                        ;
                    }

                    // Clamps the target to the range 0.._width. A target above _width keeps the
                    // default _width, and one at or below 0 becomes 0.
                    int _px = _width;
                    if ((nowX + defX) <= _width) {
                        if ((nowX + defX) > 0) {
                            _px = nowX + defX;
                        } else {
                            _px = 0;
                        }
                    }

                    prePointX = pointX;
                    scrollView.scrollTo(_px, 0);
                    // Returning false lets the view also handle this move event.
                    return false;
                } else return true;
            case MotionEvent.ACTION_UP:
                // A total movement under 10 px since ACTION_DOWN counts as a tap. Only thumbnail
                // ids match below, so a tap on the scroll view itself does nothing.
                if (Math.abs(downPointX - pointX) < 10) {
                    int id = v.getId();

                    if (R.id.app_tumb_1 == id) {
                        goViewImage(0);
                    }
                    else if (R.id.app_tumb_2 == id) {
                        goViewImage(1);
                    }
                    else if (R.id.app_tumb_3 == id) {
                        goViewImage(2);
                    }
                    else if (R.id.app_tumb_4 == id) {
                        goViewImage(3);
                    }
                    else if (R.id.app_tumb_5 == id) {
                        goViewImage(4);
                    }
                    else if (R.id.app_tumb_6 == id) {
                        goViewImage(5);
                    }
                    else if (R.id.app_tumb_7 == id) {
                        goViewImage(6);
                    }
                    else if (R.id.app_tumb_8 == id) {
                        goViewImage(7);
                    }
                }
                // Resetting to 0 here is safe because the next ACTION_DOWN sets prePointX before
                // any move.
                prePointX = 0;
                break;
        }
        return true;
    }

    private void goViewImage(int cur_index) {
        if (app == null) return;

        String[] pics = app.getPics();
        if (pics.length < 1) return;
        // If the tapped thumbnail's index is past the end of the picture list, the viewer opens at
        // the first picture instead.
        if (cur_index >= pics.length) cur_index = 0;
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.pic_cur_, cur_index);
        bundle.putStringArray(BundleParameterDefine.pic_url_, pics);
        // The viewer receives the start index together with the full URL array, so it can page
        // through every picture.
        MessageDispatcher.Instance().SendMessage(MessageDefine.go_image_view, this, bundle);
    }

    private void startDownload() {
        // The new Bean is attached to app so the next updateDownload sees it, and it is queued in
        // DownData. The label switches to waiting straight away, without waiting for the 2-second
        // refresh.
        Bean bean = new Bean(app.getDownload(), app.getName(), app.getAid());
        app.setBean(bean);
        DownData.Instance().addToList(bean);
        setDownWait();
    }

    private void initView() {

        backBtn = (Button) findViewById(R.id.app_detail_btn_back);
        tvTitle = (TextView) findViewById(R.id.app_detail_title);

        appImage = (ImageView) findViewById(R.id.app_detail_app_image);
        appTitle = (TextView) findViewById(R.id.app_detail_app_title);
        appScore = (RatingBar) findViewById(R.id.app_detail_app_score);
        appDetail = (TextView) findViewById(R.id.app_detail_app_detail);
        appDesc = (TextView) findViewById(R.id.tv_desc);

        initSlide();
        initDownload();

        backBtn.setOnClickListener(this);
    }

    private void initSlide() {
        // Uses the declared layout width rather than a measured width, so the value is available
        // in onCreate before layout runs.
        scoll_max = ((LinearLayout) findViewById(R.id.slide)).getLayoutParams().width;
        scrollView = (ScrollView) this.findViewById(R.id.scroll_pics);
        scrollView.setOnTouchListener(this);
    }

    private void initDownload() {
        layout_download = (LinearLayout) findViewById(R.id.layout_download);
        btn_download = (ProgressButton) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        // The button stays hidden until an App is loaded; updateDownload makes it visible.
        btn_download.setVisibility(View.GONE);
    }

    private void updataView() {

        // Reached for message 0 (no aid) or when the fetch left app null; only placeholder text is
        // shown.
        if (app == null) {
            appTitle.setText("无");
            appDetail.setText("找不到应用， 或者发生了错误");
        } else {
            layout_download.setVisibility(View.VISIBLE);
            btn_download.setTag(app);
            updateDetail();
            updateSlide();
            updateDownload();
        }
    }

    private void updateDownload() {

        if (app == null) return;
        btn_download.setVisibility(View.VISIBLE);
        ArrayList<App> apps = new ArrayList<App>();
        apps.add(app);
        // DownData returns the list with download Beans attached. Taking the first entry replaces
        // app, so each 2-second refresh picks up the current Bean.
        apps = DownData.Instance().getDataByApps(apps);
        app = apps.get(0);
        Bean bean = app.getBean();
        // No Bean means no download is tracked. The label is Open if the package is installed, and
        // Install otherwise.
        if (bean == null) {

            if (RennerelAppUtil.checkPackInfo(this, app.getPack())) {
                setOpen();
            } else {
                setInstall();
            }

        } else if (bean.IsPause()) {

            setPauseing(bean);
        } else if (bean.IsDelete()) {

            setInstall();
        } else if (bean.IsSuccess()) {

            if (RennerelAppUtil.checkPackInfo(this, app.getPack())) {
                setOpen();
            } else {
                setInstall();
            }

        } else if (bean.IsFail()) {

            setReInstall();
        } else if (bean.IsWaiting()) {

            setDownWait();
        } else if (bean.IsRunning()) {

            setDownloading(bean);
        }
    }

    private void updateDetail() {
        // An empty picture URL falls back to the bundled logo with the same 4-radius rounding.
        if (!app.getPic().isEmpty()) {
            Glide.with(this)
                    .load(app.getPic())
                    .placeholder(R.drawable.logo)
                    .transform(new GlideRoundTransform(this, 4))
                    .into(appImage);
        } else {
            // 如果没有图片，显示默认Logo
            Glide.with(this)
                    .load(R.drawable.logo)
                    .transform(new GlideRoundTransform(this, 4))
                    .into(appImage);
        }

        String _type_str;

        // For example, size "12M" with download count "300" becomes "[12M] 300次下载"; with an empty
        // count it becomes just "[12M]".
        if (app.getDownloadTimes().isEmpty()) {
            _type_str = "[" + app.getSize() + "]";
        } else {
            _type_str = "[" + app.getSize() + "] "
                    + app.getDownloadTimes() + "次下载";
        }

        appTitle.setText(app.getName());
        appDetail.setText(_type_str);

        // The score is turned into a string and parsed back as a float for the RatingBar.
        appScore.setRating(Float.valueOf("" + app.getScore()));

        // LinkMovementMethod makes links in the rendered HTML clickable. The image getter and tag
        // handler control how img and unknown tags render.
        appDesc.setMovementMethod(LinkMovementMethod.getInstance());
        appDesc.setText(Html.fromHtml(app.getDesc(), new RennerelImageGetter(appDesc, this), new RennerelTagHandler(this)));
    }

    private void updateSlide() {
        ImageView app_tumb_1 = (ImageView) findViewById(R.id.app_tumb_1);
        ImageView app_tumb_2 = (ImageView) findViewById(R.id.app_tumb_2);
        ImageView app_tumb_3 = (ImageView) findViewById(R.id.app_tumb_3);
        ImageView app_tumb_4 = (ImageView) findViewById(R.id.app_tumb_4);
        ImageView app_tumb_5 = (ImageView) findViewById(R.id.app_tumb_5);
        ImageView app_tumb_6 = (ImageView) findViewById(R.id.app_tumb_6);
        ImageView app_tumb_7 = (ImageView) findViewById(R.id.app_tumb_7);
        ImageView app_tumb_8 = (ImageView) findViewById(R.id.app_tumb_8);

        // Thumbnails get touch listeners rather than click listeners, so taps on them are detected
        // in onTouch's ACTION_UP.
        app_tumb_1.setOnTouchListener(this);
        app_tumb_2.setOnTouchListener(this);
        app_tumb_3.setOnTouchListener(this);
        app_tumb_4.setOnTouchListener(this);
        app_tumb_5.setOnTouchListener(this);
        app_tumb_6.setOnTouchListener(this);
        app_tumb_7.setOnTouchListener(this);
        app_tumb_8.setOnTouchListener(this);

        ArrayList<ImageView> image_views = new ArrayList<ImageView>();
        image_views.add(app_tumb_1);
        image_views.add(app_tumb_2);
        image_views.add(app_tumb_3);
        image_views.add(app_tumb_4);
        image_views.add(app_tumb_5);
        image_views.add(app_tumb_6);
        image_views.add(app_tumb_7);
        image_views.add(app_tumb_8);

        String[] pics = app.getPics();
        // This count feeds the scroll-limit ratio in onTouch.
        _pic_num = pics.length;

        for (int i = 0; i < image_views.size(); ++i) {
            // Thumbnails whose index is at or past the picture count are left unchanged. A
            // thumbnail with an empty URL is hidden.
            if (_pic_num > i) {
                if (pics[i].isEmpty()) {
                    image_views.get(i).setVisibility(View.GONE);
                } else {
                    Glide.with(this).load(pics[i]).placeholder(R.drawable.none).into(image_views.get(i));
                }
            }
        }


    }

    private void setOpen() {
        // Final states show a full bar. Running and paused states show the Bean's percent, and
        // waiting shows 0.
        btn_download.setProgress(100);
        btn_download.setText("打开");
    }

    private void setInstall() {
        btn_download.setProgress(100);
        btn_download.setText("安装");
    }

    private void setReInstall() {
        btn_download.setProgress(100);
        btn_download.setText("重试");
    }

    private void setDownloading(Bean bean) {
        btn_download.setText(bean.getPercent() + "%");
        btn_download.setProgress(bean.getPercent());
    }

    private void setPauseing(Bean bean) {
        btn_download.setText("暂停中");
        btn_download.setProgress(bean.getPercent());
    }

    private void setDownWait() {
        btn_download.setText("等待中");
        btn_download.setProgress(0);
    }


    private class AppDetailTask extends AsyncTask<Void, Void, Boolean> {

        public AppDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread, stores the result in app, then posts what=1. A
            // non-positive aid posts 0 without a fetch. The handler treats both through
            // updataView.
            if (aid > 0) {
                app = WebServiceUtils.getAppById(aid);
                Message message = new Message();
                message.what = 1;
                taskHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 0;
                taskHandler.sendMessage(message);
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the field so the activity no longer holds the cancelled task.
            task = null;
        }
    }

    /**
     * Created in onCreate on the main thread, so its messages, including those sent from the
     * executor's threads, are handled on the main thread.
     */
    class AppDetailTaskHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            if (destroyed) return;

            // Messages 0 and 1 rebuild the whole page, and message 2 from the timer only refreshes
            // the download button.
            if (msg.what <= 1) {
                updataView();
            } else {
                updateDownload();
            }
        }
    }

    /**
     * Called from an executor thread; it only posts, so all view changes happen in handleMessage.
     */
    private void updateAppViewMsg() {
        Message message = new Message();
        message.what = 2;
        taskHandler.sendMessage(message);
    }

    private void startCheck() {

        // Without this guard, a second call would start another pool and another 2-second timer.
        if (taskIsRuning) return;

        final Runnable beeper = new Runnable() {
            public void run() {
                updateAppViewMsg();
            }
        };

        taskIsRuning = true;
        // 定时器每2秒检测一次，启动后立即开始执行
        checkExecutor = Executors.newScheduledThreadPool(3);
        scheduledExecutorService =
                checkExecutor;
        scheduledExecutorService.scheduleAtFixedRate(beeper, 0, 2, TimeUnit.SECONDS);
    }
}
