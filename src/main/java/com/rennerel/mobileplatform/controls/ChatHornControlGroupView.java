/*
 * A horn panel with three tabs, where tab indices 0 to 2 map through parallel arrays to a prop
 * action, a prop id, an input hint and a warning text. Selecting a tab restyles the tabs, shows
 * the ticket count from MPGlobalData, starts a QueryProp request for that tab's prop id and stores
 * its action. The prop count comes back through MessageDispatcher into HandleMessage, which only
 * receives it after onResume has registered this view; onDestory unregisters it. Send and close
 * are reported to the listener, which decides when to call close(), and open() resets to the
 * default tab before showing.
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

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGApi;

public class ChatHornControlGroupView extends LinearLayout implements MessageHandler, View.OnClickListener {

    public interface ChatHornControlGroupListener {
        /**
         * type receives the stored prop action (5, 6 or 7), not the tab index.
         */
        void onSend(String text, int type);
        void onClose();
    }

    private TextView lhorn;

    private EditText editTextHorn;

    private Context mContext;

    private ChatHornControlGroupListener mListener;
    private ImageButton close;
    private Button text_send;

    private TextView shorn, nhorn, titleView, prop_num_label, prop_num, ticket_num, ticket_warning;

    /**
     * Tab selected at construction and again on every open().
     */
    private int default_tab_index_ = 0;
    private int tab_index_ = default_tab_index_;


    /**
     * Parallel arrays indexed by tab_index_, so all four must keep three entries in tab order.
     * Example: tab 1 gives action 6, prop id 2, the nhorn hint and the second warning.
     */
    private int[] prop_actions = {5, 6, 7};
    private int[] prop_ids = {1, 2, 27};
    private int[] prop_hints = {R.string.shorn_content_hint, R.string.nhorn_content_hint, R.string.lhorn_content_hint};
    private String[] prop_warnings = {"喇叭不足时直接消耗200点券", "喇叭不足时直接消耗500点券", "喇叭不足时直接消耗2000点券"};

    private int prop_action;

    public ChatHornControlGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.chat_horn_control_group, this);
        initViews();
    }

    public ChatHornControlGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.chat_horn_control_group, this);
        initViews();
    }

    public ChatHornControlGroupView(Context context) {
        super(context);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.chat_horn_control_group, this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shorn:
                tab_click(0);
                break;
            case R.id.nhorn:
                tab_click(1);
                break;
            case R.id.lhorn:
                tab_click(2);
                break;
            case R.id.close:
                listenerClose();
                break;
            case R.id.text_send:
                send();
                break;
        }

    }

    @Override
    public boolean HandleMessage(String type, Object wParam, Object lParam) {
        // Success shows lParam as the count, failure blanks it; false is returned in both cases.
        if(type == MessageDefine.api_prop_query_success){
            prop_num.setText(""+lParam);
        }
        else if(type == MessageDefine.api_prop_query_fail){
            //fail
            prop_num.setText("");
        }

        return false;
    }

    /**
     * Must be called for prop counts to reach HandleMessage; both the success and the failure
     * outcome are registered.
     */
    public void onResume()
    {
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.api_prop_query_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.api_prop_query_fail);
    }
    public void onDestory()
    {
        // Removes this handler from every message it was registered for.
        MessageDispatcher.Instance().UnRegisterHandler(this);

    }

    public void initViews() {
        titleView = (TextView)findViewById(R.id.horn_title);
        prop_num_label = (TextView) findViewById(R.id.prop_num_label);
        prop_num = (TextView) findViewById(R.id.prop_num);
        ticket_num = (TextView) findViewById(R.id.ticket_num);
        ticket_warning = (TextView) findViewById(R.id.ticket_warning);


        editTextHorn = ((EditText) findViewById(R.id.edit_text_horn));
        // Done hides the soft keyboard; returning true consumes every editor action.
        editTextHorn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyDone(editTextHorn.getText().toString());
                }
                return true;
            }
        });

        close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(this);
        text_send = (Button) findViewById(R.id.text_send);
        text_send.setOnClickListener(this);

        init_tab();
    }

    private void init_tab() {
        shorn = (TextView) findViewById(R.id.shorn);
        nhorn = (TextView) findViewById(R.id.nhorn);
        lhorn = (TextView) findViewById(R.id.lhorn);

        shorn.setOnClickListener(this);
        nhorn.setOnClickListener(this);
        lhorn.setOnClickListener(this);

        // Applying the initial tab here also fires a first prop query during construction.
        tab_click(tab_index_);
    }

    /**
     * Indices 0 and 1 get their own styling and any other value takes the third-tab branch, but
     * the arrays are indexed directly, so only 0 to 2 are valid.
     */
    private void tab_click(int index) {
        StringBuilder builder = new StringBuilder("使用");
        tab_index_ = index;
        if (tab_index_ == 0) {
            builder.append("小喇叭");
            prop_num_label.setText("小喇叭数量:");
            shorn.setBackgroundResource(R.color.text_tab_cur);
            shorn.setTextColor(getResources().getColor(R.color.white));
            nhorn.setBackgroundResource(R.color.gray);
            nhorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            lhorn.setBackgroundResource(R.color.gray);
            lhorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
        } else if (1 == tab_index_) {
            builder.append("中喇叭");
            prop_num_label.setText("中喇叭数量:");
            shorn.setBackgroundResource(R.color.gray);
            shorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            nhorn.setBackgroundResource(R.color.text_tab_cur);
            nhorn.setTextColor(getResources().getColor(R.color.white));
            lhorn.setBackgroundResource(R.color.gray);
            lhorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
        } else {
            builder.append("大喇叭");
            prop_num_label.setText("大喇叭数量:");
            shorn.setBackgroundResource(R.color.gray);
            shorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            nhorn.setBackgroundResource(R.color.gray);
            nhorn.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            lhorn.setBackgroundResource(R.color.text_tab_cur);
            lhorn.setTextColor(getResources().getColor(R.color.white));
        }

        // The ticket count is read from the global value at each tab click and not refreshed
        // otherwise.
        ticket_num.setText(""+ MPGlobalData.ticket);
        ticket_warning.setText(prop_warnings[tab_index_]);
        editTextHorn.setHint(prop_hints[tab_index_]);

        // the request sends itself on construction; the result arrives via HandleMessage
        int prop_id = prop_ids[tab_index_];
        NetworkHttpGApi.QueryProp reqPropNum  = new NetworkHttpGApi.QueryProp(prop_id);
        // Stored so send() forwards the action of whichever tab is currently selected.
        prop_action = prop_actions[tab_index_];
        titleView.setText(builder.toString());
    }

    /**
     * Empty input is ignored; the field is cleared before the listener runs, and the panel is not
     * hidden here.
     */
    private void send() {
        String text = editTextHorn.getText().toString();
        if ("".equals(text)) {
            return;
        }

        editTextHorn.setText("");

        if(mListener != null)
            mListener.onSend(text, prop_action);
    }

    /**
     * The close button only notifies the listener; the panel stays visible unless the listener
     * calls close().
     */
    private void listenerClose()
     {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * Only hides the view; the selected tab is kept until the next open().
     */
    public void close() {
        setVisibility(View.GONE);

    }

    public void open() {
        // Each open resets to the default tab, which also starts a new prop count query.
        tab_click(default_tab_index_);
        setVisibility(View.VISIBLE);
    }

    private void notifyDone(String onDone) {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setChatHornControlGroupListener(ChatHornControlGroupListener l) {
        mListener = l;
    }
}
