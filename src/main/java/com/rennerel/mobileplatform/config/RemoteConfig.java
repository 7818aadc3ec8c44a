/*
 * Downloads the remote config file on a background thread started by Initialize and stores it at
 * the local config path. The body is streamed into a sibling ".tmp" file, which is renamed onto
 * the destination only after the whole response has been read. A non-200 status is logged, any
 * exception is printed, and in both cases the previous copy stays in place. The instance is a
 * lazily created singleton.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.base.LogG;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The remote config file (MobilePlatformConfig.GetRemoteConfigUrl), fetched in the background
 * into the local config directory (GetRemoteConfigFilePath). A failed fetch keeps the last copy.
 */
public class RemoteConfig {

    public boolean Initialize() {
        // Each call starts another download thread, and Initialize returns true at once, before
        // the fetch has finished or failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Download();
            }
        }).start();
        return true;
    }

    private void Download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(MobilePlatformConfig.GetRemoteConfigUrl()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status other than 200 keeps the previous copy, and the finally block still
            // disconnects.
            if (conn.getResponseCode() != 200) {
                LogG.d("RemoteConfig", "remote config http " + conn.getResponseCode());
                return;
            }
            in = conn.getInputStream();
            File dest = new File(MobilePlatformConfig.GetRemoteConfigFilePath());
            tmp = new File(dest.getPath() + ".tmp");
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // If the rename fails, the .tmp file is still there and the finally block deletes it,
            // so the destination keeps its old content.
            if (!tmp.renameTo(dest)) {
                LogG.d("RemoteConfig", "remote config rename failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams closed above are closed again here; an IOException from that second
            // close is swallowed.
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the .tmp name no longer exists, so this only removes
            // partial or unrenamed downloads.
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static RemoteConfig Instance() {
        if (instance_ == null) {
            instance_ = new RemoteConfig();
        }
        return instance_;
    }

    private RemoteConfig() {
    }

    private static RemoteConfig instance_;
}
