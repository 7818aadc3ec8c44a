/*
 * Sends an HTTP GET to the login, game or zone server on an AsyncTask worker thread and hands the
 * response body, or null, to an IHttpCallbackG on the main thread. The static setters build three
 * base paths from server addresses. Each constructor call copies one of those paths according to
 * urlType, so the setters must run before tasks are created, and execute's first argument is
 * appended to the copied path. With loading on, onPreExecute shows a dialog whose cancellation
 * calls End, and onPostExecute dismisses it before reporting. A request made while its path is
 * unset fails and posts return_to_login on the main thread.
 */
package com.rennerel.mobileplatform.networkG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonLoadingDialog;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTaskG extends AsyncTask<String, Integer, String> {

    /**
     * Base URLs shared by all tasks; each is null until its setter runs.
     */
    private static String m_loginPath = null;
    private static String m_gamePath = null;
    private static String m_zonePath = null;
    private static String m_loginHttpAddr;
    private static String m_gateHttpAddr;
    private static int m_zoneServerId;
    private String m_usePath = null;

    private static final int SO_TIMEOUT = 10000; //10s
    private static final int REQUEST_TIMEOUT = 5000; // 5s

    public static final int typeLogin = 0;
    public static final int typeGame = 1;
    public static final int typeZone = 2;

    private OkHttpClient m_okHttpClient = null;
    private IHttpCallbackG m_callback;
    private boolean m_bEnd;
    private Context m_context;
    private ProgressDialog m_dialog;

    private boolean useCrypt = true;
    private boolean showLoading = false;
    private boolean usePost = false;
    private int loadingType = 2;
    private boolean useOkHttp = true;

    private static CommonLoadingDialog progress_dialog_;


    /**
     * flag[0], when given, turns on the loading dialog. urlType 0, 1 and 2 match typeLogin,
     * typeGame and typeZone; any other value leaves m_usePath null. The path is captured here, so
     * a later setter call does not change this task.
     */
    public HttpTaskG(final Context context, int urlType, IHttpCallbackG callback, Boolean... flag){
        m_bEnd = false;
        m_callback = callback;
        m_context = context;
        if (flag.length >= 1)
            showLoading=flag[0];
        if(urlType == 0)
            m_usePath = m_loginPath;
        else if(urlType == 1)
            m_usePath = m_gamePath;
        else if(urlType ==2)
            m_usePath = m_zonePath;
        // useOkHttp is initialized true and never reassigned, so the client always comes from
        // OkHttpSingleton.
        if (useOkHttp)
            m_okHttpClient = OkHttpSingleton.getInstance();
    }

    /**
     * Only flags the task so that onPostExecute reports null; the request keeps running.
     */
    public void End(){
        m_bEnd = true;
    }

    public static void SetLoginHttpAddr(String addr)
    {
        m_loginHttpAddr = addr;
        m_loginPath = "http://"+m_loginHttpAddr+"/login/";
    }

    public static void SetGateHttpAddr(String addr)
    {
        m_gateHttpAddr = addr;
        m_gamePath = "http://"+m_gateHttpAddr+"/game/";
    }

    public static void SetZoneServerId(int id)
    {
        m_zoneServerId = id;
        m_zonePath = "http://"+m_gateHttpAddr+"/zone/"+m_zoneServerId+"/";
    }

    @Override
    protected String doInBackground(String... params) {
        try{
            String data = "";
            // useCrypt is initialized true, so params[0] is read and appended unchanged.
            if (useCrypt) {
                String param = params[0];
                data = param;
                LogG.d("NetworkHttp", "params " + param + " m_usePath:" + m_usePath);
                LogG.d("NetworkHttp", "doInBackground " + m_usePath + param);
            }

            String result = null;
            if (useOkHttp) {
                // A null m_usePath concatenates as the text null, which OkHttp rejects as a URL
                // without a scheme, sending control to the catch.
                Request request = new Request.Builder()
                        .url(m_usePath + data)
                        .build();
                Call call = m_okHttpClient.newCall(request);
                Response response = call.execute();
                if (response != null) {
                    // The body is returned whatever the status code, so error responses reach the
                    // callback as results; string() also closes the body.
                    result = response.body().string();
                }
            }
            LogG.d("NetworkHttp", "doInBackground finish:"+result.length()+ " "+result);
            return result;
        }catch(Exception e) {
            e.printStackTrace();
            // Only a failure with no base path triggers the return to login; other errors just
            // return null. The message is posted to the main looper, so its handlers run on the
            // main thread instead of this worker.
            if(m_usePath == null){
                // 在主线程发送返回登录消息
                new Handler(Looper.getMainLooper()).post(() -> {
                    LogG.i("NetworkHttp", "doInBackground m_usePath == null return_to_login");
                    MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                });
            }
            return null;
        }
    }

    @Override
    protected void onCancelled(){
        LogG.d("NetworkHttp", "onCancelled");
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(final String result) {
        LogG.d("NetworkHttp", "onPostExecute " + result);
        if (showLoading) {
            try{
                if(m_context!=null){
                    // A non-Activity context counts as not finishing; for a finishing Activity,
                    // dismissal is skipped.
                    boolean isFinishing =(m_context instanceof Activity)?((Activity) m_context).isFinishing():false;
                    if(loadingType==1){
                        if(m_dialog!=null && !isFinishing){
                            m_dialog.dismiss();
                        }
                    }
                    else if(loadingType==2){
                        if(progress_dialog_!=null && !isFinishing){
                            progress_dialog_.dismiss();
                        }
                        // Cleared even when dismissal was skipped, so the next task builds a fresh
                        // dialog for its own context.
                        progress_dialog_ = null;
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        // After End(), such as from a cancelled dialog, the callback gets null whatever the server
        // returned.
        final String report_result = m_bEnd ? null : result;
        if(m_callback!=null){
            m_callback.OnResult(HTTP_REQ_SUCCESS, report_result);
        }
    }

    /**
     * Runs on the main thread before doInBackground, so the dialog is showing before the request
     * starts; a finishing Activity gets no dialog.
     */
    @Override
    protected void onPreExecute() {
        LogG.d("NetworkHttp", "onPreExecute");
        try{
            if (!showLoading) {
                return;
            }
            if(m_context!=null) {
                if ((m_context instanceof Activity) && ((Activity) m_context).isFinishing()) {
                    // 跳过显示
                    LogG.w("NetworkHttp", "onPreExecute Activity已finishing，跳过显示Loading");
                    return;
                }

                if (loadingType == 1) {
                    m_dialog = new ProgressDialog(m_context, ProgressDialog.STYLE_SPINNER);
                    // The button cancels the dialog, which fires the cancel listener below and
                    // ends the task.
                    m_dialog.setButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LogG.d("NetworkHttp", "m_dialog onCancel");
                            End();
                        }
                    });

                    m_dialog.setCancelable(true);
                    m_dialog.setMax(100);
                    // The style is switched to horizontal before show(); with setMax(100),
                    // onProgressUpdate values fill the bar over 0 to 100.
                    m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_dialog.show();
                } else if (loadingType == 2) {
                    // One static dialog serves all tasks: it is created only when none exists,
                    // otherwise reused. Its cancel listener is replaced each time, so cancelling
                    // ends only the task started last.
                    if (progress_dialog_ == null) {
                        progress_dialog_ = new CommonLoadingDialog(m_context, R.style.LoadingDialog);
                    }
                    progress_dialog_.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LogG.d("NetworkHttp", "progress_dialog_ onCancel");
                            End();
                        }
                    });
                    progress_dialog_.show();
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogG.d("NetworkHttp", "onProgressUpdate " + values[0].toString());
        if (!showLoading) {
            return;
        }
        try {
            // Progress is applied only to the loadingType 1 dialog; with type 2 the values are
            // only logged.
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
     * Passed as the code to every callback, whether or not the request succeeded.
     */
    public static int HTTP_REQ_SUCCESS = 1;
}
