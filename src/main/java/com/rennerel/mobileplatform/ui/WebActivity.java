/*
 * Shows one web page in an embedded WebView, with the title, address and a settings flag taken
 * from the launching intent. bindViews configures the WebView by which known domain the address
 * starts with and appends user or token query parameters. It then loads the page, or shows a
 * no-network panel when the application reports no network. Video downloads started by the page go
 * to a Downloader held in a static field, with this activity as its listener. The listener draws
 * progress into an overlay and, after the last file, dispatches a message to prepare the video.
 * onDestroy always detaches the listener but cancels the download only when the activity is truly
 * finishing.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.download.Downloader;
import com.rennerel.mobileplatform.download.IDownloadListener;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.CommonUtils;

import java.util.ArrayList;

public class WebActivity extends AfterLoginActivity implements View.OnClickListener, IDownloadListener {
	private WebView wView;
	private Button _btn_back;
	private Button _btn_close;
	private Button _btn_reflesh;
	private TextView _txt_title;

	private String _title;
	private String _uri;
	/**
	 * Only checked for null: when the intent carries no setting, bindViews applies the
	 * wide-viewport and zoom settings.
	 */
	private String _setting;
	public String TAG="mobile";
	private long exitTime = 0;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent main = getIntent();
		_title = main.getStringExtra(BundleParameterDefine._web_title);
		_uri = main.getStringExtra(BundleParameterDefine._web_uri);
		_setting = main.getStringExtra(BundleParameterDefine._web_setting);

		LogG.v(TAG, "base:" + _uri);
		setContentView(R.layout.activity_web);
		// Runs before bindViews because bindViews ends by calling loadUrl, which reads the network
		// state.
		MobilePlatformApplication.Instance().ActivityNetworkInit();
		bindViews();
		
		// Must come before the check below, since it looks up the overlay views that
		// ShowDownloading needs and starts with the overlay hidden.
		initDownload();
		// downloader_ is static, so a download started by an earlier instance of this activity may
		// still be running. This instance becomes its listener and shows the overlay again.
		if (downloader_ != null && !downloader_.Finished() && !downloader_.DownloadFailed()) {
			downloader_.SetListener(this);
			ShowDownloading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detached on every destroy so the downloader stops calling back into a destroyed
		// activity.
		if (downloader_ != null)
			downloader_.SetListener(null);

		// When the activity is only being recreated, the static downloader keeps running for the
		// next instance to pick up in onCreate.
		if (isFinishing()) {
			if (downloader_ != null) {
				downloader_.Cancel();
				downloader_ = null;
			}
		}
		
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}

	/**
	 * Reloads the stored _uri, which by now includes any query parameters added in bindViews, so a
	 * refresh returns to that address rather than the page currently shown.
	 */
	private void loadUrl() {
		if (MobilePlatformApplication.Instance().isNetworkOn()) {
			wView.setVisibility(View.VISIBLE);
			no_network_.setVisibility(View.GONE);
			wView.loadUrl(_uri);
		} else {
			wView.setVisibility(View.GONE);
			no_network_.setVisibility(View.VISIBLE);
			Toast.makeText(this, "目前没有网络", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Exposed to page script under the name "rennerel" only for the ranking mobile pages. Script
	 * can close this activity or read a fixed text.
	 */
	public class JSHook {
		@JavascriptInterface
		public void close() {
			finish();
		}

		@JavascriptInterface
		public String getInfo() {
			return "获取手机内的信息！！";
		}
	}

	private ViewGroup no_network_;

	private void bindViews() {

		_btn_back = (Button) findViewById(R.id.web_btn_back);
		_btn_close = (Button) findViewById(R.id.web_btn_close);
		_btn_reflesh = (Button) findViewById(R.id.refresh);
		_txt_title = (TextView) findViewById(R.id.web_title);
		_txt_title.setText(_title);

		wView = (WebView) findViewById(R.id.wView);

		no_network_ = (ViewGroup) findViewById(R.id.no_network);

		_btn_back.setOnClickListener(this);
		_btn_close.setOnClickListener(this);
		_btn_reflesh.setOnClickListener(this);

		// Replaced below by a client that overrides onReceivedTitle only to call super, so the
		// page title never replaces the title from the intent.
		wView.setWebChromeClient(new WebChromeClient());
		
		WebSettings webSettings = wView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		if (_setting == null) {
			// 以下设置是为了页面能够适应屏幕//
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			// 启用内置缩放装置
			webSettings.setBuiltInZoomControls(true);
			// 隐藏界面缩放工具按钮
			webSettings.setDisplayZoomControls(false);
			// 默认启用支持缩放模式
			webSettings.setSupportZoom(true);
		}

		// Branches are tested in order and only the first matching prefix applies. The plain
		// ranking_domain branch comes after the longer ranking paths so those still get the script
		// hook and no-cache settings.
		if (_uri.startsWith(RennerelUrls.bbs_domain) || _uri.startsWith(RennerelUrls.bbs_https_domain)) {
			String token = "";
			String auth = "";

			// With no token, both values stay empty. Otherwise the token must be at least 32
			// characters: characters 0–15 become "sign" and 16–31 become "token".
			if (MPGlobalData.mToken != null && !MPGlobalData.mToken.isEmpty()) {
				token = MPGlobalData.mToken.substring(0, 16);
				auth = MPGlobalData.mToken.substring(16, 32);
			}

			Uri uri = Uri.parse(_uri);

			// The builder keeps any existing query and appends three parameters. For example,
			// base?x=1 with uid 42 becomes base?x=1&userid=42&token=<chars 16–31>&sign=<chars
			// 0–15>.
			Uri.Builder tokenUri = uri.buildUpon();
			tokenUri.appendQueryParameter("userid", MPGlobalData.mUid + "");
			tokenUri.appendQueryParameter("token", auth);
			tokenUri.appendQueryParameter("sign", token);

			_uri = tokenUri.toString();
		} else if (_uri.startsWith(RennerelUrls.ranking_domain + "/Mobile")
				|| _uri.startsWith(RennerelUrls.ranking_domain + "/Match/mobile")
		) {
			// Ranking mobile pages get the script bridge, always fetch from the network instead of
			// the cache, and may use DOM storage.
			wView.addJavascriptInterface(new JSHook(), "rennerel");
			wView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wView.getSettings().setDomStorageEnabled(true);
			_uri = CommonUtils.UriAddUserParams(_uri);
		} else if (_uri.startsWith(RennerelUrls.ranking_domain + "/Match/mobile_match")
		) {
			wView.addJavascriptInterface(new JSHook(), "rennerel");
			wView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wView.getSettings().setDomStorageEnabled(true);
			_uri = CommonUtils.UriAddUserParams(_uri);
		} else if (_uri.startsWith(RennerelUrls.ranking_domain)) {
			_uri = CommonUtils.UriAddUserParams(_uri);
		} else if (_uri.startsWith(RennerelUrls.w7637_domain) // 外部网页
				|| _uri.startsWith(RennerelUrls.ws7637_domain) // 外部网页
		) {
			// 启用 DOM 存储
			webSettings.setDomStorageEnabled(true);

			// 激活插件
			webSettings.setPluginState(WebSettings.PluginState.ON);

			// 优先级加载
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			// 自适应屏幕
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			webSettings.supportMultipleWindows();

			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			webSettings.setAllowFileAccess(true); // 设置可以访问文件

			webSettings.setNeedInitialFocus(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 自动加载图片
			webSettings.setLoadsImagesAutomatically(true);

			// External pages get the same user parameters as ranking pages after the broader
			// browser settings above.
			_uri = CommonUtils.UriAddUserParams(_uri);
		}

		loadUrl();

		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		// Returning true for every link keeps all navigation inside this WebView instead of
		// handing it to a browser.
		wView.setWebViewClient(new WebViewClient() {
			// 重写 shouldOverrideUrlLoading, 使新的 URL 仍然在 WebView 中加载, 该方法可以截获 url
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links containing this path are parsed as intent URIs and launched as browsable
				// intents. Component and selector are cleared, so the system resolves the target
				// itself. Any failure is logged and shown as a short toast.
				if (url.contains("platformapi/startApp")) {
					try {

						Uri.parse(url);
						Intent mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						mIntent.setComponent(null);
						mIntent.setSelector(null);
						WebActivity.this.startActivity(mIntent);
					} catch (Exception ex) {
						LogG.v(TAG, "start app failed: " + ex.getMessage());
						Toast.makeText(WebActivity.this, "无法打开该链接", Toast.LENGTH_SHORT).show();
					}
				} else {
					view.loadUrl(url);
				}
				// 返回值是true的时候控制去WebView打开,为false调用系统浏览器或第三方浏览器
				return true;
			}
		});
		
		// Only downloads whose address starts with the configured video prefix are handled; every
		// other download request from the page is ignored.
		wView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            	if( url.startsWith(LoginServerConfig.Local("http://download.vendor.example//ranking_tvgs/video")) )
            		download(url, contentDisposition, mimetype, contentLength);
            }
        });

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Re-reads the network state first so a page that failed offline loads once the network is
		// back.
		case R.id.refresh:
			MobilePlatformApplication.Instance().ActivityNetworkInit();
			loadUrl();
			Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.web_btn_back:
			// Steps back through the WebView history and only closes the activity when there is
			// nothing left to go back to.
			if (wView.canGoBack())
				wView.goBack();
			else
				finish();
			break;

		case R.id.web_btn_close:
			finish();
			break;
		}
	}

	/**
	 * Names of videos this instance has fetched, checked by download to skip a second fetch. It is
	 * per instance, so recreation empties it.
	 */
	ArrayList<String> downloaded_file = new ArrayList<String>();

	@Override
	public void OnProgress(long current, long total, long rate, String file) {
		// Sizes are cast to int, so the bar only tracks correctly for files under
		// Integer.MAX_VALUE bytes.
		progress_bar_.setMax((int) total);
		progress_bar_.setProgress((int) current);

		// 剩余字节数
		int remainingBytes = (int) (total - current);

		// 计算剩余秒数
		long seconds = 0;
		long mins = 0;
		// Example: total 10,485,760, current 2,097,152, rate 65,536 leaves 8,388,608 bytes, which
		// is 128 s, so 2 min 8 s and the with-minutes format. A rate of 0 shows 0 min 0 s.
		if (rate != 0) {
			seconds = remainingBytes / rate;
			mins = seconds / 60;
			seconds = seconds % 60;
		}

		// 设置速度与剩余时间
		if (mins == 0) {
			final String format = getString(R.string.download_rate_format_without_minuts);
			text_view_download_rate_.setText(String.format(format, rate / 1024, seconds, current / 1024, total / 1024,
					file));
		} else {
			final String format = getString(R.string.download_rate_format_with_minuts);
			text_view_download_rate_.setText(String.format(format, rate / 1024, mins, seconds, current / 1024,
					total / 1024, file));
		}

		// 设置百分比
		if (total != 0) {
			// For the example above, 2,097,152 / 10,485,760 gives 20%; a total of 0 leaves the old
			// text.
			text_view_download_percent_.setText(String.format("%d%%", (int) (((float) current / (float) total) * 100)));
		}
	}

	@Override
	public void OnDownloadSuccessed(String localFilePath) {
		HideDownloading();

		// The overlay hides on every success, but the message is sent only for the last file of
		// the batch. For the one-file batch that download starts, GetCount() - 1 is 0.
		if (downloader_ != null && downloader_.GetCurrent() >= downloader_.GetCount() - 1) {
			Toast.makeText(this, "录像文件下载完成", Toast.LENGTH_SHORT).show();

			// 取出文件名（无路径）
			int index = localFilePath.lastIndexOf("/");
			String videoFileName = localFilePath.substring(index + 1);

			downloaded_file.add(videoFileName);

			goPrepareVideo(videoFileName);
		}
	}

	@Override
	public void OnDownloadFailed(String localFilePath) {
		Toast.makeText(this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        
		// Dropping the static downloader stops a later onCreate from reattaching to a failed
		// download.
		if (downloader_ != null) {
			downloader_.Cancel();
			downloader_ = null;
		}

		HideDownloading();
	}
	
	/**
	 * Only the bare file name is sent, the same name download uses to build the local path.
	 */
	private void goPrepareVideo(String videoFileName) {
		Bundle extra = new Bundle();
		extra.putString(BundleParameterDefine.video_file_name_, videoFileName);
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_prepare_video, this, extra);
	}

	View layout_downloading_;
	TextView text_view_download_percent_;
	TextView text_view_download_rate_;
	ProgressBar progress_bar_;

	private void initDownload() {
		layout_downloading_ = findViewById(R.id.layout_downloading);
		text_view_download_percent_ = (TextView) findViewById(R.id.text_view_percent);
		text_view_download_rate_ = (TextView) findViewById(R.id.text_view_download_rate);
		progress_bar_ = (ProgressBar) findViewById(R.id.progress_bar_download);

		HideDownloading();
	}

	private void ShowDownloading() {
		layout_downloading_.setVisibility(View.VISIBLE);
	}

	private void HideDownloading() {
		// INVISIBLE keeps the overlay's space in the layout, unlike GONE.
		layout_downloading_.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Static so a running download outlives a single activity instance; each new download replaces
	 * it.
	 */
	static Downloader downloader_ = null;
	/**
	 * An empty address is ignored. Otherwise the last path segment names the file, so
	 * .../video/abc.mp4 gives abc.mp4. A name already fetched here skips straight to preparing the
	 * video.
	 */
	private void download(String url, String contentDisposition, String mimetype,
            long contentLength) {
		if( url.isEmpty() )
			return ;
		
		//取出文件名(无路径)
		int index = url.lastIndexOf("/");
		String videoFileName = url.substring(index+1);
		
		if (downloaded_file.contains(videoFileName)) {
			Toast.makeText(this, "录像文件已下载", Toast.LENGTH_SHORT).show();
			goPrepareVideo(videoFileName);
			return;
		}

		downloader_ = new Downloader();
		downloader_.SetListener(this);
		ShowDownloading();

		// Downloader takes parallel arrays of sources and targets; here each holds exactly one
		// entry.
		String[] urls = new String[1];
		String[] localFilePathes = new String[1];

		urls[0] = url;
		localFilePathes[0] = MobilePlatformConfig.GetVideoFilePath(videoFileName);

		downloader_.StartDownload(urls, localFilePathes);
	}
	
}
