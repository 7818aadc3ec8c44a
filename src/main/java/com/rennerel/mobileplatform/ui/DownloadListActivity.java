/*
 * Shows the apps that have download tasks and keeps each visible row in step with its download
 * state. The list comes from WebServiceUtils.getRecommondApp(), filtered by
 * DownData.GetDownloadList. Every row's install, delete and open buttons, plus its image, title
 * and detail text, share one listener that finds the App from the row's views. Install creates a
 * Bean and queues it in DownData, delete asks for confirmation through CommonConfirmDialog and
 * then removes the Bean, and open launches the installed package. A scheduled task posts
 * PROCESSING every 2 seconds, and the main-thread UIHander repaints the visible rows through
 * setAppDownloadBlock.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.controls.SearchView;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.market.Bean;
import com.rennerel.mobileplatform.market.DownData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.GlideRoundTransform;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.App;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadListActivity extends AfterLoginActivity implements SearchView.SearchViewListener, View.OnClickListener {
	private ListView lv;
	private SearchView searchView;
	private Button _btn_back;
	private ListView appList;
	private TextView resultText;
	private SuperBaseAdapter<App> appAdapter;
	private LayoutInflater inflater;

	/**
	 * The only message code UIHander acts on; it triggers a repaint of visible rows.
	 */
	private static final int PROCESSING = 1;
	/**
	 * Created lazily in startCheck and shut down in onDestroy.
	 */
	public ScheduledExecutorService scheduledExecutorService;
	private static String TAG = "mobile";
	/**
	 * Set once the periodic task is scheduled, so later startCheck calls return early.
	 */
	private boolean taskIsRuning = false;

	/**
	 * Built during field initialisation on the thread that creates the activity, so row views are
	 * only touched from handleMessage on that thread.
	 */
	private Handler uiHandler = new UIHander();
	private Context mContext;
	/**
	 * The app whose cancel confirmation is open; onDialogConfirm reads it.
	 */
	private App curDialogApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		bindView();
		initDownloadView();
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
		// 关闭定时任务
		scheduledExecutorService.shutdown();
		super.onDestroy();
	}

	private void bindView() {
		_btn_back = (Button) findViewById(R.id.download_btn_back);
		_btn_back.setOnClickListener(this);
	}

	private void initDownloadView() {
		appList = (ListView) findViewById(R.id.download_app_list);
		resultText = (TextView) findViewById(R.id.download_result_text);

		ArrayList<App> AllApps = WebServiceUtils.getRecommondApp();
		// This filtered list is the adapter's data, and its order defines the positions used when
		// rows are repainted.
		final ArrayList<App> listApps = DownData.Instance().GetDownloadList(AllApps);

		appAdapter = new SuperBaseAdapter<App>(listApps, R.layout.app_download_item) {

			// One listener instance serves every row, so it locates the row from the clicked
			// view's parents instead of from a position.
			View.OnClickListener listener = new View.OnClickListener() {

				// Overwritten on each click with the App found in the clicked row.
				private App app;

				@Override
				public void onClick(View v) {
					View tParent;
					// The image, title and detail sit inside a LinearLayout one level deeper than
					// the buttons, so they climb two parents while buttons climb one. Either way
					// the result contains tv_install_btn, whose tag holds the App set in bindView.
					if (R.id.iv_app_image == v.getId() || R.id.tv_app_title == v.getId() || R.id.tv_app_detail == v.getId()) {
						LinearLayout layout = (LinearLayout) v.getParent();
						tParent = (LinearLayout) layout.getParent();
					} else { // 从各个按钮上获得app对象

						tParent = (View) v.getParent();
					}
					app = (App) ((TextView) tParent.findViewById(R.id.tv_install_btn)).getTag();
					if (R.id.tv_install_btn == v.getId()) { // 安装
						// The holder is the tag of the view two levels above tParent, the same row
						// view that updateAppSingle reaches through getChildAt.
						ViewHolder holder = (SuperBaseAdapter.ViewHolder) ((View) tParent.getParent().getParent()).getTag();
						// Hides the button and shows the waiting label at once, before the next
						// periodic refresh redraws the row from the Bean's state.
						v.setVisibility(View.GONE);
						// The Bean is stored on the App, so setAppDownloadBlock and the delete
						// branch can find it later.
						Bean downLoadBean = new Bean(app.getDownload(), app.getName(), app.getAid());
						app.setBean(downLoadBean);
						holder.setText(R.id.tv_app_percent, "等待中");
						holder.setVisibility(R.id.tv_app_percent, View.VISIBLE);
						DownData.Instance().addToList(downLoadBean);
					} else if (R.id.tv_delete_btn == v.getId()) { // 删除
						// Delete does nothing for an app that has no download Bean yet.
						if (app.getBean() == null) {
							return;
						} else {
							showNoticeDialog(app);// 弹出一个确认是否取消下载的提示
						}

					} else if (R.id.tv_open_btn == v.getId()) { // 打开
						String pkg = app.getPack();
						launchApp(pkg);
					} else {
						// Image, title and detail clicks open the detail page by aid, the same as
						// a whole-row click.
						Bundle bd = new Bundle();
						bd.putInt(BundleParameterDefine._app_aid, app.getAid());
						MessageDispatcher.Instance().SendMessage(MessageDefine.go_app_detail, DownloadListActivity.this, bd);
						return;
					}

				}
			};

			@Override
			public void bindView(ViewHolder holder, App app) {
				// An empty picture URL loads the logo drawable; otherwise the URL loads with the
				// logo as placeholder. Both use GlideRoundTransform with 4.
				if (!app.getPic().isEmpty()) {
					Glide.with(DownloadListActivity.this).load(app.getPic()).placeholder(R.drawable.logo).transform(new GlideRoundTransform(DownloadListActivity.this.getContext(), 4)).into((ImageView) holder.getView(R.id.iv_app_image));
				} else {
					Glide.with(DownloadListActivity.this).load(R.drawable.logo).transform(new GlideRoundTransform(DownloadListActivity.this.getContext(), 4)).into((ImageView) holder.getView(R.id.iv_app_image));
				}
				String downsize;
				// Example: size "12M" with download count "300" gives "[12M] 300次下载"; an empty
				// count gives "[12M]".
				if (!app.getDownloadTimes().isEmpty()) {
					downsize = "[" + app.getSize() + "] " + app.getDownloadTimes() + "次下载";
				} else {
					downsize = "[" + app.getSize() + "]";
				}
				holder.setText(R.id.tv_app_title, app.getName());
				holder.setText(R.id.tv_app_detail, downsize);
				holder.setRate(R.id.rb_app_score, app.getScore());
				// This tag is how the shared listener gets the App back from a row.
				holder.setTag(R.id.tv_install_btn, app);

				holder.setOnClickListener(R.id.tv_install_btn, listener);
				holder.setOnClickListener(R.id.tv_delete_btn, listener);
				holder.setOnClickListener(R.id.tv_open_btn, listener);
				holder.setOnClickListener(R.id.iv_app_image, listener);
				holder.setOnClickListener(R.id.tv_app_title, listener);
				holder.setOnClickListener(R.id.tv_app_detail, listener);
				// Button and label visibility is set last, from the Bean's state.
				setAppDownloadBlock(holder, app);
			}
		};
		appList.setAdapter(appAdapter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				App app = (App) appAdapter.getItem(position);
				if (app == null) {
					return;
				}
				Bundle bd = new Bundle();
				bd.putInt(BundleParameterDefine._app_aid, app.getAid());
				MessageDispatcher.Instance().SendMessage(MessageDefine.go_app_detail, DownloadListActivity.this, bd);
			}
		});
		appList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {

				// Image loads are paused during drag and fling scrolling and resumed when the list
				// stops.
				switch (state) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当不滚动时
						Glide.with(DownloadListActivity.this).resumeRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性滑动
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指拖动滚动
						Glide.with(DownloadListActivity.this).pauseRequests();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// An empty list is hidden and replaced by a text message; the periodic check still starts
		// below.
		if (listApps.size() == 0) {
			appList.setVisibility(View.GONE);
			resultText.setText("当前没有正在下载的任务");
		}

		startCheck();
	}

	@Override
	public void onRefreshAutoComplete(String text) {
		searchView.getAutoCompleteData(text);
	}

	@Override
	public void onSearch(String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("query", keyword);
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_search, this, bundle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch-down hides the search tips only when a focused view with a window token
			// exists and searchView is non-null.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				if (searchView != null) {
					searchView.hideTips();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_btn_back) {
			finish();
		}
	}

	private void launchApp(String pkgname) {
		PackageManager packageManager = getContext().getPackageManager();
		// Launches only when checkPackInfo finds the package installed; otherwise the click has no
		// effect.
		if (checkPackInfo(pkgname)) {
			// 返回不为null，说明该应用程序能被Android系统识别到，即已安装

			Intent intent = packageManager.getLaunchIntentForPackage(pkgname);
			startActivity(intent);
		}
	}

	/**
	 * Returns true when PackageManager knows the package; NameNotFoundException is printed and
	 * gives false.
	 */
	private boolean checkPackInfo(String pkgname) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getContext().getPackageManager().getPackageInfo(pkgname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 抛出找不到的异常，说明该程序未安装
			e.printStackTrace();
		}
		return null != packageInfo;
	}

	/**
	 * Caches the application context from MobilePlatformApplication on first use; Instance() is
	 * called before GetContext().
	 */
	public Context getContext() {
		if (null == mContext) {
			MobilePlatformApplication.Instance();
			mContext = MobilePlatformApplication.GetContext();
		}
		return mContext;
	}

	/**
	 * With no Bean, the row shows "open" if the package is installed and "安装" if it is not. With a
	 * Bean, the checks run in the order paused, deleted, success, failed, waiting, running, and
	 * the first true state wins. If none holds, the row keeps its previous look. Example: a
	 * running Bean whose getPercent() is 45 shows "45%" and a progress bar filled from complete
	 * size over total size.
	 */
	private void setAppDownloadBlock(SuperBaseAdapter.ViewHolder holder, App app) {
		Bean downLoadBean = app.getBean();
		if (downLoadBean == null) {
			if (checkPackInfo(app.getPack())) {
				LogG.v(TAG, "bean is null: have install");

				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.GONE);
				holder.setViewVisable(R.id.tv_app_percent, View.GONE);
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.VISIBLE);

			} else {
				LogG.v(TAG, "bean is null: not install");

				holder.setViewVisable(R.id.tv_delete_btn, View.GONE);
				holder.setViewVisable(R.id.tv_app_percent, View.GONE);
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				holder.setViewVisable(R.id.tv_install_btn, View.VISIBLE);
				holder.setText(R.id.tv_install_btn, "安装");
			}
			return;
		} else {
			// A paused task keeps its progress bar and delete button, so it can still be
			// cancelled.
			if (downLoadBean.IsPause()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_app_percent, View.VISIBLE);
				holder.setViewVisable(R.id.download_app_progressbar, View.VISIBLE);

				holder.setText(R.id.tv_app_percent, "暂停中");

				holder.setProcessBar(R.id.download_app_progressbar, downLoadBean.getCompleteSize(), downLoadBean.getTotalSize());

			} else if (downLoadBean.IsDelete()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.GONE);
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				// A cancelled task offers install again and shows a cancelled label.
				holder.setViewVisable(R.id.tv_install_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_app_percent, View.VISIBLE);
				holder.setText(R.id.tv_install_btn, "安装");
				holder.setText(R.id.tv_app_percent, "已取消");
			} else if (downLoadBean.IsSuccess()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.GONE);
				holder.setViewVisable(R.id.tv_app_percent, View.GONE);
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.VISIBLE);
			} else if (downLoadBean.IsFail()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				holder.setViewVisable(R.id.tv_install_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_delete_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_app_percent, View.VISIBLE);
				// A failed task relabels the install button as a retry and keeps delete available.
				holder.setText(R.id.tv_install_btn, "重试");
				holder.setText(R.id.tv_app_percent, "下载失败");
			} else if (downLoadBean.IsWaiting()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.download_app_progressbar, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_app_percent, View.VISIBLE);
				holder.setText(R.id.tv_app_percent, "等待中");
			} else if (downLoadBean.IsRunning()) {
				LogG.v(TAG, downLoadBean.toString());
				holder.setViewVisable(R.id.tv_install_btn, View.GONE);
				holder.setViewVisable(R.id.tv_open_btn, View.GONE);
				holder.setViewVisable(R.id.tv_delete_btn, View.VISIBLE);
				holder.setViewVisable(R.id.tv_app_percent, View.VISIBLE);
				holder.setViewVisable(R.id.download_app_progressbar, View.VISIBLE);
				holder.setText(R.id.tv_app_percent, downLoadBean.getPercent() + "%");
				holder.setProcessBar(R.id.download_app_progressbar, downLoadBean.getCompleteSize(), downLoadBean.getTotalSize());
			}
		}
	}

	/**
	 * Safe to call from the executor thread because it only posts to uiHandler. UIHander does not
	 * read the "size" extra.
	 */
	private void updateAppViewMsg() {
		Message msg = new Message();
		msg.what = PROCESSING;
		msg.getData().putInt("size", 0);
		uiHandler.sendMessage(msg);
	}

	private final class UIHander extends Handler {
		public UIHander() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROCESSING: // 更新进度
					if (null == appAdapter) {
						break;
					}
					// Index j is used as the list position, so the returned list must follow the
					// adapter's data order.
					ArrayList<App> allTask = DownData.Instance().getDataByApps(appAdapter.getmData());
					for (int j = 0; j < allTask.size(); j++) {
						updateAppSingle(j, allTask.get(j));
					}

					break;
			}
		}
	}

	/**
	 * Called from initDownloadView during onCreate.
	 */
	private void startCheck() {
		if (taskIsRuning) { // 防止定时任务重复开启
			return;
		}
		if (scheduledExecutorService == null) {
			// The pool has three threads, but only one repeating task is scheduled.
			scheduledExecutorService = Executors.newScheduledThreadPool(3);
		}
		Runnable updateService = new Runnable() {
			@Override
			public void run() {
				LogG.v(TAG, "check once");
				updateAppViewMsg();
			}

		};
		taskIsRuning = true;
		// Starts immediately and repeats every 2 seconds until shutdown() in onDestroy; each run
		// only posts a message.
		scheduledExecutorService.scheduleAtFixedRate(updateService, 0, 2, TimeUnit.SECONDS);
	}

	private void updateAppSingle(int index, App singleApp) {
		// Only rows on screen have views to update. Example: if the first visible position is 5
		// and index is 7, the view is child 2.
		int firstIndex = appList.getFirstVisiblePosition();
		int lastIndex = appList.getLastVisiblePosition();
		if (index >= firstIndex && index <= lastIndex) {
			View updateView = appList.getChildAt(index - firstIndex);
			SuperBaseAdapter.ViewHolder holder = (SuperBaseAdapter.ViewHolder) updateView.getTag();
			setAppDownloadBlock(holder, singleApp);
		}
	}

	/**
	 * Finds the public no-argument onDialogConfirm by reflection and passes it, with this activity
	 * as target, to CommonConfirmDialog. If the lookup fails, the exception is printed and a null
	 * Method is passed.
	 */
	private void showNoticeDialog(App app) {
		curDialogApp = app;
		Method method = null;
		try {
			method = this.getClass().getMethod("onDialogConfirm");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		CommonConfirmDialog.showDialog(this, R.style.CommonAlertDialog, R.string.alert_dialog_title, R.string.cancel_cur_download_task, R.string.OK, R.string.cancel, method, this);
	}

	/**
	 * Must stay public and take no arguments, or getMethod in showNoticeDialog will not find it.
	 * After the Bean is removed from DownData, an immediate refresh is posted instead of waiting
	 * for the 2-second tick.
	 */
	public void onDialogConfirm() {
		if (null == curDialogApp || null == curDialogApp.getBean()) {
			return;
		} else {
			DownData.Instance().removeFromList(curDialogApp.getBean());
			updateAppViewMsg();
		}
	}
}
