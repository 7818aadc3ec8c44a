/*
 * Fetches one URL with an HTTP GET on an AsyncTask worker thread and hands the body text, or null,
 * to an IHttpCallbackG on the main thread. execute's first argument is the URL, mapped through
 * LoginServerConfig.Local. executeRequest retries only when the HTTP/2 connection is shut down and
 * turns any other failure into null. After End, onPostExecute reports null instead of the body.
 */
package com.rennerel.mobileplatform.networkG;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.component.CommonLoadingDialog;
import com.rennerel.mobileplatform.config.LoginServerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.ConnectionShutdownException;

public class HttpApiG extends AsyncTask<String, Integer, String>
{
    public static int HTTP_REQ_SUCCESS = 1;

    private OkHttpClient m_okHttpClient;
    private IHttpCallbackG m_callback;
    private boolean m_bEnd;
    private Context m_context;
    private ProgressDialog m_dialog;
    private String TAG = "HttpApiG";

    private boolean showLoading = false;
    private boolean usePost = false;
    private int loadingType = 2;

    private static CommonLoadingDialog progress_dialog_;

    public HttpApiG(Context context, IHttpCallbackG callback, boolean... flags){
        m_bEnd = false;
        m_callback = callback;
        m_context = context;

        // OkHttp requires H2_PRIOR_KNOWLEDGE to be the only listed protocol, and it opens
        // cleartext HTTP/2 with no upgrade step, so the server must accept h2c directly.
        // callTimeout caps one whole call at 10 seconds on top of the per-phase limits.
        m_okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)  // 连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)      // 读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)    // 写入超时时间
                .callTimeout(10, TimeUnit.SECONDS)           // 整个调用的超时时间
                .protocols(Arrays.asList(Protocol.H2_PRIOR_KNOWLEDGE)) // if HTTP/2 used.
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Runs on the worker thread; arguments after params[0] are only logged. Any exception,
     * including an empty params array, is caught and becomes a null result.
     */
    @Override
    protected String doInBackground(String... params) {
        // 获取请求URL
        try {
            // HttpApiG speaks only h2c with prior knowledge, so the stand-in serves its URLs on its h2c port.
            String url = LoginServerConfig.Local(params[0], LoginServerConfig.standin_h2c_);
            int params_len = params.length;
            LogG.d(TAG, "doInBackground " + url);
            for (int i=0; i<params_len; ++i){
                LogG.d(TAG, "params "+params[i]);
            }

            // 在后台线程执行网络请求
            String result = executeRequest(url);

            // A null result logs as length 0, so this line cannot throw on the failure path.
            LogG.d(TAG, "doInBackground finish:"+(result != null ? result.length() : 0)+ " "+result);
            return result;
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCancelled(){
        LogG.d(TAG, "onCancelled");
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(final String result) {
        LogG.d("NetworkHttp", "onPostExecute " + result);
        if (showLoading) {
            try {
                if (m_context != null) {
                    if (loadingType == 1) {
                        m_dialog.dismiss();
                    } else if (loadingType == 2) {
                        if (progress_dialog_ != null) {
                            progress_dialog_.dismiss();
                        }
                        progress_dialog_ = null;
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        // After End(), the fetched body is dropped and the callback sees null, the same as a
        // failure.
        final String report_result = m_bEnd ? null : result;
        // The code is HTTP_REQ_SUCCESS on every path, so a null result is the only failure signal.
        if(m_callback!=null){
            m_callback.OnResult(HTTP_REQ_SUCCESS, report_result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogG.d(TAG, "onProgressUpdate " + values[0].toString());
        if (!showLoading) {
            return;
        }
        try{
            if (loadingType == 1) {
                if (m_dialog != null) {
                    m_dialog.setProgress(values[0]);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag that onPostExecute reads; the running request is not cancelled or
     * shortened.
     */
    public void End(){
        m_bEnd = true;
    }

    /**
     * Makes up to three attempts, and only a ConnectionShutdownException leads to another. It
     * sleeps 1 s after the first such failure and 2 s after the second, and the third returns null
     * without sleeping. A non-2xx status or any other IOException returns null at once.
     */
    private String executeRequest(String url) {
        // Build 请求
        int maxRetries = 3;
        int retryCount = 0;

        while (retryCount < maxRetries) {
            // ConnectionShutdownException is a subclass of IOException, so its catch must come
            // first to be reachable.
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // 执行同步请求
                Response response = m_okHttpClient.newCall(request).execute();

                // 处理响应
                if (response != null && response.isSuccessful()) {
                    // A successful response without a body returns a fixed non-null text instead
                    // of null. string() reads the whole body and closes it.
                    if (response.body() != null) {
                        return (response.body()).string();
                    } else {
                        return "响应体为空";
                    }
                } else {
                    LogG.d(TAG, "请求失败: " + (response != null ? response.code() : "无响应"));
                    // Closed here because the body is not read on this path.
                    if (response != null) {
                        response.close();
                    }
                    return null;
                }

            } catch (ConnectionShutdownException e) {
                // 处理连接关闭异常
                retryCount++;
                if (retryCount >= maxRetries) {
                    LogG.d(TAG, "连接已关闭，重试次数耗尽: " + e.getMessage());
                    return null;
                }
                // 短暂延迟后重试
                try {
                    Thread.sleep(1000 * retryCount); // 线性递增延迟
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that sleep cleared, then leaves the loop so the
                    // method returns null.
                    Thread.currentThread().interrupt();
                    break;
                }
            } catch (IOException e) {
                // 处理其他IO异常
                LogG.d(TAG, "请求异常: " + e.getMessage());
                return null;
            }
        }

        return null;
    }
}
