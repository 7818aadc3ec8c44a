/*
 * A compound view that inflates its own layout of a title, an info text, a ticket count and two
 * buttons, then forwards button taps to an optional listener. Every constructor inflates into
 * itself before calling initViews, so the child lookups succeed right after construction. The
 * update method fills the texts, and it is the only place the ticket count is set.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;

/**
 * This view acts as the click handler for both buttons, so onClick tells them apart by view id.
 */
public class TicketUseControlGroupView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView titleView;
    private TextView infoView;
    private Button text_ok,text_cancle;
    private TicketUseControlGroupListener mListener;
    private TextView ticket_num;

    public TicketUseControlGroupView(Context context) {
        super(context);
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly to it, which
        // initViews depends on for findViewById.
        LayoutInflater.from(context).inflate(R.layout.ticket_use_control_group, this);
        initViews();
    }

    public TicketUseControlGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ticket_use_control_group, this);
        initViews();
    }

    public TicketUseControlGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ticket_use_control_group, this);
        initViews();
    }

    public void onClick(View v) {
        // Clicks from any view other than the two buttons reach the default branch and are
        // ignored.
        switch (v.getId()) {
            case R.id.text_ok:
                listenerOk();
                break;
            case R.id.text_cancle:
                listenerClose();
                break;
            default:
                break;
        }
    }

    /**
     * 更新标题、说明和点券数
     */
    public void update(String title, String info) {
        titleView.setText(title);
        infoView.setText(info);
        // The global count is read when update runs, so the shown number changes only when update
        // is called again.
        ticket_num.setText(MPGlobalData.ticket+"");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        infoView = (TextView) findViewById(R.id.info);
        ticket_num = (TextView) findViewById(R.id.ticket_num);
        text_ok = (Button) findViewById(R.id.text_ok);
        text_cancle = (Button) findViewById(R.id.text_cancle);
        text_ok.setOnClickListener(this);
        text_cancle.setOnClickListener(this);
    }

    /**
     * 监听确定
     */
    private void listenerOk() {
        // Until a listener is set, taps on the OK button do nothing.
        if (mListener != null) {
            mListener.onOk();
        }
    }

    /**
     * 监听关闭
     */
    private void listenerClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * 以下为控件交互监听接口
     */
    public interface TicketUseControlGroupListener {
        public void onOk();
        public void onClose();
    }

    /**
     * 设置相关监听
     *
     * @param listener 响应监听
     */
    public void setTicketUseControlGroupListener(TicketUseControlGroupListener listener) {
        // This replaces any earlier listener, and passing null stops all callbacks.
        mListener = listener;
    }
}
