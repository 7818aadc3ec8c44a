/*
 * Drives a scrolling list of apps whose rows show an icon, name, a size and download-count line, a
 * rating and a download block. That block switches among install, open, delete, percent text and a
 * progress bar, depending on the app's download record and on whether its package is installed.
 * GetAdapter builds the adapter once and binds each row through setAppDownloadBlock, and a shared
 * click listener queues downloads in DownData, asks before cancelling them, launches installed
 * apps or sends a detail message. startCheck polls every two seconds on a pool thread, and each
 * poll only posts a PROCESSING message that UIHander turns into refreshes of the visible rows.
 */
package com.rennerel.mobileplatform.logic.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.controls.ListViewInScroll;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.market.Bean;
import com.rennerel.mobileplatform.market.DownData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.RennerelAppUtil;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.rennerel.mobileplatform.webservice.App;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppListLogic {
    private  Context context_;
    /**
     * Corner radius handed to the rounded image loader for every app icon.
     */
    private int app_redius = 15;
    private ListViewInScroll appList;
    private SuperBaseAdapter<App> appAdapter;
    /**
     * Set by startCheck so that a second call returns early instead of creating another executor.
     */
    private boolean taskIsRuning = false;
    /**
     * Message code that UIHander reacts to; any other what value is ignored.
     */
    private static final int PROCESSING = 1;
    /**
     * App whose cancel dialog is open, stored here because the reflective dialog callback
     * onDialogConfirm takes no arguments.
     */
    private App curDialogApp;
    /**
     * Static, so other code can reach the polling executor; each startCheck that runs overwrites
     * it with the newest one.
     */
    public static ScheduledExecutorService scheduledExecutorService;
    private ScheduledExecutorService checkExecutor_;
    /**
     * Both typefaces are fetched once in the constructor and reapplied to the row text on every
     * bind and refresh.
     */
    public Typeface typefaceMedium = null;
    public Typeface typefaceNormal = null;

    public AppListLogic(Context context, final ListViewInScroll apList_)
    {
        context_ = context;
        appList = apList_;
        typefaceMedium = UIUtils.GetMediumTypeFace();
        typefaceNormal = UIUtils.GetNormalTypeFace();
    }
    /**
     * Only the first call's list is used: once appAdapter exists, later calls return it and ignore
     * appList_.
     */
    public SuperBaseAdapter<App> GetAdapter(ArrayList<App> appList_){
        if ( appAdapter == null){
            appAdapter = new SuperBaseAdapter<App>(appList_,R.layout.app_recommond) {
                @Override
                public void bindView(ViewHolder holder, App obj) {
                    UIUtils.glideLoadRoundImage(context_,(ImageView) holder.getView(R.id.image_view_app_image),obj.getPic(),app_redius);
                    // Size "12M" with count "300" gives "|12M|300次下载", and an empty count gives
                    // just "|12M"; getDownloadTimes must not be null because isEmpty is called on
                    // it.
                    String detail = "|" + obj.getSize() + (obj.getDownloadTimes().isEmpty()?"":("|"+obj.getDownloadTimes()+"次下载"));
                    holder.setText(R.id.text_view_app_title,obj.getName());
                    holder.setTypeFace(R.id.text_view_app_title,typefaceNormal);
                    holder.setTextAppearance(R.id.text_view_app_title,R.style.text_24);
                    holder.setText(R.id.text_view_app_detail,detail);
                    holder.setTypeFace(R.id.text_view_app_detail,typefaceNormal);
                    holder.setTextAppearance(R.id.text_view_app_detail,R.style.text_18);
                    holder.setRate(R.id.app_score,obj.getScore());
                    // The App rides on the install button's tag, and the listener recovers the
                    // clicked row's App from this tag whichever of the six views was tapped.
                    holder.setTag(R.id.text_view_install_btn,obj);
                    holder.setOnClickListener(R.id.text_view_install_btn,listener);
                    holder.setOnClickListener(R.id.text_view_delete_btn,listener);
                    holder.setOnClickListener(R.id.text_view_open_btn,listener);
                    holder.setOnClickListener(R.id.image_view_app_image,listener);
                    holder.setOnClickListener(R.id.text_view_app_title,listener);
                    holder.setOnClickListener(R.id.text_view_app_detail,listener);
                    setAppDownloadBlock(holder,obj);
                }
                // One listener instance is shared by every bound row, so it finds the App from the
                // clicked view's row on each click and its app field holds only the latest one.
                View.OnClickListener listener=new View.OnClickListener()
                {
                    private App app;

                    @Override
                    public void onClick(View v) {
                        View parent;
                        // 图片、标题和详情位于内层布局中，需要再向上取一层
                        if( R.id.image_view_app_image == v.getId()
                                || R.id.text_view_app_title == v.getId()
                                || R.id.text_view_app_detail == v.getId() ) {
                            // These three views sit in an inner LinearLayout, so the row root is
                            // two levels up; the buttons are direct children of the row.
                            parent = (View) ((LinearLayout) v.getParent()).getParent();
                        }else {
                            parent = (View) v.getParent();
                        }

                        TextView textView = (TextView) parent.findViewById(R.id.text_view_install_btn);
                        app = (App)textView.getTag();
                        if ( R.id.text_view_install_btn == v.getId()){
                            // Hides install and shows "等待中" at once, before DownData reports any
                            // state; the next poll redraws the block from the Bean.
                            v.setVisibility(View.GONE);
                            // The Bean is attached to the App so setAppDownloadBlock and the
                            // cancel path can find this download later.
                            Bean bean = new Bean(app.getDownload(),app.getName(),app.getAid());
                            app.setBean(bean);
                            TextView viewPercent = (TextView)parent.findViewById(R.id.text_view_app_percent);
                            viewPercent.setText("等待中");
                            viewPercent.setVisibility(View.VISIBLE);
                            DownData.Instance().addToList(bean);
                            return;
                        }
                        if ( R.id.text_view_delete_btn == v.getId()){
                            // With no download record the delete tap does nothing.
                            if ( app.getBean() != null) {
                                showNoticeDialog(app);
                            }
                            return;
                        }
                        if (R.id.text_view_open_btn == v.getId()){
                            String pack = app.getPack();
                            launchApp(pack);
                            return;
                        }
                        // 非下载按钮专用代码
                        Bundle bd = new Bundle();
                        // The detail screen receives only the app's aid, under the
                        // BundleParameterDefine key.
                        bd.putInt(BundleParameterDefine._app_aid,app.getAid());
                        MessageDispatcher.Instance().SendMessage(MessageDefine.go_app_detail,context_,bd);
                    }
                };
            };
        }

        return  appAdapter;
    }
    /**
     * Starts periodic refreshing; the first run fires immediately and later runs follow at a fixed
     * two-second rate.
     */
    public void startCheck(){
        if ( taskIsRuning )  return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            // 显示下载的进度
                updateAppViewMsg();
            }
        };
        taskIsRuning = true;
        checkExecutor_ = Executors.newScheduledThreadPool(3);
        // Publishes this executor through the static field as well as keeping it in the instance
        // field.
        scheduledExecutorService = checkExecutor_;
        checkExecutor_.scheduleAtFixedRate(runnable, 0, 2, TimeUnit.SECONDS);
    }
    /**
     * shutdown lets a run in progress finish and cancels later scheduled runs, so polling stops.
     */
    public void onDestroy(){
        if ( checkExecutor_ != null ) {
            checkExecutor_.shutdown();
        }
    }
    /**
     * Must stay public and keep this exact name, because showNoticeDialog finds it with getMethod,
     * which only sees public methods; after removing the Bean it refreshes at once instead of
     * waiting up to two seconds.
     */
    public void onDialogConfirm(){
        if ( curDialogApp != null && curDialogApp.getBean() != null) {
            DownData.Instance().removeFromList(curDialogApp.getBean());
            updateAppViewMsg();
        }
    }
    // 检查应用的是否已经安装
    private boolean checkPackInfo(String packname)
    {
        return RennerelAppUtil.checkPackInfo(context_,packname);
    }
    // 启动应用
    private void launchApp(String packName)
    {
        RennerelAppUtil.launchApp(context_,packName);
    }

    /**
     * Created by a field initializer with no Looper argument, so it runs on the looper of the
     * thread that constructed this object, and row updates happen there rather than on the
     * executor thread.
     */
    private final  class UIHander extends Handler {
        public void handleMessage(Message msg)
        {
            if(msg.what == PROCESSING && appAdapter != null) {
                // Index i of the list DownData returns is used as the row position passed to
                // updateAppSingle.
                ArrayList<App> apps = DownData.Instance().getDataByApps(appAdapter.getmData());
                for(int i = 0; i < apps.size(); i ++ ) {
                    updateAppSingle(i, apps.get(i));
                }
            }
        }
    }
    private Handler uiHandler = new UIHander();

    // 更新下载进度
    private void updateAppSingle(int index, App app)
    {
        // Only visible rows have child views, and getChildAt counts from the first visible one:
        // with begin 5 and end 9, index 7 maps to child 2, while index 3 is skipped until bindView
        // redraws it on scrolling.
        int begin=appList.getFirstVisiblePosition();
        int end=appList.getLastVisiblePosition();

        if(index >= begin && index <= end)
        {
            View itemView = appList.getChildAt(index - begin);
            // Relies on each row view's tag holding its SuperBaseAdapter.ViewHolder.
            SuperBaseAdapter.ViewHolder holder = (SuperBaseAdapter.ViewHolder) itemView.getTag();
            setAppDownloadBlock(holder,app);
        }
    }

    // 更新APP的下载状态
    private void setAppDownloadBlock(SuperBaseAdapter.ViewHolder holder, App app)
    {

        // Used both by bindView and by the poll refresh; fonts and text styles are reset first,
        // then one visibility layout is chosen.
        Bean bean = app.getBean();
        holder.setTypeFace(R.id.text_view_install_btn,typefaceMedium);
        holder.setTextAppearance(R.id.text_view_install_btn,R.style.text_20);
        holder.setTypeFace(R.id.text_view_open_btn,typefaceMedium);
        holder.setTextAppearance(R.id.text_view_open_btn,R.style.text_20);
        holder.setTypeFace(R.id.text_view_delete_btn,typefaceMedium);
        holder.setTextAppearance(R.id.text_view_delete_btn,R.style.text_20);
        holder.setTypeFace(R.id.text_view_app_percent,typefaceMedium);
        holder.setTextAppearance(R.id.text_view_app_percent,R.style.text_16);
        if(bean == null) {
            // No Bean: the package check alone decides between the open button and "安装".
            if ( checkPackInfo(app.getPack())){
                // 已安装 显示打开按钮
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_app_percent,View.GONE);
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.VISIBLE);
            }else {
                // 等待下载
                holder.setViewVisable(R.id.text_view_delete_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_app_percent,View.GONE);
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_install_btn,View.VISIBLE);
                holder.setText(R.id.text_view_install_btn,"安装");
            }
        } else {
            // Bean states are tested in this order and the first true one wins; a Bean matching
            // none of them leaves the views as they were last set.
            if(bean.IsPause()) {
                // 暂停中
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.VISIBLE);
                holder.setViewVisable(R.id.text_view_app_percent,View.VISIBLE);
                holder.setViewVisable(R.id.font_app_progressbar,View.VISIBLE);
                holder.setText(R.id.text_view_app_percent,"暂停中");
                holder.setProcessBar(R.id.font_app_progressbar,bean.getCompleteSize(),bean.getTotalSize());
            } else if (bean.IsDelete()){
                // 应用卸载
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_app_percent,View.GONE);
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_install_btn,View.VISIBLE);
                holder.setText(R.id.text_view_install_btn,"安装");
            } else if (bean.IsSuccess()){
                // 下载完成
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_app_percent,View.GONE);
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.VISIBLE);
            } else if(bean.IsFail()) {
                // 下载失败
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                // On failure, install comes back labelled "重试" next to delete, so tapping it goes
                // through the install branch again and creates a fresh Bean.
                holder.setViewVisable(R.id.text_view_install_btn,View.VISIBLE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.VISIBLE);
                holder.setViewVisable(R.id.text_view_app_percent,View.VISIBLE);
                holder.setText(R.id.text_view_install_btn,"重试");
                holder.setText(R.id.text_view_app_percent,"下载失败");
            } else if(bean.IsWaiting()) {
                // 等待下载
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.font_app_progressbar,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.VISIBLE);
                holder.setViewVisable(R.id.text_view_app_percent,View.VISIBLE);
                holder.setText(R.id.text_view_app_percent,"等待中");
            } else if (bean.IsRunning() ) {
                // 正在下载
                holder.setViewVisable(R.id.text_view_install_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_open_btn,View.GONE);
                holder.setViewVisable(R.id.text_view_delete_btn,View.VISIBLE);
                holder.setViewVisable(R.id.text_view_app_percent,View.VISIBLE);
                holder.setViewVisable(R.id.font_app_progressbar,View.VISIBLE);
                // A percent of 42 shows "42%", while the bar is driven by the completed and total
                // sizes rather than by the percent.
                holder.setText(R.id.text_view_app_percent,bean.getPercent() + "%");
                holder.setProcessBar(R.id.font_app_progressbar,bean.getCompleteSize(),bean.getTotalSize());
            }
        }
    }

    private void showNoticeDialog(final App app) {
        curDialogApp = app;
        // If the lookup fails, method stays null and is still passed to the dialog.
        Method method = null;
        try {
            // getMethod runs on the runtime class, so a subclass still resolves a public
            // onDialogConfirm.
            method = this.getClass().getMethod("onDialogConfirm");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        CommonConfirmDialog.showDialog(context_,R.style.CommonAlertDialog, R.string.alert_dialog_title,R.string.cancel_cur_download_task,R.string.OK,R.string.cancel,method,this);
    }
    /**
     * Callable from the executor thread because it only posts a message, and the view work happens
     * in UIHander.
     */
    private void updateAppViewMsg(){
        final Bundle bundle = new Bundle();
        bundle.putInt("size",0);
        Message msg = new Message();
        msg.what = PROCESSING;
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }
}
