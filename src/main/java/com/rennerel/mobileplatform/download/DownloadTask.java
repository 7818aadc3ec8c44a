/*
 * Downloads one URL to a target path on an AsyncTask worker thread, resuming from a partial
 * ".download" file when a ".cfg" sidecar records an ETag and a byte count. doInBackground decides
 * between resuming and starting fresh, then StartDownload sends a GET, with a Range header when
 * resuming, and streams the body through a 64 KiB buffer. Each flush of the buffer goes to the
 * partial file and rewrites the cfg, and progress goes out as (bytes written, total, rate). When
 * all bytes have arrived, the partial file replaces the target and the cfg is deleted, and
 * onPostExecute reports success or the accumulated failure text to the listener.
 */
package com.rennerel.mobileplatform.download;

import android.os.AsyncTask;

import com.rennerel.base.LogG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, Boolean> {
	private IDownloadListener listener_;
	private String url_;
	private String file_path_;
	private String download_file_path_;
	private String cfg_file_path_;
	private String file_name_;
	private String etag_;
	private long current_;
	private long total_;
	/**
	 * Holds bytes read but not yet written, with buffer_pos as the fill count; current_ counts
	 * only bytes already in the file, so current_ + buffer_pos is the total received.
	 */
	private byte[] buffer_ = new byte[65536];
	private long buffer_pos = 0;
	private String logMsg = "error log:";
	
	long download_rate_;
	long bytes_download_;
	/**
	 * update_time_ starts at 0, so the first UpdateDownloadRate call only opens the timing window
	 * and leaves the rate at 0.
	 */
	long update_time_;

	public DownloadTask(IDownloadListener listener) {
		listener_ = listener;
	}

	@Override
	protected Boolean doInBackground(String... str) {
		url_ = str[0];
		file_path_ = str[1];
		// For a target "/data/x/pack.zip" this gives "pack.zip.download", "pack.zip.cfg" and
		// file_name_ "pack.zip"; with no "/" the whole path becomes the name.
		download_file_path_ = file_path_ + ".download";
		cfg_file_path_ = file_path_ + ".cfg";
		file_name_ = file_path_.substring(file_path_.lastIndexOf("/") + 1);

		// LoadCfgFile returns true only when both cfg lines were read and the partial file is at
		// least current_ bytes long.
		if (LoadCfgFile()) {
			return StartDownload();
		}
		
		// The empty tag marks a fresh start, on which StartDownload deletes leftovers and adopts
		// the server's ETag.
		etag_ = "";
		current_ = 0;
		return StartDownload();
	}
	
	@Override
	protected void onProgressUpdate(Long... progress) {
		// The values arrive in publishProgress order: bytes written, total, rate.
		listener_.OnProgress(progress[0], progress[1], progress[2], file_name_);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			listener_.OnDownloadSuccessed(file_path_);
		} else {
			listener_.OnDownloadFailed(logMsg + file_path_);
		}
	}
	
	// The cfg file holds the ETag on the first line and the number of bytes already written on the second.
	private boolean LoadCfgFile() {
		try {
			RandomAccessFile rf = new RandomAccessFile(cfg_file_path_, "r");
			String sTag = rf.readLine();
			String sCurrent = rf.readLine();
			if (sTag == null || sCurrent == null) {
				rf.close();
				RemoveDownloadFiles();
				return false;
			}
			
			etag_ = sTag;
			current_ = Long.parseLong(sCurrent);
			rf.close();
		} catch (FileNotFoundException e) {
			RemoveDownloadFiles();
			return false;
		} catch (IOException e) {
			RemoveDownloadFiles();
			return false;
		}
		
		File f = new File(download_file_path_);
		if (!f.exists())
			return false;
		// A partial file shorter than the recorded count cannot be resumed, so doInBackground
		// resets to a fresh start.
		if (f.length()<current_)
			return false;
		
		return true;
	}
	
	private boolean StartDownload() {
		HttpURLConnection urlConnection = null;
		InputStream stream = null;
		RandomAccessFile rf = null;
		try {
			URL url = new URL(url_);
			LogG.v("zjh_debugtag5", "url_ is " + url_);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setReadTimeout(15000 /* milliseconds */);
			LogG.v("zjh_debugtag5", "step 1");
			
			if (current_ != 0) {
				long start_pos = current_;
				// For example, 1000 bytes already written sends "bytes=1000-", asking for the rest
				// of the file.
				urlConnection.setRequestProperty("Range",  String.format("bytes=%d-", start_pos));
			}

			urlConnection.connect();
			LogG.v("zjh_debugtag5", "step 2");
			int response_code = urlConnection.getResponseCode();
			if (response_code != 200 && response_code != 206) {
				logMsg += " response_code != 200 && response_code != 206";
				return false;
			}
			LogG.v("zjh_debugtag5", "step 3");
			
			if (this.isCancelled()) {
				logMsg += " this.isCancelled()";
				return false;
			}
			LogG.v("zjh_debugtag5", "step 4");
			
			// A 200 means the server sent the whole body, so writing restarts at 0; with a 206 the
			// length covers only the remainder, e.g. 1000 + 4000 gives 5000; an unknown length
			// comes back as -1.
			if (response_code == 200) {
				current_ = 0;
				total_ = urlConnection.getContentLength();
			} else
				total_ = current_ + urlConnection.getContentLength();
			
			// On a fresh start old files are removed and the header is adopted, possibly null; on
			// a resume a differing header discards both files and fails, while a missing header is
			// accepted.
			String etag = urlConnection.getHeaderField("ETag");
			if (etag_ =="") {
				RemoveDownloadFiles();
				etag_ = etag;
			} else if (etag!=null) {
				if (!etag_.equals(etag)) {
					RemoveDownloadFiles();
					logMsg += " !etag.equals(etag_)";
					return false;
				}
			}
			LogG.v("zjh_debugtag5", "step 5");
			publishProgress(current_, total_, download_rate_);
			stream = urlConnection.getInputStream();
			LogG.v("zjh_debugtag5", "connection is " + urlConnection);
			// Mode "rw" keeps existing bytes, and the seek puts new data after the resumed offset.
			rf = new RandomAccessFile(download_file_path_, "rw");
			if (current_ != 0)
				rf.seek(current_);

			// Writes the cfg before any data arrives, so an interrupted run still leaves a tag to
			// resume against.
			UpdateCfg();
			UpdateDownloadRate();
			while (!isCancelled()) {
				// With an unknown length total_ stays -1 and this never matches until end of
				// stream sets total_.
				if (current_+buffer_pos == total_) {
					if (!WriteBuffer(rf)) {
						logMsg += " write failed";
						return false;
					}
					publishProgress(current_, total_, download_rate_);
					urlConnection.disconnect();
					LogG.v("zjh_debugtag5", "step 7");
					rf.close();
					stream.close();
					LogG.v("zjh_debugtag5", "step 8");
					FinishDownloadFiles();
					return true;
				}
				int size = stream.available();
				if (size!=0)
					LogG.v("zjh_debugtag5", "size is " + size);
					
				int max_len = buffer_.length-(int)buffer_pos;
				// Fills the buffer from buffer_pos to its end; a stall longer than the 15 s read
				// timeout throws an IOException and ends the download as a failure.
				int read_len = stream.read(buffer_, (int)buffer_pos, max_len);
				if (read_len < 0) {
					// Without a Content-Length, end of stream defines the total, so the next pass
					// takes the completion branch.
					if (urlConnection.getContentLength() < 0) {
						total_ = current_ + buffer_pos;
						continue;
					}
					logMsg += " end of stream";
					break;
				}
				buffer_pos += read_len;
				
				bytes_download_ += read_len;
				UpdateDownloadRate();
				
				if (buffer_pos>=buffer_.length) {
					if (!WriteBuffer(rf)) {
						logMsg += " write failed";
						return false;
					}
					publishProgress(current_, total_, download_rate_);
				}	
			}
			
			// After a cancel or an early end, buffered bytes are saved so a later run can resume
			// from them.
			WriteBuffer(rf);
			rf.close();
			stream.close();
			urlConnection.disconnect();
			return false;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			logMsg += " MalformedURLException e";
			return false;
		} catch (IOException e) {
			logMsg += " "+e.getMessage();
			e.printStackTrace();
			return false;
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (IOException ignored) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * Deletes only the cfg and the partial file; any finished file at file_path_ is kept.
	 */
	private void RemoveDownloadFiles() {
		File f = new File(cfg_file_path_);
		if (f.exists())
			f.delete();
		
		f = new File(download_file_path_);
		if (f.exists())
			f.delete();
	}
	
	private void FinishDownloadFiles() {
		File f = new File(file_path_);
		if (f.exists())
			f.delete();
		
		File download_file = new File(download_file_path_);
		download_file.renameTo(f);
		
		f = new File(cfg_file_path_);
		f.delete();
	}
	
	/**
	 * Writes the tag, CRLF and the decimal count, the two lines LoadCfgFile reads back.
	 */
	private void UpdateCfg() {
		if (etag_ == null)
			etag_ = "";
		try {
			RandomAccessFile rf = new RandomAccessFile(cfg_file_path_, "rw");
			rf.setLength(0);
			rf.seek(0);
			rf.writeBytes(etag_);
			rf.writeBytes("\r\n");
			rf.writeBytes(Long.toString(current_));
			rf.getFD().sync();
			rf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * The cfg is rewritten before current_ advances, so it records the offset at the start of this
	 * chunk, and a resume downloads that chunk again and overwrites it.
	 */
	private boolean WriteBuffer(RandomAccessFile rf) {
		if (buffer_pos == 0) {
			return true;
		}

		try {
			rf.write(buffer_, 0, (int) buffer_pos);
			rf.getFD().sync();
			UpdateCfg();
		} catch (IOException e) {
			
			e.printStackTrace();
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}

		current_ += buffer_pos;
		buffer_pos = 0;
		return true;
	}
	
	private void UpdateDownloadRate() {
		long cur_time = System.currentTimeMillis();
		long delta_time = cur_time - update_time_;
		if (delta_time>1000) {
			// For example, 3,000,000 bytes over 1500 ms gives 2,000,000 bytes per second.
			download_rate_ = (long)(bytes_download_/(delta_time/1000f));
			bytes_download_ = 0;
			update_time_ = cur_time;
		}
			
		publishProgress(current_, total_, download_rate_);
	}
}
