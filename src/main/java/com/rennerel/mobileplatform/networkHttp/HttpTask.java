/*
 * Runs a background HTTP task that can show a loading dialog on the UI thread and reports its
 * outcome to an IHttpCallback. Static setters build one shared base URL from a login or gate host,
 * and InitYouwang puts a SOCKS address into a shared HttpClientContext. onPreExecute creates the
 * dialog, onProgressUpdate moves its bar, and onPostExecute dismisses it before calling OnResult
 * with source 1. Cancelling the dialog calls End, which makes onPostExecute pass null instead of
 * the result.
 */
package com.rennerel.mobileplatform.networkHttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonLoadingDialog;

import java.net.InetSocketAddress;

import org.apache.http.client.protocol.HttpClientContext;

public class HttpTask extends AsyncTask<String, Integer, String>
{
    private static String m_loginPath;
    private static String m_gatePath;

    /**
     * When true, SetLoginPath and SetGatePath ignore their argument and use the fixed youwang
     * hosts, and InitYouwang builds its context; it must be set before those calls to have any
     * effect.
     */
    public static boolean m_bUseYouwang = false;
    private static String m_youwangLogin = "203.0.113.1:55018";
    private static String m_youwangGate = "203.0.113.1:55020";

    private static String m_usePath;
    private static final int REQUEST_TIMEOUT = 5 * 1000;
    private static final int SO_TIMEOUT = 10 * 1000;
    private static HttpClientContext m_httpcontext;

    private IHttpCallback m_callback;
    private Context m_context;
    private ProgressDialog m_dialog;
    private CommonLoadingDialog progress_dialog_;
    /**
     * Only ever set to true and never reset, so an instance stays ended once its dialog was
     * cancelled.
     */
    private boolean m_bEnd = false;

    /**
     * 1 selects a horizontal ProgressDialog that shows progress, 2 a CommonLoadingDialog, and any
     * other value shows nothing; it starts at 1 and no method of this class changes it.
     */
    private int loadingType = 1;
    private boolean useCrypt = true;
    private boolean showLoading = false;

    public void End()
    {
        m_bEnd = true;
    }

    /**
     * Does nothing unless m_bUseYouwang is already true; otherwise replaces the shared context
     * with a new one whose socks.address attribute points at the loopback interface on the given
     * port.
     */
    public static void InitYouwang(int port)
    {
        if (!m_bUseYouwang)
            return;

        InetSocketAddress socksaddr;
        socksaddr = new InetSocketAddress("127.0.0.1", port);
        m_httpcontext = HttpClientContext.create();
        m_httpcontext.setAttribute("socks.address", socksaddr);
    }

    /**
     * Only the first optional Boolean is read, as showLoading; with none given the task shows no
     * dialog.
     */
    public HttpTask(Context c, IHttpCallback call, Boolean... b_loading)
    {
        m_callback = call;
        m_context = c;
        if (b_loading.length >= 1)
        {
            showLoading = b_loading[0];
        }
    }

    public static void SetLoginPath(String loginPath)
    {
        m_loginPath = loginPath;
        if (m_bUseYouwang && m_youwangLogin.length() > 0)
            m_loginPath = m_youwangLogin;
        m_usePath = "http://" + m_loginPath + "/login/";
    }

    public static void SetGatePath(String gatePath)
    {
        m_gatePath = gatePath;
        if (m_bUseYouwang && m_youwangGate.length() > 0)
            m_gatePath = m_youwangGate;
        m_usePath = "http://" + m_gatePath + "/gate/";
    }

    @Override
    protected void onCancelled()
    {
        // AsyncTask runs this instead of onPostExecute after cancel(), so on this path the
        // callback is not invoked.
        LogG.d("NetworkHttp", "onCancelled");
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Yields null, which is the value onPostExecute logs and forwards.
        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        LogG.d("NetworkHttp", "onPostExecute " + result);

        if (showLoading)
        {
            if (m_context != null)
            {
                // Dismissal failures are caught so the callback below is still reached.
                try
                {
                    if (loadingType == 1)
                    {
                        m_dialog.dismiss();
                    }
                    else if (loadingType == 2)
                    {
                        if (progress_dialog_ != null)
                            progress_dialog_.dismiss();
                        progress_dialog_ = null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // After End the callback gets null in place of the body.
        if (m_bEnd)
        {
            result = null;
        }

        if (m_callback != null)
        {
            m_callback.OnResult(1,result);
        }
    }

    @Override
    protected void onPreExecute()
    {
        LogG.d("NetworkHttp", "onPreExecute");

        if (showLoading)
        {
            try
            {

                if (m_context != null)
                {
                    if (loadingType == 1)
                    {
                        m_dialog = new ProgressDialog(m_context, 0);
                        // The button calls dialog.cancel(), which fires the OnCancelListener
                        // below; setCancelable(true) lets the back key reach the same listener, so
                        // both routes end in End().
                        m_dialog.setButton("cancel", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                        m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                LogG.d("NetworkHttp", "m_dialog onCancel");
                                HttpTask.this.End();
                            }
                        });

                        m_dialog.setCancelable(true);
                        // With a max of 100, published values read as percentages; e.g. publishing
                        // 40 fills the bar to 40%.
                        m_dialog.setMax(100);
                        m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        m_dialog.show();
                    }
                    else if (loadingType == 2)
                    {
                        // An existing CommonLoadingDialog is reused, with its cancel listener
                        // replaced.
                        if (progress_dialog_ == null)
                            progress_dialog_ = new CommonLoadingDialog(m_context, R.style.LoadingDialog);

                        progress_dialog_.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                LogG.d("NetworkHttp", "progress_dialog_ onCancel");
                                HttpTask.this.End();
                            }
                        });
                        progress_dialog_.show();
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // Only the first published value is used, and only the ProgressDialog type displays it;
        // type 2 just logs it.
        LogG.d("NetworkHttp", "onProgressUpdate " + values[0].toString());
        if (showLoading)
        {
            try
            {
                if (loadingType == 1)
                {
                    if (m_dialog != null)
                    {
                        m_dialog.setProgress(values[0]);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
