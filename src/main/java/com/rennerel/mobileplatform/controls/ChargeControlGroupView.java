/*
 * Renders a top-up panel where the user picks a ticket package or types an amount, chooses Alipay
 * or WeChat Pay, and pays. Payment runs as a chain of steps. order_process creates the order over
 * HTTP on a worker thread, mHandler's CREATE_SUCCESS branch calls prepay, and PREPAY_SUCCESS calls
 * order_pay to hand off to the payment SDK. A successful Alipay result, or a later onResume after
 * WeChat Pay, calls order_check to confirm the order and update MPGlobalData's ticket count.
 * Worker threads and the main thread share orderid, order_str, request and the *_process flags,
 * and results return only as Messages to mHandler, which makes the view changes.
 */
package com.rennerel.mobileplatform.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.Charge;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.data.PayType;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AnimationUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.RennerelAppUtil;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and panels and routes each click by view id in
 * onClick.
 */
public class ChargeControlGroupView extends LinearLayout implements View.OnClickListener {

	
	// 交易金额
	private int order_amount = 0;
	private int order_add_ticket = 0;
	
	// 当前支付方式索引
	private int cur_pay_type_index = 0;
	// 当前选中充值点卷索引
	private int ticket_charge_index = 0;
	// 金额是否变化
	private Boolean ticket_change = false;
	/**
	 * Set when WeChat Pay has been launched. onResumeHandleOrder checks the order only while it is
	 * true, and both order_process and order_check clear it.
	 */
	private Boolean wx_pay_need_check = false;

	// 当前是否正在创建订单
	private boolean create_process = false;
	// 当前是否正在执行预支付
	private boolean prepay_process = false;
	// 当前是否正在查询订单
	private boolean check_process = false;
	private boolean 
			ticket_pay_process = false;

	// 支付框主框
	private LinearLayout paying;
	private LinearLayout youju_pay_panel;
	private LinearLayout youju_pay_content_panel_wrap;
	private LinearLayout youju_pay_order_create_panel_wrap;
	private LinearLayout youju_pay_panel_success;

	// 充值项
	private ArrayList<Charge> charges;
	private SuperBaseAdapter<Charge> chargeAdapter;

	// 支付方式
	private ArrayList<PayType> payTypes = new ArrayList<PayType>();
	private SuperBaseAdapter<PayType> payTypeAdapter;

	/**
	 * Package looked up at setup, and WeChat Pay is offered only when it is installed.
	 */
	private String package_name = "com.tencent.mm";

	// 创建订单返回结果
	private String orderid = "";
	/**
	 * Alipay order string taken from the prepay response and passed unchanged to payV2.
	 */
	private String order_str = "";
	private String createOrderMsg = "";
	/**
	 * pay_type returned by the create call. This value, not cur_pay_type_index, picks the SDK
	 * branch in prepay and order_pay.
	 */
	private String order_pay_type = "";
	
	
	// 手动输入框
	private EditText selfTicketNum = null;

	private ImageButton closePayOrder = null;
	private TextView ticketChargeBtn = null;

	private TextView userName = null;
	private TextView ticketNum = null;
	private TextView ticketChargeCancleBtn = null;

	private TextView payOrderAmount = null;

	private Button payBtn = null;
	private ListView payTypesList = null;

	private CustomeGridView ticketGrid = null;

	private ChargeControlListener mListener;
	private Context mContext;

	/**
	 * Created in InitHandler on the thread that builds the view. Worker threads post their results
	 * here, so all view updates of the payment flow run on that thread.
	 */
	private Handler mHandler = null;
	// 消息类型
	public static final int CREATE_SUCCESS = 1;
	public static final int CREATE_FAIL = 2;
	public static final int CREATE_PARAM_ERROR = 3;

	/**
	 * Codes are grouped by stage (create, check, prepay, SDK), and each code maps to one branch of
	 * mHandler. CHECK_FAIL and CHECK_PARAM_ERROR share a branch.
	 */
	public static final int CHECK_SUCCESS = 17;
	public static final int CHECK_FAIL = 18;
	public static final int CHECK_PARAM_ERROR = 19;

	public static final int PREPAY_SUCCESS = 22;
	public static final int PREPAY_FAIL = 23;
	public static final int PREPAY_PARAM_ERROR = 24;

	// 支付SDK结果
	public static final int SDK_PAY_FAIL = 32;
	public static final int SDK_PAY_FLAG = 33;
	public static final int SDK_YOUJU_PAY_FLAG = 34;

	public static final int SDK_PAY_WX = 35;
	
	/**
	 * WeChat request filled in by prepay on its worker thread and sent by order_pay. It stays null
	 * until a wxpay prepay succeeds.
	 */
	private PayReq request = null;  

	/**
	 * Each constructor inflates the same layout into this view before initViews, because initViews
	 * looks up the inflated children by id.
	 */
	public ChargeControlGroupView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.charge_control_group_view, this);

		initViews();
	}

	public ChargeControlGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.charge_control_group_view, this);

		initViews();
	}

	public ChargeControlGroupView(Context context) {
		super(context);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.charge_control_group_view, this);

		initViews();
	}

	/**
	 * Wires the child views, builds both adapters and creates mHandler. It runs once per instance,
	 * from a constructor.
	 */
	private void initViews() {
		paying = (LinearLayout) this.findViewById(R.id.paying);
		youju_pay_panel = (LinearLayout) this.findViewById(R.id.youju_pay_panel);
		// The whole overlay starts hidden, and OnOpen shows it.
		youju_pay_panel.setVisibility(View.GONE);
		youju_pay_panel.setOnClickListener(this);
		youju_pay_content_panel_wrap = (LinearLayout) this
				.findViewById(R.id.youju_pay_content_panel_wrap);
		youju_pay_order_create_panel_wrap = (LinearLayout) this
				.findViewById(R.id.youju_pay_order_create_panel_wrap);

		youju_pay_panel_success = (LinearLayout) this.findViewById(R.id.youju_pay_panel_success);

		userName = (TextView) this.findViewById(R.id.user_name);
		ticketNum = (TextView) this.findViewById(R.id.ticket_num);

		payOrderAmount = (TextView) this.findViewById(R.id.pay_order_amount);

		payBtn = (Button) this.findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);

		selfTicketNum = (EditText) this.findViewById(R.id.self_ticket_num);
		selfTicketNum.addTextChangedListener(new EditChangedListener());

		// Only IME_ACTION_DONE hides the keyboard, but returning true consumes every editor
		// action.
		selfTicketNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});

		ticketChargeBtn = (TextView) this.findViewById(R.id.ticket_charge_btn);
		ticketChargeBtn.setOnClickListener(this);

		ticketChargeCancleBtn = (TextView) this.findViewById(R.id.ticket_charge_cancle_btn);
		ticketChargeCancleBtn.setOnClickListener(this);

		this.findViewById(R.id.close_pay_order).setOnClickListener(this);

		this.findViewById(R.id.close_pay_order_create).setOnClickListener(this);
		
		this.findViewById(R.id.youju_pay_panel_empty).setOnClickListener(this);

		charges = DataManager.Instance().GetChargeOptions();
		chargeAdapter = new SuperBaseAdapter<Charge>(charges,
				R.layout.ticket_charge_item) {
			// Only the cell at ticket_charge_index gets the check mark and cover. Every other cell
			// has them hidden.
			@Override
			public void bindView(SuperBaseAdapter.ViewHolder holder, Charge obj) {
				holder.setText(R.id.ticket_num, "" + obj._ticket);
				holder.setText(R.id.ticket_num2, obj._ticket + "点券");
				holder.setText(R.id.ticket_price, "\u00a5" + obj._rmb);

				int item_pos = holder.getItemPosition();
				if (ticket_charge_index == item_pos) {
					holder.setVisibility(R.id.gou, View.VISIBLE);
					holder.setVisibility(R.id.wrap_cover, View.VISIBLE);

					// Binding the selected cell recomputes order_amount from that package's price
					// only while no amount is typed into selfTicketNum.
					if (selfTicketNum.getText().length() == 0) {
						update_charge_ticket(true);
					}
				} else {
					holder.setVisibility(R.id.gou, View.INVISIBLE);
					holder.setVisibility(R.id.wrap_cover, View.INVISIBLE);
				}
			}
		};

		ticketGrid = (CustomeGridView) this.findViewById(R.id.ticket_grid);
		ticketGrid.setAdapter(chargeAdapter);
		ticketGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Forcing the package price here replaces a typed amount in order_amount while the
				// typed text stays in the field. For example, with 30 typed, tapping a package
				// priced 6 sets order_amount to 6. The rebind then skips its own recompute because
				// the field is not empty.
				ticket_charge_index = position;
				update_ticket_charge_grid();
				update_charge_ticket(true);
			}
		});
		
		PayType ali_pt = new PayType(R.drawable.charge_zhifubao,
									 "alipay",
									 "支付宝支付");
		PayType wx_pt = new PayType(R.drawable.charge_weixin,
									"wxpay",
									"微信支付");

		// Alipay is always added first, so index 0 means Alipay. WeChat, when installed, is index
		// 1.
		payTypes.add(ali_pt);

		// 仅在安装了微信时提供微信支付
		if(RennerelAppUtil.checkPackInfo(mContext, package_name)) {
			payTypes.add(wx_pt);
		} else {
			LogG.d("pay_env","未检出微信支付环境");
		}

        payTypeAdapter = new SuperBaseAdapter<PayType>(
				payTypes, R.layout.pay_type_item) {
			@Override
			public void bindView(SuperBaseAdapter.ViewHolder holder, PayType obj) {
				holder.setImageResource(R.id.img, obj._icon);
				holder.setText(R.id.pay_type_name, obj._name);
				holder.setImageResource(R.id.img, obj._icon);

				if (holder.getItemPosition() == cur_pay_type_index) {
					holder.setBackground(R.id.wrap, R.drawable.pay_type_item_shape2);
					holder.setVisibility(R.id.gou, View.VISIBLE);
				} else {
					holder.setBackground(R.id.wrap, R.drawable.pay_type_item_shape);
					holder.setVisibility(R.id.gou, View.INVISIBLE);
				}
			}
		};

		payTypesList = (ListView) this.findViewById(R.id.pay_types);
		payTypesList.setAdapter(payTypeAdapter);
		payTypesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the highlight changes here. The chosen type's key is read later, by
				// order_process, when the order is created.
				cur_pay_type_index = position;
				update_pay_type();
			}
		});

		InitHandler();
	}

	/**
	 * The cancel button and close_pay_order both slide the content panel out. A tap on the empty
	 * area defers to close_all_by_empty to pick the panel to close.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_pay_order: {
				close_youju_pay();
			}
			break;
			case R.id.pay_btn: {
				order_process();
			}
			break;
			case R.id.close_pay_order_create: {
				close_pay_order_create();
			}
			break;
			case R.id.ticket_charge_btn: {
				show_pay_order_create();
			}
			break;
			case R.id.ticket_charge_cancle_btn: {
				close_youju_pay();
			}
			break;
			case R.id.youju_pay_panel_empty : {
				close_all_by_empty();
			}
			default:
				break;
		}
	}
	

	/**
	 * This is not a View lifecycle callback. The host must forward its own resume here so that
	 * WeChat payments are checked when the user returns to the app.
	 */
	public void onResume() {
		onResumeHandleOrder();
	}



	private void ShowInfo(String pRetMsg) {
		CommonAlertDialog.showDialog(mContext,
				R.style.CommonAlertDialog,
				pRetMsg);
	}
	
	@SuppressLint("HandlerLeak")
	private void InitHandler() { 
		// Each branch that ends or pauses the flow hides the paying spinner. The success branches
		// instead move on to the next step.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == CREATE_SUCCESS) {
					LogG.d("pay_rs", "CREATE_SUCCESS");

					LogG.d("pay_rs", "msg: " + createOrderMsg);
					
					// msg.obj carries the server's pay_type. orderid was already stored by the
					// worker thread before the message was sent.
					prepay((String)(msg.obj), orderid);
				}
				else if (msg.what == CREATE_FAIL) {
					LogG.d("pay_rs", "error");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					paying.setVisibility(View.GONE);
					ShowInfo((String)(msg.obj));
				} else if (msg.what == CREATE_PARAM_ERROR) {
					LogG.d("pay_rs", "error");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					paying.setVisibility(View.GONE);
					
					ShowInfo((String)(msg.obj));
				}
				else if (msg.what == PREPAY_SUCCESS) {
					paying.setVisibility(View.GONE);
					order_pay((String)(msg.obj));
				}
				else if (msg.what == PREPAY_FAIL) {
					LogG.d("pay_rs", "error");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					paying.setVisibility(View.GONE);
					ShowInfo((String)(msg.obj));
				} else if (msg.what == PREPAY_PARAM_ERROR) {
					LogG.d("pay_rs", "error");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					paying.setVisibility(View.GONE);
					
					ShowInfo((String)(msg.obj));
				}
				else if (msg.what == SDK_PAY_FLAG) {
					LogG.d("pay_rs", "SDK_PAY_FLAG");
					
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					// The order id comes back through the Alipay result message and overwrites the
					// field before the check starts.
					orderid = (String)(msg.obj);
					order_check(orderid);
				} 
				else if (msg.what == SDK_PAY_FAIL) {
					LogG.d("pay_rs", "SDK_PAY_FAIL");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					paying.setVisibility(View.GONE);
					String retMsg = (String) (msg.obj);
					ShowInfo(retMsg);
					
				}
				else if (msg.what == SDK_PAY_WX) {
					// No check runs now. The flag makes the next onResume call order_check.
					LogG.d("pay_rs", "SDK_PAY_WX");
					
					// 需要验证是否支付成功
					wx_pay_need_check = true;
				}
				else if (msg.what == CHECK_SUCCESS) {
					LogG.d("pay_rs", "CHECK_SUCCESS");
					LogG.d("pay_rs", "msg: " + (String) (msg.obj));
					
					show_pay_panel_success();
					
					paying.setVisibility(View.GONE);
					
					// The success panel stays for 3000 ms, then closes together with the whole
					// overlay.
					mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							close_pay_panel_success();
						}
					}, 3000);
				} 
				else if (msg.what == CHECK_FAIL || msg.what == CHECK_PARAM_ERROR) {
					LogG.e("pay_rs", "CHECK_FAIL");
					LogG.e("pay_rs", "msg: " + (String) (msg.obj));
					
					// A failed check slides the order panel out, which hides the overlay under the
					// dialog.
					close_pay_order_create();
					
					paying.setVisibility(View.GONE);
					
					String retMsg = (String) (msg.obj);
					ShowInfo(retMsg);
				}
				
				super.handleMessage(msg);
			}
		};
	}
	

	/**
	 * Closes whichever stage is showing. It tests the content panel first, then the order panel,
	 * and otherwise closes the success panel.
	 */
	private void close_all_by_empty() {
		LogG.d("space", "click");

		if(youju_pay_content_panel_wrap.getVisibility() == View.VISIBLE) {
			close_youju_pay();
		} else if(youju_pay_order_create_panel_wrap.getVisibility() == View.VISIBLE) {
			close_pay_order_create();
		} else {
			close_pay_panel_success();
		}
	}
	
	private void open_youju_pay() {
		AnimationUtils.scollVerticalBottomAnimation(youju_pay_content_panel_wrap,
				AnimationUtils.AnimationState.STATE_SHOW, 100, new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						youju_pay_content_panel_wrap.clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}
	
	/**
	 * youju_pay_panel is hidden only when the 100 ms slide-out ends, so the overlay stays visible
	 * during the animation.
	 */
	private void close_youju_pay() {
		AnimationUtils.scollVerticalBottomAnimation(youju_pay_content_panel_wrap,
				AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						youju_pay_content_panel_wrap.clearAnimation();

						youju_pay_panel.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}
	
	/**
	 * Swaps the panels without animation and copies order_amount into the order label. That label
	 * is set only here.
	 */
	private void show_pay_order_create() {
		youju_pay_order_create_panel_wrap.setVisibility(View.VISIBLE);
		youju_pay_content_panel_wrap.setVisibility(View.GONE);
		
		payOrderAmount.setText("\u00a5" + order_amount);
	}
	
	private void close_pay_order_create() {
		AnimationUtils.scollVerticalBottomAnimation(youju_pay_order_create_panel_wrap,
				AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						youju_pay_order_create_panel_wrap.clearAnimation();

						youju_pay_panel.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
	}
	
	private void show_pay_panel_success() {
		youju_pay_panel_success.setVisibility(View.VISIBLE);
		youju_pay_order_create_panel_wrap.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both the success panel and the overlay at once, with no animation.
	 */
	private void close_pay_panel_success() {
		youju_pay_panel_success.setVisibility(View.GONE);
		youju_pay_panel.setVisibility(View.GONE);
	}

	/**
	 * Reads the global ticket count and nickname. It is called only from OnOpen, so a finished
	 * top-up shows the new count the next time the panel opens.
	 */
	private void update_info() {

		ticketNum.setText(MPGlobalData.ticket + "");
		userName.setText(MPGlobalData.mNickName);
	}

	/**
	 * Every amount change goes through here, which keeps order_amount and the button label in
	 * step.
	 */
	private void update_charge_ticket(boolean ch_btn) {
		order_amount = getPayAmount(ch_btn);
		ticketChargeBtn.setText("充值" + order_amount + "元");
	}
	
	// ch_btn 为 true 时取选中充值项的金额，否则取手动输入的金额
	private int getPayAmount(boolean ch_btn) {
		// The selected package is read in both modes, because an empty or "0" field falls back to
		// its price.
		Charge item = chargeAdapter.getItem(ticket_charge_index);

		int amount = 0;

		if(ch_btn) {
			amount = item._rmb;
		} else {
			String value = selfTicketNum.getText().toString();

			// Length is checked before parsing. "123456" has six characters and returns 0 with a
			// toast, while "50000" has five and goes on to the range check.
			if(value.length() > 5) {
				UIUtils.BetterToastShort(mContext,"输入数值不能超过50000");
				return 0;
			}

			if("".equals(value) || "0".equals(value)) {
				amount = item._rmb;
			} else {
				amount = Integer.parseInt(value);

				// Typed amounts from 5 through 50000 are accepted. Anything else yields 0, and 0
				// then appears as the button amount, and order_process refuses it.
				if(amount < 5 ||
						amount > 50000) {
					UIUtils.BetterToastShort(mContext,"输入数值必须大于5且小于50000");
					amount = 0;
				}
			}
		}

		return amount;
	}
	
	/**
	 * Passes the same list back to the adapter so the grid rebinds and moves the check mark.
	 */
	private void update_ticket_charge_grid() {
		chargeAdapter.setmData(charges);
	}
	
	private void update_pay_type() {
		payTypeAdapter.setmData(payTypes);
	}

	// 创建充值订单，成功后进入预支付
	private void order_process() {
		// Taps are ignored while any of the three network flags is set, so repeated presses during
		// those steps do not create extra orders.
		if (create_process || prepay_process || check_process) {
			return;
		}
		// A 0 here comes from getPayAmount rejecting the typed text, either because it is too long
		// or because it is out of range.
		if (order_amount <= 0) {
			UIUtils.BetterToastShort(mContext,"输入数值必须大于5且小于50000");
			return;
		}
		
		paying.setVisibility(View.VISIBLE);
		
		create_process = true;
		
		// Clearing this stops an earlier WeChat payment from triggering a check on resume before
		// the new order reaches the SDK.
		wx_pay_need_check = false;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				HttpURLConnection con = null;

				try {
					JSONObject obj = new JSONObject();

					// The JSON is appended directly as the request query parameter of a GET.
					obj.put("token", MPGlobalData.mToken);
					obj.put("userid", MPGlobalData.mUid);
					// The pay type is read on this worker thread from the current selection.
					obj.put("paytype", payTypes.get(cur_pay_type_index)._key);
					obj.put("amount", order_amount);
					
					String content = obj.toString();
					
					String httpUrl = RennerelUrls.order_create_url + "?request=" + content;
					
					LogG.d("pay_rs","httpUrl: " + RennerelUrls.order_create_url);
					URL url = new URL(httpUrl);
					// 获取远程连接对象
					con = (HttpURLConnection) url.openConnection();
					// 设置连接时长
					con.setConnectTimeout(5000);
					// 设定请求方式
					con.setRequestMethod("GET");
					
					// 200 = 链接成功
					if (con.getResponseCode() == 200) {
						byte[] b = CommonUtils.readFromStream(con.getInputStream());

						String strResult = new String(b, "UTF-8");

						LogG.d("pay_rs","strResult: " + strResult);
						
						JSONObject resultObj = new JSONObject(strResult);

						// State 1 stores pay_type, info and orderid in fields before posting, so
						// the handler and later steps can read them. State 0 posts the server's
						// info text, and any other state posts a generic failure.
						if (resultObj.getInt("state") == 1) {
							order_pay_type = resultObj.getString("pay_type");
							createOrderMsg = resultObj.getString("info");
							orderid = resultObj.getString("orderid");
							
							msg.what = CREATE_SUCCESS;
							msg.obj = order_pay_type;
							mHandler.sendMessage(msg);
						} else if (resultObj.getInt("state") == 0) {
							String info = resultObj.getString("info");
							createOrderMsg = info;
							
							msg.what = CREATE_FAIL;
							msg.obj = createOrderMsg;
							mHandler.sendMessage(msg);
						} else {
							msg.what = CREATE_FAIL;
							msg.obj = "创建充值订单失败";
							mHandler.sendMessage(msg);
						}
					} else {
						msg.obj = "接口异常";
						msg.what = CREATE_FAIL;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException jsonE) {
					msg.obj = "创建充值订单参数异常";
					msg.what = CREATE_PARAM_ERROR;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.obj = "创建充值订单异常";
					msg.what = CREATE_FAIL;
					mHandler.sendMessage(msg);
				} finally {
					// Cleared on every path, exceptions included, so the pay button works again
					// after any failure.
					create_process = false;
					if (con != null) {
						con.disconnect();
					}
				}
			}
		};

		new Thread(runnable).start();
	}
	
	/**
	 * Called from the handler with the server's pay_type and the new order id. It fetches the SDK
	 * parameters for that order on a worker thread.
	 */
	private void prepay(final String pay_type,final String order_id) {
		prepay_process = true;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				HttpURLConnection con = null;

				try {
					JSONObject obj = new JSONObject();

					obj.put("token", MPGlobalData.mToken);
					obj.put("userid", MPGlobalData.mUid);
					obj.put("orderid",order_id);
					
					String content = obj.toString();
					
					String httpUrl = RennerelUrls.order_prepay_url + "?request=" + content;
					
					LogG.d("pay_rs","httpUrl: " + RennerelUrls.order_prepay_url);
					URL url = new URL(httpUrl);
					// 获取远程连接对象
					con = (HttpURLConnection) url.openConnection();
					// 设置连接时长
					con.setConnectTimeout(5000);
					// 设定请求方式
					con.setRequestMethod("GET");
					
					// 200 = 链接成功
					if (con.getResponseCode() == 200) {
						byte[] b = CommonUtils.readFromStream(con.getInputStream());

						String strResult = new String(b, "UTF-8");
						
						JSONObject resultObj = new JSONObject(strResult);

						if (resultObj.getInt("state") == 1) {
							// The value is discarded, but getInt throws when amount is missing or
							// not a number, and that turns the response into PREPAY_PARAM_ERROR.
							resultObj.getInt("amount");

							// pay_str is read as a string for alipay and as an object for wxpay.
							// Any other pay_type stores nothing and still reports success.
							if("alipay".equals(pay_type)) {
								order_str = resultObj.getString("pay_str");
							}

							if("wxpay".equals(pay_type)) {
								JSONObject psObj = resultObj.getJSONObject("pay_str");

								request = new PayReq();
								request.appId = psObj.getString("appid");
								request.partnerId = psObj.getString("partnerid"); //商户号
								request.prepayId = psObj.getString("prepayid");
								// The package value is fixed, and the other fields are copied from
								// the server's signed parameters.
								request.packageValue = "Sign=WXPay";
								request.nonceStr = psObj.getString("noncestr");
								request.timeStamp = psObj.getString("timestamp"); //时间戳
								request.sign = psObj.getString("sign");
							}

							msg.what = PREPAY_SUCCESS;
							msg.obj = pay_type;
							mHandler.sendMessage(msg);
						} else {
							msg.what = PREPAY_FAIL;
							msg.obj = resultObj.getString("info");
							mHandler.sendMessage(msg);
						}
					} else {
						msg.what = PREPAY_FAIL;
						msg.obj = "充值订单发起支付时链接错误";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException jsonE) {
					msg.what = PREPAY_PARAM_ERROR;
					msg.obj = "充值订单发起支付时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = PREPAY_FAIL;
					msg.obj = "充值订单发起支付时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					prepay_process = false;
					if (con != null) {
						con.disconnect();
					}
				}
			}
		};

		new Thread(runnable).start();
	}
	
	/**
	 * Hands the order to the payment SDK on a new thread. The outcome returns as SDK_PAY_FLAG,
	 * SDK_PAY_FAIL or SDK_PAY_WX.
	 */
	private void order_pay(final String pay_type) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				
				if("alipay".equals(pay_type)) {
					
					// The view's Context must be an Activity, or this cast throws
					// ClassCastException. payV2 blocks until the Alipay flow returns, which is why
					// it runs here and not on the main thread.
					PayTask alipay = new PayTask((Activity) mContext);
					Map<String, String> result = alipay.payV2(order_str, true);

					// 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					String resultStatus = result.get("resultStatus");
					
					// 9000 支付成功，8000 支付结果确认中
					if(resultStatus.equals("9000") ||
									resultStatus.equals("8000")) {
						msg.what = SDK_PAY_FLAG;
						msg.obj = orderid;
					} else {
						msg.what = SDK_PAY_FAIL;
						msg.obj = result.get("memo");
					}
				} else if("wxpay".equals(pay_type)) {
					if(request != null) {
						// sendReq only launches WeChat, so the payment result is unknown at this
						// point. The order is checked on the next onResume instead.
						MobilePlatformApplication.iwxapi.sendReq(request);
						msg.what = SDK_PAY_WX;
					}
				}
				
				mHandler.sendMessage(msg);
			}
		};

		new Thread(runnable).start();
	}
	

	/**
	 * Shows the spinner and asks the server whether the order is paid. The global ticket count is
	 * updated from the reply.
	 */
	private void order_check(final String order_id) {

		paying.setVisibility(View.VISIBLE);
		
		check_process = true;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				HttpURLConnection con = null;

				try {
					JSONObject obj = new JSONObject();

					obj.put("token", MPGlobalData.mToken);
					obj.put("userid", MPGlobalData.mUid);
					obj.put("orderid",order_id);
					
					String content = obj.toString();
					
					String httpUrl = RennerelUrls.order_check_url + "?request=" + content;
					
					LogG.d("pay_rs","httpUrl: " + RennerelUrls.order_check_url);
					URL url = new URL(httpUrl);
					// 获取远程连接对象
					con = (HttpURLConnection) url.openConnection();
					// 设置连接时长
					con.setConnectTimeout(5000);
					// 设定请求方式
					con.setRequestMethod("GET");
					
					// 200 = 链接成功
					if (con.getResponseCode() == 200) {
						byte[] b = CommonUtils.readFromStream(con.getInputStream());

						String strResult = new String(b, "UTF-8");
						
						JSONObject resultObj = new JSONObject(strResult);

						if (resultObj.getInt("state") == 1) {
							ticket_change = true;
							int ticket = resultObj.getInt("ticket");
							// The server's ticket total replaces the global value; it is not added
							// to it.
							MPGlobalData.SetTicket(ticket,"ChargeControlGroupView:order_check");
							
							msg.obj = "充值成功";
							msg.what = CHECK_SUCCESS;
							mHandler.sendMessage(msg);
						} else {
							// A failed check can still carry the current ticket count, and that
							// count is stored when present.
							if(resultObj.has("ticket")) {
								int ticket = resultObj.getInt("ticket");
								MPGlobalData.SetTicket(ticket,"ChargeControlGroupView:order_check");
							}
							
							msg.what = CHECK_FAIL;
							msg.obj = resultObj.getString("info");
							mHandler.sendMessage(msg);
						}
					} else {
						msg.what = CHECK_FAIL;
						msg.obj = "充值订单查询时链接错误";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException jsonE) {
					msg.what = CHECK_PARAM_ERROR;
					msg.obj = "充值订单查询时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CHECK_FAIL;
					msg.obj = "充值订单查询时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					// Cleared on every path, so onResumeHandleOrder and order_process can run
					// again afterwards.
					check_process = false;
					if (con != null) {
						con.disconnect();
					}
					
					// Clearing the flag after every check, success or failure, means each WeChat
					// payment is checked on resume at most once.
					if(wx_pay_need_check) {
						wx_pay_need_check = false;
					}
				}
			}
		};

		new Thread(runnable).start();
	}


	// 微信支付返回后查询订单结果
	private void onResumeHandleOrder() {
		
		// Skips when a check is already running or no order has been created yet. After an Alipay
		// payment, a resume does nothing, because order_process cleared wx_pay_need_check.
		if(!check_process && !orderid.equals("")) {
			if(wx_pay_need_check) {
				LogG.d("pay_rs", "onResumeHandleOrder");
				order_check(orderid);
			}
		}
	}
	
	public void setChargeControlListener(ChargeControlListener listener) {
		mListener = listener;
	}
	
	public void OnOpen() {
		// Name and ticket count are refreshed from MPGlobalData every time the panel opens.
		update_info();
		// Resetting the index and re-setting the data rebinds item 0, whose bind recomputes
		// order_amount unless an amount is typed. Each opening therefore starts from the first
		// package's price or the typed amount.
		ticket_charge_index = 0;
		chargeAdapter.setmData(charges);
		
		// The overlay must be visible before the slide-in animation of its content panel starts.
		youju_pay_panel.setVisibility(View.VISIBLE);
		
		open_youju_pay();
	}
	
	/**
	 * Recomputes the amount after every edit, so intermediate text is validated too. Typing 100
	 * gives 0 with a toast at "1", then 10, then 100.
	 */
	private class EditChangedListener implements TextWatcher {
		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The selection positions are recorded, but only update_charge_ticket affects the
			// amount.
			editStart = selfTicketNum.getSelectionStart();
			editEnd = selfTicketNum.getSelectionEnd();

			update_charge_ticket(false);
		}
	}
	
	
	/**
	 * Host callback set through setChargeControlListener.
	 */
	public interface ChargeControlListener {
		void OnClose();
	}
}
