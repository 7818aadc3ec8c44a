package com.rennerel.mobileplatform.download;

/**
 * Told by DownloadTask and Downloader how a file download goes.
 */
public interface IDownloadListener {
	/** current and total are bytes, rate is bytes per second, file is the local path. */
	void OnProgress(long current, long total, long rate, String file);

	void OnDownloadSuccessed(String localFilePath);

	void OnDownloadFailed(String localFilePath);
}
