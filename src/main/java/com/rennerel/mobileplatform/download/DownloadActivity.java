/*
 * Shows a game's detail page and runs the download of the game's files. onCreate reads the game id
 * and file-name arrays from the intent extras, or from saved state after recreation, and fills the
 * page from bundled asset JSON and images. It then starts a background request whose result comes
 * back through a Handler message and overwrites the details and cover images. The download button
 * builds matching url/path arrays and hands them to a static Downloader shared across activity
 * instances, with this activity as the listener for progress, success and failure. Because the
 * downloader outlives recreation, onDestroy detaches the listener on every destroy and cancels
 * only when the activity is really finishing.
 */
package com.rennerel.mobileplatform.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.config.RomMD5Manager;
import com.rennerel.mobileplatform.config.StbMD5Manager;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameTypeInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.utils.WebServiceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadActivity extends Activity implements IDownloadListener {

	int game_id_;
	int server_id_;
	View layout_download_;
	View layout_downloading_;
	TextView text_view_download_percent_;
	TextView text_view_download_rate_;
	TextView text_view_pintai;
	ProgressBar progress_bar_;
	Button button_download_;
	String game_name_;
	/**
	 * Bare ROM file names; Download() turns each into a URL (with an MD5 from RomMD5Manager) and a
	 * local path.
	 */
	String[] rom_download_;
	String[] save_download_;
	String[] ips_download_;
	/**
	 * Local target paths; Download() pairs gfs_download_[i] with gfs_download_url_[i] by index, so
	 * the URL array must be at least as long as this one.
	 */
	String[] gfs_download_;
	String[] gfs_download_url_;

	private JSONObject _game;
	private String _name;
	/**
	 * Count of visible cover images, 3 until the web result hides some; the touch listener uses it
	 * to pick the scroll limit.
	 */
	private int _pic_num = 3;
	/**
	 * movX is the touch-down x, nowX the scroll offset at touch-down, and defX the drag distance
	 * since then, so a drag scrolls relative to where it began.
	 */
	private int defX;
	private int movX;
	private int nowX;
	/**
	 * Maximum horizontal scroll, taken from the slide container's layout width in UpdateGameInfo.
	 */
	private int scoll_max=0;
	private ScrollView scrollView;

	private GameDetailTask task;
	private GameDetailTaskHandler taskHandler;
	
	private TextView text_view_intro;

	/**
	 * Static so a running download survives activity recreation; a recreated instance re-attaches
	 * itself as listener in onCreate.
	 */
	static Downloader downloader_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);

		// 下载布局
		layout_download_ = findViewById(R.id.layout_download);
		// 下载中布局
		layout_downloading_ = findViewById(R.id.layout_downloading);
		// 当前百分比
		text_view_download_percent_ = (TextView) findViewById(R.id.text_view_percent);
		// 当前下载速度以及剩余时间
		text_view_download_rate_ = (TextView) findViewById(R.id.text_view_download_rate);
		// 平台
		text_view_pintai = (TextView) findViewById(R.id.text_view_pintai);


		Button buttonBack = (Button) findViewById(R.id.button_titlebar_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 下载进度
		progress_bar_ = (ProgressBar) findViewById(R.id.progress_bar_download);

		// 下载按钮
		button_download_ = (Button) findViewById(R.id.button_download);
		button_download_.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// With no writable external storage, the activity simply closes and nothing is
				// downloaded.
				if (!MobilePlatformConfig.isExternalStorageWritable()) {

					finish();
					return;
				}
				Download();
			}
		});

		// Saved state is present only on recreation and takes precedence over the intent extras.
		if (savedInstanceState != null) {
			game_id_ = savedInstanceState.getInt(BundleParameterDefine.game_id_);
			server_id_ = savedInstanceState.getInt(BundleParameterDefine.game_server_id_);
			game_name_ = savedInstanceState.getString(BundleParameterDefine.game_name_);
			rom_download_ = savedInstanceState.getStringArray(BundleParameterDefine.rom_download_);
			save_download_ = savedInstanceState.getStringArray(BundleParameterDefine.save_download_);
			ips_download_ = savedInstanceState.getStringArray(BundleParameterDefine.ips_download_);
			gfs_download_ = savedInstanceState.getStringArray(BundleParameterDefine.gfs_download_);
			gfs_download_url_ = savedInstanceState.getStringArray(BundleParameterDefine.gfs_download_url_);

			// activity被重建时，根据下载器的状态恢复界面
			if (downloader_ == null) {
				ShowDownload();
			} else {
				// A finished or failed download on restore just closes the page; onDestroy then
				// sees isFinishing, cancels and clears the static downloader and broadcasts the
				// status change.
				if (downloader_.Finished()) {
					finish();
				} else if (downloader_.DownloadFailed()) {
					finish();
				} else {
					ShowDownloading();
					// Routes callbacks of the still-running download to this new instance instead
					// of the destroyed one.
					downloader_.SetListener(this);
				}
			}
		} else {
			// On first launch server_id_ is not read from the extras, so it stays 0 until a saved
			// state sets it.
			Bundle bundle = getIntent().getExtras();
			game_id_ = bundle.getInt(BundleParameterDefine.game_id_);
			game_name_ = bundle.getString(BundleParameterDefine.game_name_);
			rom_download_ = bundle.getStringArray(BundleParameterDefine.rom_download_);
			save_download_ = bundle.getStringArray(BundleParameterDefine.save_download_);
			ips_download_ = bundle.getStringArray(BundleParameterDefine.ips_download_);
			gfs_download_ = bundle.getStringArray(BundleParameterDefine.gfs_download_);
			gfs_download_url_ = bundle.getStringArray(BundleParameterDefine.gfs_download_url_);

			ShowDownload();
		}

		// Must run before the task starts, because GameDetailTask reads _name, which
		// UpdateGameInfo sets.
		UpdateGameInfo();
		
		taskHandler = new GameDetailTaskHandler();
		task = new GameDetailTask();
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloader_ != null) {
			// Done on every destroy, including configuration changes, so the downloader stops
			// calling into this dead instance.
			downloader_.SetListener(null);
		}

		// Only a real exit cancels the download; on rotation it keeps running and the new instance
		// reattaches.
		if (isFinishing()) {
			if (downloader_ != null) {
				downloader_.Cancel();
				downloader_ = null;
			}

			MessageDispatcher.Instance().SendMessage(MessageDefine.data_rom_status_changed_, game_id_, null);
			GameInfoManager.Instance().UpdateRomStatusInfo();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.download, menu);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(BundleParameterDefine.game_id_, game_id_);
		outState.putInt(BundleParameterDefine.game_server_id_, server_id_);
		outState.putString(BundleParameterDefine.game_name_, game_name_);
		outState.putStringArray(BundleParameterDefine.rom_download_, rom_download_);
		outState.putStringArray(BundleParameterDefine.save_download_, save_download_);
		outState.putStringArray(BundleParameterDefine.ips_download_, ips_download_);
		outState.putStringArray(BundleParameterDefine.gfs_download_, gfs_download_);
		outState.putStringArray(BundleParameterDefine.gfs_download_url_, gfs_download_url_);
	}

	/**
	 * Fills the page from local data only: GameInfoManager record, asset icon, and a per-genre
	 * intro JSON asset searched by the game's name.
	 */
	private void UpdateGameInfo() {
		GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
		_name = game_info.name_;

		LinearLayout layout_slide=(LinearLayout)findViewById(R.id.slide);
		// Width comes from the layout params, so it is the size declared in the layout, not a
		// measured width.
		scoll_max=layout_slide.getLayoutParams().width;
		
		TextView text_view_name = (TextView) findViewById(R.id.text_view_name);
		TextView text_view_type = (TextView) findViewById(R.id.text_view_type);

		text_view_name.setText(game_info.title_);
		GameTypeInfo game_type_info = GameInfoManager.Instance().GetGameTypeInfo(game_info.gameType_);
		if (null != game_type_info)
			text_view_type.setText(game_type_info.title_);

		String filename = "icon/" + game_info.name_ + ".png";
		ImageView imageView = (ImageView) findViewById(R.id.image_view_game);
		imageView.setImageBitmap(getBitmapByFile(filename));

		text_view_intro = (TextView) findViewById(R.id.text_view_intro);
		scrollView = (ScrollView) findViewById(R.id.scrollIntroView);
		String text_view_intro_string = "";
		String json_file_string = "";
		// Intro file chosen by gameType_ 0..3 (ftg, act, stg, acg) with an md_ prefix for BIOS_ 10
		// and fc_ for 11; e.g. gameType_ 2 with BIOS_ 11 gives "gameconfig/fc_stg_intro.json". Any
		// other type leaves the name empty, examineJSONFile returns null, and the defaults below
		// are shown.
		if(game_info.gameType_ == 0){
			if(game_info.BIOS_ == 10){
				json_file_string = "gameconfig/md_ftg_intro.json";
			}else if(game_info.BIOS_ == 11){
				json_file_string = "gameconfig/fc_ftg_intro.json";
			}else{
				json_file_string = "gameconfig/ftg_intro.json";
			}
			
		}else if(game_info.gameType_ == 1){
			if(game_info.BIOS_ == 10){
				json_file_string = "gameconfig/md_act_intro.json";
			}else if(game_info.BIOS_ == 11){
				json_file_string = "gameconfig/fc_act_intro.json";
			}else{
				json_file_string = "gameconfig/act_intro.json";
			}
		}else if(game_info.gameType_ == 2){
			if(game_info.BIOS_ == 10){
				json_file_string = "gameconfig/md_stg_intro.json";
			}else if(game_info.BIOS_ == 11){
				json_file_string = "gameconfig/fc_stg_intro.json";
			}else{
				json_file_string = "gameconfig/stg_intro.json";
			}
		}else if(game_info.gameType_ == 3){
			if(game_info.BIOS_ == 10){
				json_file_string = "gameconfig/md_acg_intro.json";
			}else if(game_info.BIOS_ == 11){
				json_file_string = "gameconfig/fc_acg_intro.json";
			}else{
				json_file_string = "gameconfig/acg_intro.json";
			}
		}
		
		//设置平台
		if (game_info.BIOS_ ==  10) {
			text_view_pintai.setText("MD");
		}else if (game_info.BIOS_ ==  11) {
			text_view_pintai.setText("FC");
		}
		
		//游戏介绍名称相关配置
		JSONArray game_info_array = examineJSONFile(json_file_string);
		int game_info_length;
		if(game_info_array != null){
			game_info_length = game_info_array.length();
		}else{
			game_info_length = 0;
		}
		String json_file_name;
		String intro_string = "暂无介绍";
		String en_name_string = "";
		String rom_size_string = "";
		String language_string = "";
		String share_string = "";
		String tumbpath = "";
		String tumbpath2 = "";
		String tumbpath3 = "";
		// Linear search for the entry whose "name" equals the game's name; the first match wins.
		// If a field is missing, the exception is logged, values read before it stay set, and the
		// loop moves on.
		for(int i=0;i<game_info_length;i++){
			try {
				JSONObject game_info_objecy = game_info_array.getJSONObject(i);
				json_file_name = game_info_objecy.getString("name");
				if(game_info.name_.equals(json_file_name)){
					intro_string = game_info_objecy.getString("intro");
					intro_string = intro_string.replace("<br>","\n");
					tumbpath = game_info_objecy.getJSONArray("cover").getJSONObject(0).getString("url");
					tumbpath2 = game_info_objecy.getJSONArray("cover").getJSONObject(1).getString("url");
					tumbpath3 = game_info_objecy.getJSONArray("cover").getJSONObject(2).getString("url");
					en_name_string = game_info_objecy.getString("en_name");
					rom_size_string = game_info_objecy.getString("rom_size");
					language_string = game_info_objecy.getString("language");
					share_string = game_info_objecy.getString("sharer");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//设置宣传图
		ImageView tumb1 = (ImageView) findViewById(R.id.game_tumb_1);
		ImageView tumb2 = (ImageView) findViewById(R.id.game_tumb_2);
		ImageView tumb3 = (ImageView) findViewById(R.id.game_tumb_3);
		// Cover paths are asset paths here; an empty or missing path fails to open, giving a null
		// bitmap that clears the view.
		tumb1.setImageBitmap(getBitmapByFile(tumbpath));
		tumb2.setImageBitmap(getBitmapByFile(tumbpath2));
		tumb3.setImageBitmap(getBitmapByFile(tumbpath3));

		//英文名、包大小和分享者
		TextView text_view_matchID = (TextView) findViewById(R.id.text_view_en_name);
		TextView text_view_romsize = (TextView) findViewById(R.id.text_view_romsize);
		TextView text_view_sharer = (TextView) findViewById(R.id.text_view_sharer);
		text_view_matchID.setText(en_name_string);
		text_view_romsize.setText(rom_size_string + "(" + language_string + ")");
		text_view_sharer.setText("分享者:" + share_string);
		// The disclaimer is appended to every intro, including the placeholder.
		text_view_intro_string = intro_string + " 本游戏由爱好者提供，仅供交流学习之用，请于下载后24小时删除";
		
		text_view_intro.setText(text_view_intro_string);
		// 横向拖动宣传图，滚动范围随图片数量缩短
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						movX = (int) event.getX();
						nowX = scrollView.getScrollX();
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						defX = movX - x;
						// Upper scroll limit by picture count; with scoll_max 840 it is 840 for
						// three images, 612 for two and 372 for one. Drags past the limit snap to
						// it.
						int xx;
						if(1<=_pic_num&&2>=_pic_num){
							if(2==_pic_num)
								xx = scoll_max*612/840;
							else
								xx = scoll_max*372/840;
						}else {
							xx = scoll_max;
						}
						if(nowX+defX<=xx)
						scrollView.scrollTo(nowX + defX, 0);
						else
							scrollView.scrollTo(xx, 0);
						break;
					}
					case MotionEvent.ACTION_UP: {
						break;
					}
				}
				// Consuming every event keeps the ScrollView's own scrolling from running
				// alongside this manual drag.
				return true;
			}
		});
	}
	/**
	 * Loads a bitmap from the app's assets; any failure (missing file, empty path) is logged and
	 * null returned.
	 */
	private Bitmap getBitmapByFile(String path){
		Bitmap bitmap = null;
		try {
			InputStream inputStream = getResources().getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Performs synchronous network I/O, so it must be called off the main thread; returns null on
	 * IOException and disconnects in the finally block on every path.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			LogG.d("src",src);
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			LogG.d("Bitmap","returned");
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			LogG.d("Exception",e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	/**
	 * 读取json文件并生成JSONArray对象
	 */
	private JSONArray examineJSONFile(String ip_string){

		String result = "";
		try {
			InputStream inputStream = this.getResources().getAssets().open(ip_string);
			// Sizes the buffer from available() and fills it with a single read before decoding as
			// UTF-8.
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght];
			inputStream.read(buffer);
			result = new String(buffer,"UTF-8");
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading failed, result is still the empty string, parsing throws, and null is
		// returned; UpdateGameInfo treats null as zero entries.
		JSONArray jsonArray= null;
		try {
			jsonArray = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	/**
	 * Builds the url and download_path arrays in order ROMs, saves, IPS patches, then gfs files,
	 * and starts the downloader. Returns false only when the game is unknown, before any UI
	 * change.
	 */
	private boolean Download() {
		LogG.v("zjh_debugtag", "Download");
		GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
		if (game_info == null) {
			return false;
		}

		downloader_ = new Downloader();
		downloader_.SetListener(this);

		ShowDownloading();

		// 计算多个文件的md5和命名
		int md5_count = rom_download_.length + save_download_.length;
		// A null IPS array becomes empty so the length uses below work.
		if (ips_download_ == null) {
			ips_download_ = new String[0];
		}
		md5_count += ips_download_.length;
		md5_count += gfs_download_.length;

		String urls[] = new String[md5_count];
		String download_path[] = new String[md5_count];

		int index = 0;
		for (int i = 0; i < rom_download_.length; ++i) {
			String md5 = RomMD5Manager.Instance().GetMD5(rom_download_[i]);
			urls[index] = MobilePlatformConfig.GetRomDownloadUrl(rom_download_[i], md5);
			download_path[index] = MobilePlatformConfig.GetRomPath(rom_download_[i]);

			index++;
		}
		LogG.v("zjh_debugtag6", "game_info.BIOS_ is " + game_info.BIOS_);
		// Save files are queued only for platforms other than BIOS_ 10 and 11, each URL carrying
		// an MD5 from StbMD5Manager.
		if (game_info.BIOS_ != 10 && game_info.BIOS_ != 11) {
			for (int i = 0; i < save_download_.length; ++i) {
				String md5 = StbMD5Manager.Instance().GetMD5(save_download_[i]);
				urls[index] = MobilePlatformConfig.GetSaveDownloadUrl(save_download_[i], md5);
				download_path[index] = MobilePlatformConfig.GetSavePath(save_download_[i]);
				LogG.v("zjh_debugtag", "save_download_[i] " + save_download_[i]);
				LogG.v("zjh_debugtag", "md5 " + md5);
				LogG.v("zjh_debugtag", "urls[index] " + urls[index]);
				LogG.v("zjh_debugtag", "download_path[index] " + download_path[index]);

				index++;
			}
		}

		for (int i = 0; i < ips_download_.length; ++i) {
			urls[index] = MobilePlatformConfig.GetIpsDownloadUrl(game_name_, ips_download_[i]);
			download_path[index] = MobilePlatformConfig.GetIpsPath(game_name_, ips_download_[i]);

			index++;
		}

		if (ips_download_.length > 0) {
			// Creates the game's IPS directory so the patch files have a parent folder to be
			// written into.
			new File(MobilePlatformConfig.GetIpsDir(game_name_)).mkdirs();
		}

		if (gfs_download_.length > 0) {
			for (int i = 0; i < gfs_download_.length; i++) {
				urls[index] = gfs_download_url_[i];
				download_path[index] = gfs_download_[i];

				index++;
			}
		}

		// Example: one ROM, one save, two IPS and no gfs on another platform gives four entries,
		// index 0 the ROM, 1 the save, 2 and 3 the patches.
		downloader_.StartDownload(urls, download_path);

		return true;
	}

	@Override
	public void OnProgress(long _current_size, long total_size, long speed_per_second, String filename) {
		progress_bar_.setMax((int) total_size);
		progress_bar_.setProgress((int) _current_size);

		// 剩余时间
		long minutes = 0;
		long seconds = 0;
		long left_size = (int) (total_size - _current_size);
		if (speed_per_second != 0) {
			long left_seconds = left_size / speed_per_second;
			minutes = left_seconds / 60;
			seconds = left_seconds % 60;
		}

		String format;
		if (minutes == 0) {
			format = getString(R.string.download_rate_format_without_minuts);
			text_view_download_rate_.setText(String.format(format, speed_per_second / 1024, seconds, _current_size / 1024, total_size / 1024, filename));
		} else {
			format = getString(R.string.download_rate_format_with_minuts);
			text_view_download_rate_.setText(String.format(format, speed_per_second / 1024, minutes, seconds, _current_size / 1024, total_size / 1024, filename));
		}
		// Percent is skipped while the total is 0 to avoid dividing by zero; 750 of 1000 shows
		// "75%".
		if (total_size != 0) {
			int percent = (int) (((float) _current_size) / total_size * 100);
			text_view_download_percent_.setText(String.format("%d%%", percent));
		}

	}

	@Override
	public void OnDownloadSuccessed(String filename) {
		if (downloader_ != null) {
			// Closes the page only once the downloader's current position reaches GetCount() - 1,
			// the last file; onDestroy then broadcasts the status change.
			if (downloader_.GetCurrent() >= downloader_.GetCount() - 1) {
				finish();
			}
		}
	}

	@Override
	public void OnDownloadFailed(String filename) {
		// 下载失败提示
		CharSequence text = getResources().getString(R.string.download_failed);

		LogG.d("except", filename);
		// 如果是jni修复文件，下载失败继续！
		if (filename.endsWith(".jni")) {
			if (downloader_ != null) {
				if (downloader_.GetCurrent() >= downloader_.GetCount() - 1) {
					finish();
				}
			}
			return;
		}

		// Any other failure shows a short toast (duration 0), drops the downloader and restores
		// the download button so the user can retry.
		Toast toast = Toast.makeText(this, text, 0);
		toast.show();

		if (downloader_ != null) {
			downloader_.Cancel();
			downloader_ = null;
		}
		ShowDownload();
	}

	/**
	 * The two layouts are shown exclusively; INVISIBLE keeps the hidden one's space in the layout.
	 */
	private void ShowDownloading() {
		layout_downloading_.setVisibility(View.VISIBLE);
		layout_download_.setVisibility(View.INVISIBLE);
	}

	private void ShowDownload() {
		layout_downloading_.setVisibility(View.INVISIBLE);
		layout_download_.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the game's web details for _name in the background, stores them in _game, then posts
	 * message 1 to taskHandler so the views are updated on the main thread; onPostExecute does
	 * nothing.
	 */
	private class GameDetailTask extends AsyncTask<Void, Void, Boolean> {
		public GameDetailTask() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			_game = WebServiceUtils.getGameDetail(_name);
			Message msg = new Message();
			msg.what = 1;
			taskHandler.sendMessage(msg);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			task = null;
		}
	}
	/**
	 * Created in onCreate with the default constructor, so it runs on the main thread's looper.
	 * Messages that arrive after the activity is finishing or destroyed are ignored, since its
	 * views are gone.
	 */
	class GameDetailTaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (isDestroyed()){
				return;
			}

			UpdateGameInfoAfterWebReq();
		}
	}
	/**
	 * Overrides the local details only when the response has a "host"; cover entries are paths
	 * appended to that host. A failing field stops the remaining reads, leaving them empty.
	 */
	private void UpdateGameInfoAfterWebReq() {

		String tumbpath = "";
		String tumbpath2 = "";
		String tumbpath3 = "";
		String en_name_string = "";
		String rom_size_string = "";
		String language_string = "";
		String share_string = "";
		String intro_string = "";
		String domain_name = "";

		//成功才处理，以避免网络不好的情况
		if (_game != null && _game.has("host")) {
			// The placeholder survives only if "intro" itself is missing.
			intro_string = "暂无介绍";
			try {
				intro_string = _game.getString("intro");
				intro_string = intro_string.replace("<br>","\n");
				domain_name = _game.getString("host");
				int img_length = _game.getJSONArray("cover").length();
				if (img_length > 0)
					tumbpath = domain_name + _game.getJSONArray("cover").getString(0);
				if (img_length > 1)
					tumbpath2 = domain_name + _game.getJSONArray("cover").getString(1);
				if (img_length > 2) 
					tumbpath3 = domain_name + _game.getJSONArray("cover").getString(2);
				en_name_string = _game.getString("en_name");
				rom_size_string = _game.getString("rom_size");
				language_string = _game.getString("language");
				share_string = _game.getString("sharer");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageView tumb1 = (ImageView) findViewById(R.id.game_tumb_1);
			ImageView tumb2 = (ImageView) findViewById(R.id.game_tumb_2);
			ImageView tumb3 = (ImageView) findViewById(R.id.game_tumb_3);
			//图片隐藏
			if (tumbpath3.isEmpty()) {
				tumb3.setVisibility(View.GONE);
				_pic_num = 2;
			}
			else
				Glide.with(this).load(tumbpath3).placeholder(R.drawable.none).into(tumb3);
			if (tumbpath2.isEmpty()) {
				tumb2.setVisibility(View.GONE);
				_pic_num = 1;
			}
			else
				Glide.with(this).load(tumbpath2).placeholder(R.drawable.none).into(tumb2);
			if (tumbpath.isEmpty())	
				tumb1.setVisibility(View.GONE);
			else
				Glide.with(this).load(tumbpath).placeholder(R.drawable.none).into(tumb1);

			TextView text_view_matchID = (TextView) findViewById(R.id.text_view_en_name);
			TextView text_view_romsize = (TextView) findViewById(R.id.text_view_romsize);
			TextView text_view_sharer = (TextView) findViewById(R.id.text_view_sharer);
			text_view_matchID.setText(en_name_string);
			text_view_romsize.setText(rom_size_string + "(" + language_string + ")");
			text_view_sharer.setText("分享者:" + share_string);
			String text_view_intro_string = intro_string + " 本游戏由爱好者提供，仅供交流学习之用，请于下载后24小时删除";
			text_view_intro.setText(text_view_intro_string);
		}
	}
}
