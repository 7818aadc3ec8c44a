/*
 * Downloads a list of URLs to matching paths one at a time, each through a DownloadTask, starting
 * the next file only from the previous file's success callback. An inner listener copies progress
 * into fields for the polling getters and passes every event on to an optional outer listener.
 */
package com.rennerel.mobileplatform.download;

import com.rennerel.base.LogG;

public class Downloader {

	private String[] urls_;
	private String[] download_path_;
	private boolean[] download_success_;
	private IDownloadListener listener_;
	private DownloadTask download_task_;
	/**
	 * Stays -1 until StartDownload; reaching the array length makes Finished true.
	 */
	private int current_ = -1;
	private boolean download_failed_;
	private long progress_;
	private long total_;
	private long rate_;

	public boolean StartDownload(String[] urls, String[] dest_path) {
		// Empty or mismatched arrays are rejected before any state changes.
		if (urls.length==0)
			return false;
		if (urls.length != dest_path.length)
			return false;
		
		urls_ = urls;
		download_path_ = dest_path;
		download_success_ = new boolean[dest_path.length];
		current_ = 0;
		Download(0);
		return true;

	}

	public void SetListener(IDownloadListener listener) {
		listener_ = listener;
	}

	public void Cancel() {
		// With cancel(false) the task sees isCancelled in its loop, and AsyncTask then calls
		// onCancelled instead of onPostExecute, so neither callback reaches the listener.
		if (download_task_!=null)
			download_task_.cancel(false);
	}

	public int GetCurrent() {
		return current_;
	}
	
	public int GetCount() {
		return download_path_.length;
	}

	public long GetProgress() {
		return progress_;
	}

	public long GetTotal() {
		return total_;
	}
	
	public long GetRate() {
		return rate_;
	}

	public boolean Finished() {
		return current_ >= download_path_.length;
	}
	
	public boolean DownloadFailed() {
		return download_failed_;
	}
	
	/**
	 * A slot turns true when its task starts and false again if it fails; a null URL or path leaves it false.
	 */
	public boolean Successed() {
		for (int i=0; i<download_success_.length; i++) {
			if (!download_success_[i])
				return false;
		}
		return true;
	}

	private boolean Download(int index) {
		// Reached after the last success, e.g. with three files current_ goes 0, 1, 2, 3.
		if (index >= download_path_.length)
			return true;

		download_task_ = new DownloadTask(new IDownloadListener() {
			@Override
			public void OnProgress(long current, long total, long rate, String file_name) {
				progress_ = current;
				total_ = total;
				rate_ = rate;
				if (listener_ != null) {
					listener_.OnProgress(current, total, rate, file_name);
				}
			}

			@Override
			public void OnDownloadSuccessed(String path) {
				// A failure starts no next file.
				if (listener_ != null) {
					listener_.OnDownloadSuccessed(path);
				}
				// This runs on the main thread, so each next task is started from there.
				current_++;
				Download(current_);
			}

			@Override
			public void OnDownloadFailed(String path) {
				download_failed_ = true;
				// current_ is not advanced here, so Finished stays false while DownloadFailed
				// turns true.
				download_success_[current_] = false;
				if (listener_ != null) {
					
					LogG.v("zjh_debugtag6", "OnDownloadFailed666 " + path);
					listener_.OnDownloadFailed(path);
				}
			}
		});

		// Clears the previous file's figures until the new task reports progress.
		progress_ = 0;
		total_ = 0;
		// The task takes the entry at current_, not index; a null entry runs nothing and is
		// reported as a failure.
		if (urls_[current_]!=null && download_path_[current_] !=null) {
			download_task_.execute(urls_[current_], download_path_[current_]);
			download_success_[current_] = true;
		} else {
			download_failed_ = true;
			if (listener_ != null)
				listener_.OnDownloadFailed(String.valueOf(download_path_[current_]));
		}

		return true;
	}

}
