/*
 * Shows a feedback form tied to a game, a server and a version, and sends the typed text through
 * NetworkHttpGApi. bind stores the three ids and builds the title from GameInfoManager; open
 * rebuilds that title, clears the input and makes the view visible. The view learns the result of
 * a submit only from the success and fail messages it registers for with MessageDispatcher in
 * onResume; onDestory removes that registration. Every close hides the keyboard and the view, then
 * calls the listener's onClose.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGApi;
import com.rennerel.mobileplatform.utils.ClickGuard;

public class GfFeedbackView extends LinearLayout implements
        MessageHandler, View.OnClickListener {

	public interface GfFeedbackListener {
		public void onSubmit(String content, int gameId, int serverId, int versionId);
        public void onClose();
    }
	private GfFeedbackListener mListener;

	
    private Context mContext;

    private TextView titleView;
    private ImageButton closeBtn;
    private EditText feedbackInput;
    private Button submitBtn;
    
    // 关联的游戏信息
    private int gameId;      // 游戏id
    /**
     * These ids are set by bind and used for every title and submit lookup. They stay 0 until bind
     * is called.
     */
    private int serverId;    // 服务器id
    private int versionId;   // 游戏版本id

    public GfFeedbackView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gf_feedback_view, this);
        initViews();
    }

    public GfFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gf_feedback_view, this);
        initViews();
    }

    public GfFeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gf_feedback_view, this);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.feedback_title);

        closeBtn = (ImageButton) findViewById(R.id.feedback_close);
        closeBtn.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.feedback_submit);
		ClickGuard.setGuardedClick(submitBtn, this);

        feedbackInput = (EditText) findViewById(R.id.feedback_input);
        feedbackInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput();
                }
                // Every editor action is consumed by returning true, but only the done action
                // hides the keyboard.
                return true;
            }
        });

        // Clicks on this view's own area close the panel. The wrap view below is made clickable,
        // so taps on the form are taken there and do not reach this listener.
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (v == GfFeedbackView.this) {
					close();
                }
			}
		});
		
		View wrapView = findViewById(R.id.feedback_wrap);
		if (wrapView != null) {
			wrapView.setClickable(true);
		}
    }

    public void onResume() {
        // Until these registrations run, HandleMessage is not subscribed to either result message.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.gf_feedback_submit_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.gf_feedback_submit_fail);
    }

    public void onDestory() {
        MessageDispatcher.Instance().UnRegisterHandler(this);
    }

    @Override
    public boolean HandleMessage(String name, Object param1, Object param2) {
        // Names are compared by reference, so the sender must pass the MessageDefine constant
        // itself, not an equal string. Success clears the input and closes the form; failure keeps
        // the text so the user can retry.
        if (name == MessageDefine.gf_feedback_submit_success) {
            feedbackInput.setText("");
            Toast.makeText(mContext, "反馈提交成功", Toast.LENGTH_SHORT).show();
            close();
            return true;
        } else if (name == MessageDefine.gf_feedback_submit_fail) {
            Toast.makeText(mContext, "反馈提交失败，请重试", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_close) {
            close();
        } else if (id == R.id.feedback_submit) {
            submit();
        }
    }

    public void bind(int gameId, int serverId, int versionId) {
        this.gameId = gameId;
        this.serverId  = serverId;
        this.versionId = versionId;

        updateTitle();
    }

    private void updateTitle() {
        GameInfo game = GameInfoManager.Instance().GetGameInfo(gameId);
        GameVersionInfo version = GameInfoManager.Instance().GetVersionInfo(gameId, serverId, versionId);

        String gameTitle = "";
        if (game != null) {
            // A non-empty title_ wins over name_. For example, a game with an empty title_ and
            // name_ Alpha, plus a version whose title_ is HD, gives AlphaHD before the fixed
            // suffix, with no separator. A missing game or version adds an empty string.
            gameTitle = game.title_ != null && !game.title_.isEmpty() ? game.title_ : game.name_;
        }

        String versionTitle = "";
        if (version != null) {
            versionTitle = version.title_ != null && !version.title_.isEmpty() ? version.title_ : version.name_;
        }

        String title = gameTitle + versionTitle + "金手指功能反馈";
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void open() {
        // 更新关联游戏变化带来的标题变化
        updateTitle();
        // 清空上次的反馈内容
        feedbackInput.setText("");

        setVisibility(View.VISIBLE);
    }

    /**
     * onClose fires on every way out: the close button, a tap outside the form, and a successful
     * submit.
     */
    public void close() {
        hideSoftInput();
		setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onClose();
		}
    }

    private void submit() {
        String feedback = feedbackInput.getText().toString().trim();
        // The input is trimmed first, so text made only of spaces gets a prompt and nothing is
        // sent.
        if (feedback.isEmpty()) {
            Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取游戏、版本信息
        GameInfo game = GameInfoManager.Instance().GetGameInfo(gameId);
        GameVersionInfo version = GameInfoManager.Instance().GetVersionInfo(gameId, serverId, versionId);

        // Unlike the title, the request uses name_ only, and a missing game or version is sent as
        // an empty string. The three ids are not passed to the request.
        String gameTitle = "";
        if (game != null) {
            gameTitle = game.name_;
        }

        String versionTitle = "";
        if (version != null) {
            versionTitle = version.name_;
        }

        // 提交反馈
		hideSoftInput();
        // Nothing is kept from the created object. The form stays open until a success message
        // arrives or the user closes it.
        new NetworkHttpGApi.SubmitGfFeedback(gameTitle, versionTitle, feedback);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null. If either the manager or the input is missing, the
        // keyboard is left as it is.
        if (imm != null && feedbackInput != null) {
            imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
        }
    }
    
    public void setGfFeedbackListener(GfFeedbackListener listener){
    	mListener = listener;
    }
}
