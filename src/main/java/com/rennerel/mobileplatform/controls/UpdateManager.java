/*
 * Shows an update offer dialog and, if the user accepts, downloads an APK on a background thread
 * and hands it to the system installer. checkUpdateInfo stores the title, text and URL and opens
 * the CustomDialog. The download button switches that same builder's view and starts
 * mdownApkRunnable. The worker writes the file under MobilePlatformConfig.GetUpdateDir() and
 * reports through mHandler, which updates the ProgressBar, installs when done, or shows the offer
 * again after a failure.
 */
package com.rennerel.mobileplatform.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.ui.StartActivity;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;
    /* 下载失败 */
    private static final int DOWN_FAILED = 3;

    /**
     * Static defaults that the download runnable overwrites before writing, so installApk reads
     * whichever path the latest download set, shared by all instances.
     */
    private static String savePath = "/lzgameTVupdate/update_rom/";
    private static String saveFileName = savePath + "lzTvPlatform.apk";

    private ProgressBar mProgress;
    private String update_title;
    private String update_content;
    private Dialog noticeDialog;
    private CustomDialog.Builder builder;
    private Dialog downloadDialog;

    private String apkUrl = "";
    private int progress;
    private Thread downLoadThread;
    private boolean interceptFlag = false;
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdateInfo(String title, String content, String apkUrl) {
        update_title = title;
        update_content = content;
        this.apkUrl = apkUrl;
        showNoticeDialog();
    }

    /**
     * Builds a new builder on each call, including the re-show after a failed download. Any
     * exception is logged and swallowed, so a dialog that cannot be shown never propagates to the
     * caller.
     */
    private void showNoticeDialog() {
        try {
            builder = new CustomDialog.Builder(mContext);
            builder.setTitle(update_title);
            builder.setMessage(update_content);
            builder.setPositiveButton(
                    "下载",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDownloadDialog();
                        }
                    });
            builder.setNegativeButton(
                    "以后再说",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The class-name comparison matches StartActivity exactly, not
                            // subclasses; only then is startup continued through GoNext before
                            // dismissing.
                            if ("com.rennerel.mobileplatform.ui.StartActivity"
                                    .equals(mContext.getClass().getName())) {
                                ((StartActivity) mContext).GoNext();
                            }
                            dialog.dismiss();
                        }
                    });
            noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
            LogG.e("EXCEPTION", "showNoticeDialog");
        }
    }

    private void getDownloadDialog() {
        // Takes the progress bar from the builder that created the notice dialog, so
        // showNoticeDialog must have run first. mProgress is also assigned before the worker
        // starts sending DOWN_UPDATE.
        mProgress = (ProgressBar) builder.getProgress();
        builder.toogleView();
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                LogG.v("zjh_debugtag", "run");
                URL url = new URL(apkUrl);
                LogG.v("zjh_debugtag", "apkUrl is " + apkUrl);
                conn = (HttpURLConnection) url
                        .openConnection();

                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();

                LogG.v("zjh_debugtag", "update run 111");
                // Recomputed from the config on every run, replacing the static defaults before
                // any file is created.
                savePath = MobilePlatformConfig.GetUpdateDir() + "/";
                saveFileName = savePath + "lzTvPlatform.apk";

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();

                }
                LogG.v("zjh_debugtag", "update run 222");
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                LogG.v("zjh_debugtag", "update run 333");
                // mkdir above creates only one level; mkdirs here creates any missing ancestors of
                // the APK file.
                if (!ApkFile.getParentFile().exists()) {
                    LogG.v("zjh_debugtag", "mkdirs");
                    ApkFile.getParentFile().mkdirs();

                }

                fos = new FileOutputStream(ApkFile);
                LogG.v("zjh_debugtag", "update run 444");
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Percent of the reported content length: 524288 of 2097152 bytes read gives
                    // 25.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read at end of stream returns -1, which posts DOWN_OVER and leaves the
                    // loop before anything is written for that read.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;

                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                LogG.v("zjh_debugtag", "download is over");
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                LogG.v("zjh_debugtag", "MalformedURLException");
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                LogG.v("zjh_debugtag", "IOException");
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
        }

    };

    private void downloadApk() {
        LogG.v("zjh_debugtag", "downLoadThread");
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs UpdateManager, so
     * the ProgressBar and dialogs are touched there rather than on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    LogG.v("zjh_debugtag", "DOWN_UPDATE");
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_FAILED:
                    // The offer comes again, so the user can try once more or go on.
                    noticeDialog.dismiss();
                    UIUtils.BetterToastShort(mContext, mContext.getString(R.string.download_failed));
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void installApk() {
        File apkfile = new File(saveFileName);
        // Returns silently when no downloaded file exists, so no installer is started.
        if (!apkfile.exists()) {

            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        //文件作为数据源
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                i.setDataAndType(FileProvider.getUriForFile(mContext,"com.rennerel.mobileplatform.fileprovider",apkfile), "application/vnd.android.package-archive");
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else{
            i.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
        }



        try {
            // A missing installer activity or other failure is caught and only printed, leaving
            // the download on disk.
            mContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
