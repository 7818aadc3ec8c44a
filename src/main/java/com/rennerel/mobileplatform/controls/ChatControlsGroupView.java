/*
 * Inflates a chat input bar with a text field and buttons that toggle four mutually exclusive
 * panels: a quick-chat list, an emoji grid, a color grid and an optional horn panel supplied from
 * outside. Each toggle keeps its open state in its button's tag ("" closed, "show" open), and
 * opening one first calls closeOthers to force the rest shut, while list_group_wrap and the trans
 * view flip visibility together with whichever panel is open. Every send path sets _prop_action
 * and then goes through _sendChat, which strips emoji patterns for users below vip level 1, routes
 * the text to horn, room or zone chat by _prop_action and _type, and finally notifies the
 * listener. The horn panel only works after setChatHornControls, which shows the horn button and
 * wires the panel's send and close callbacks back into _sendChat and hornTriggle.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.data.ChatColor;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.Enmojy;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.networkG.NetworkHttpGSocial;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ChatControlsGroupView extends LinearLayout implements View.OnClickListener {

    public interface ChatControlsGroupListener {
        /**
         * Called after the network request has been issued, with the text after any emoji
         * stripping, the selected color id and the horn action (0 for an ordinary message).
         */
        void onSendChat(String text, int color, int prop_action);
    }

    private Context mContext;

    public static final int TYPE_ROOM = 1;
    public static final int TYPE_SERVER = 2;
    /**
     * Chooses the channel for non-horn messages in _sendChat; with a value other than TYPE_ROOM or
     * TYPE_SERVER no network call is made but the listener is still notified.
     */
    private int _type = TYPE_SERVER;

    private LinearLayout list_group, list_group_wrap, horn_ll;

    private ListView quick_chat_list_;
    private EditText editTextChat;
    private Button btn_quick_chat_, enmojy, text_color;
    private ChatHornControlGroupView hornControl;
    private Button text_horn, text_send;

    private CustomeGridView colorGrid, enmojyGrid;
    private ArrayAdapter quickChatAdapter;
    private View trans;

    private ChatControlsGroupListener mListener;


    ArrayList<ChatColor> chatColors;
    private SuperBaseAdapter<ChatColor> chatColorAdapter;

    ArrayList<Enmojy> enmojies;
    private SuperBaseAdapter<Enmojy> enmojyAdapter;

    /**
     * Id of the selected ChatColor, matched against each ChatColor._id to highlight the current
     * cell and sent with every message.
     */
    private int color = 1;
    private int prop = 0;
    /**
     * Horn action forwarded to ChatAsHorn; each send path assigns it immediately before _sendChat,
     * with 0 meaning a normal room or zone message.
     */
    private int _prop_action;


    public ChatControlsGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        // Inflating into this view makes the layout's children reachable through findViewById,
        // which initViews depends on.
        LayoutInflater.from(context).inflate(R.layout.chat_controls_group, this);
        initViews();
    }

    public ChatControlsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.chat_controls_group, this);
        initViews();
    }

    public ChatControlsGroupView(Context context) {
        super(context);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.chat_controls_group, this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_group:
                // The backdrop tap closes every panel, because "all" matches none of the panel
                // names that closeOthers skips.
                closeOthers("all");
                break;
            case R.id.button_quick_chat:
                quickChatTriggle(false);
                break;
            case R.id.button_enmojy:
                enmojyTriggle(false);
                break;
            case R.id.button_text_color:
                colorTriggle(false);
                break;
            case R.id.button_text_horn:
                hornTriggle(false);
                break;
            case R.id.button_text_chat_send:
                SendChat();
                break;
        }
    }

    private void initViews() {
        editTextChat = ((EditText) findViewById(R.id.edit_text_chat));
        // Done hides the soft keyboard; returning true consumes every editor action, not only
        // Done.
        editTextChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyDone(editTextChat.getText().toString());
                }
                return true;
            }
        });


        trans = findViewById(R.id.trans);

        list_group_wrap = (LinearLayout) findViewById(R.id.list_group_wrap);
        // Hidden at start; each toggler shows it together with its own panel.
        list_group_wrap.setVisibility(View.GONE);

        list_group = (LinearLayout) findViewById(R.id.list_group);

        enmojy = ((Button) findViewById(R.id.button_enmojy));
        text_color = ((Button) findViewById(R.id.button_text_color));
        text_horn = ((Button) findViewById(R.id.button_text_horn));
        // Stays hidden until setChatHornControls supplies a horn panel.
        text_horn.setVisibility(View.GONE);
        text_send = ((Button) findViewById(R.id.button_text_chat_send));


        // An empty tag marks a panel as closed; the togglers test for "" to decide whether a tap
        // opens or closes.
        enmojy.setTag("");
        text_color.setTag("");
        text_horn.setTag("");

        list_group.setOnClickListener(this);
        enmojy.setOnClickListener(this);
        text_color.setOnClickListener(this);
        text_horn.setOnClickListener(this);
        text_send.setOnClickListener(this);

        initQuickChat();
        initEnmojy();
        initColor();
    }

    private void initQuickChat() {
        btn_quick_chat_ = (Button) findViewById(R.id.button_quick_chat);
        quick_chat_list_ = (ListView) findViewById(R.id.quick_chat_list);

        btn_quick_chat_.setTag("");
        btn_quick_chat_.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                quickChatTriggle(false);
            }
        });

        // Nine preset phrases from string resources, listed in resource order.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.auto_chat1));
        list.add(getResources().getString(R.string.auto_chat2));
        list.add(getResources().getString(R.string.auto_chat3));
        list.add(getResources().getString(R.string.auto_chat4));
        list.add(getResources().getString(R.string.auto_chat5));
        list.add(getResources().getString(R.string.auto_chat6));
        list.add(getResources().getString(R.string.auto_chat7));
        list.add(getResources().getString(R.string.auto_chat8));
        list.add(getResources().getString(R.string.auto_chat9));


        quickChatAdapter = new ArrayAdapter(mContext, R.layout.list_item_quick_chat, R.id.chat_text, list);
        quick_chat_list_.setAdapter(quickChatAdapter);
        quick_chat_list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped phrase is sent at once and the list is closed afterwards.
                String text = quick_chat_list_.getAdapter().getItem(position).toString();
                // quick chat is always a normal message, never a horn
                _prop_action = 0;
                _sendChat(text);
                quickChatTriggle(true);
            }
        });

        // Forced close so the list starts hidden and the trans view starts visible.
        quickChatTriggle(true);
    }

    private void initEnmojy() {
        enmojies = DataManager.Instance().GetEnmojys();

        enmojyAdapter = new SuperBaseAdapter<Enmojy>(enmojies, R.layout.list_item_enmojy) {
            @Override
            public void bindView(ViewHolder holder, Enmojy obj) {
                ImageView pic = (ImageView) holder.getView(R.id.pic);
                // Each emoji's _pic is loaded as an animated GIF, with the source data cached on
                // disk.
                Glide.with(ChatControlsGroupView.this.mContext)
                        .load(obj._pic)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(pic);
            }
        };

        enmojyGrid = (CustomeGridView) findViewById(R.id.enmojy_grid);
        enmojyGrid.setVisibility(View.GONE);
        enmojyGrid.setAdapter(enmojyAdapter);
        enmojyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Enmojy enmojy = (Enmojy) enmojyAdapter.getItem(position);
                if (enmojy == null) {
                    return;
                }

                // Inserting an emoji needs vip level 1; otherwise dialog type 0 (emoji message) is
                // shown, and the grid stays open either way so several emojis can be appended.
                if (DataManager.Instance().vipEnough(1)) {
                    editTextChat.append(enmojy._string);
                } else {
                    showDialog(0);
                }
            }
        });
    }

    private void initColor() {
        chatColors = DataManager.Instance().GetChatColor();

        chatColorAdapter = new SuperBaseAdapter<ChatColor>(chatColors, R.layout.list_item_color) {
            @Override
            public void bindView(ViewHolder holder, ChatColor obj) {
                holder.setBackground(R.id.color, obj.get_color());
                // The selected color's cell gets a white parent background; after a selection
                // notifyDataSetChanged reruns bindView so the highlight moves to the new cell.
                if (obj._id == ChatControlsGroupView.this.color) {
                    holder.setBackground(R.id.parent, R.color.white);
                } else {
                    holder.setBackground(R.id.parent, R.color.transparent);
                }
            }
        };

        colorGrid = (CustomeGridView) findViewById(R.id.color_grid);
        colorGrid.setVisibility(View.GONE);
        colorGrid.setAdapter(chatColorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatColor c = (ChatColor) chatColorAdapter.getItem(position);
                if (c == null) {
                    return;
                }

                // A color is gated by its own vip level; if that is too high, color and text tint
                // stay unchanged and dialog type 1 is shown, and the grid closes in both cases.
                if (DataManager.Instance().vipEnough(c.get_vip_level())) {
                    color = c._id;
                    editTextChat.setTextColor(ResourceUtils.GetResources().getColorStateList(c.get_color()));
                    chatColorAdapter.notifyDataSetChanged();
                } else {
                    showDialog(1);
                }

                colorTriggle(true);
            }
        });
    }

    private void quickChatTriggle(boolean forceClose) {
        if (btn_quick_chat_ == null) {
            return;
        }

        // Opens only when the tag is "" and not forced; a forced call or a tap while open closes.
        // Example: tapping the button twice opens the list, then closes it.
        if ("".equals((String) btn_quick_chat_.getTag()) && !forceClose) {
            closeOthers("quick_chat");

            btn_quick_chat_.setTag("show");
            quick_chat_list_.setVisibility(View.VISIBLE);
            list_group_wrap.setVisibility(View.VISIBLE);
            // The trans view is hidden while a panel is open and shown again when it closes.
            trans.setVisibility(View.GONE);
        } else {
            btn_quick_chat_.setTag("");
            quick_chat_list_.setVisibility(View.GONE);
            list_group_wrap.setVisibility(View.GONE);
            trans.setVisibility(View.VISIBLE);
        }
    }

    private void enmojyTriggle(boolean forceClose) {
        if (enmojy == null) {
            return;
        }

        if ("".equals((String) enmojy.getTag()) && !forceClose) {
            closeOthers("enmojy");

            this.enmojy.setTag("show");
            enmojyGrid.setVisibility(View.VISIBLE);
            list_group_wrap.setVisibility(View.VISIBLE);
            trans.setVisibility(View.GONE);
        } else {
            enmojy.setTag("");
            enmojyGrid.setVisibility(View.GONE);
            list_group_wrap.setVisibility(View.GONE);
            trans.setVisibility(View.VISIBLE);
        }
    }

    private void colorTriggle(boolean forceClose) {
        // Guarded on the grid rather than the button, so it is a no-op while initColor has not yet
        // run.
        if (colorGrid == null) {
            return;
        }

        if ("".equals((String) text_color.getTag()) && !forceClose) {
            closeOthers("color");

            text_color.setTag("show");
            colorGrid.setVisibility(View.VISIBLE);
            list_group_wrap.setVisibility(View.VISIBLE);
            trans.setVisibility(View.GONE);
        } else {
            text_color.setTag("");
            colorGrid.setVisibility(View.GONE);
            list_group_wrap.setVisibility(View.GONE);
            trans.setVisibility(View.VISIBLE);
        }
    }

    private void hornTriggle(boolean forceClose) {
        // Does nothing until a horn panel is attached; opening sets prop to 1 and closing resets
        // it to 0.
        if (hornControl == null) {
            return;
        }

        if ("".equals((String) text_horn.getTag()) && !forceClose) {
            prop = 1;
            closeOthers("horn");

            text_horn.setTag("show");
            // open() on the horn panel also resets it to its default tab and queries its prop
            // count.
            hornControl.open();
            list_group_wrap.setVisibility(View.VISIBLE);
            trans.setVisibility(View.GONE);
        } else {
            prop = 0;
            text_horn.setTag("");
            hornControl.close();
            list_group_wrap.setVisibility(View.GONE);
            trans.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Force-closes every panel except the one named; each forced close hides list_group_wrap and
     * shows trans, which the opening toggler then reverses. The null checks skip panels not yet
     * set up during initViews.
     */
    private void closeOthers(String s) {
        if (hornControl != null && s != "horn") {
            hornTriggle(true);
        }

        if (quick_chat_list_ != null && s != "quick_chat") {
            quickChatTriggle(true);
        }

        if (enmojyGrid != null && s != "enmojy") {
            enmojyTriggle(true);
        }

        if (colorGrid != null && s != "color") {
            colorTriggle(true);
        }
    }

    private void SendChat() {
        String text = editTextChat.getText().toString();
        // Empty input is ignored and left as is; otherwise the field is cleared before sending.
        if ("".equals(text)) {
            return;
        }

        editTextChat.setText("");

        // Reset to 0 so a typed message never goes out as a horn, even right after a horn send set
        // a positive action.
        _prop_action = 0;
        _sendChat(text);
    }

    private void _sendChat(String text) {
        if ("".equals(text)) {
            return;
        }

        // emojis are stripped for users without the required vip level
        String enmojyRe = DataManager.Instance().GetEnmojyReString();
        // matches() needs the whole string to match, so the pattern is wrapped in ".*" to act as a
        // contains test; replaceAll then removes each occurrence.
        if (!DataManager.Instance().vipEnough(1) && text.matches(".*" + enmojyRe + ".*")) {
            text = text.replaceAll(enmojyRe, "");
        }

        StringBuffer t = new StringBuffer();
        t.append(text);

        // Any positive horn action goes through ChatAsHorn regardless of _type; only action 0 is
        // routed by room or server type.
        if (_prop_action > 0) {
            NetworkHttpGSocial.ChatAsHorn(t.toString(), color, _prop_action);
        } else {
            if (ChatControlsGroupView.TYPE_ROOM == _type) {
                NetworkHttpGSocial.ChatToRoom(t.toString(), color);
            } else if (ChatControlsGroupView.TYPE_SERVER == _type) {
                NetworkHttpGSocial.ChatToZone(t.toString(), color);
            }
        }

        // The listener fires after the network call, with the same possibly stripped text, color
        // and action.
        if (mListener != null) {
            mListener.onSendChat(t.toString(), color, _prop_action);
        }
    }

    private void notifyDone(String onDone) {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up the public no-argument open_vip_page by reflection and hands the Method and this to
     * CommonConfirmDialog; if the lookup fails, null is passed. Type 0 selects the emoji message,
     * any other value the color message.
     */
    private void showDialog(int type) {
        String eventName = "";
        Method method = null;

        try {
            eventName = getClass().getName();
            method = getClass().getMethod("open_vip_page");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        int messageString = 0;
        if (type == 0) {
            messageString = R.string.enmojy_not_vip;
        } else {
            messageString = R.string.chat_color_vip_not_enough;
        }

        CommonConfirmDialog.showDialog(mContext, R.style.CommonAlertDialog, R.string.alert_dialog_title, messageString, R.string.open_vip, R.string.cancel, method, this);
    }

    /**
     * Invoked through reflection from showDialog, so renaming it or changing its signature breaks
     * the confirm button.
     */
    public void open_vip_page() {
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, mContext, null);
    }

    public void setChatControlsGroupListener(ChatControlsGroupListener l) {
        mListener = l;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setChatHornControls(ChatHornControlGroupView ctr) {
        hornControl = ctr;

        // With a panel present the horn button appears; the panel's send sets _prop_action to the
        // horn's action before _sendChat and then closes the horn panel, and its close only
        // closes.
        if (hornControl != null) {
            text_horn.setVisibility(View.VISIBLE);

            hornControl.setChatHornControlGroupListener(new ChatHornControlGroupView.ChatHornControlGroupListener() {
                @Override
                public void onSend(String text, int action) {
                    _prop_action = action;
                    _sendChat(text);
                    hornTriggle(true);
                }

                @Override
                public void onClose() {
                    hornTriggle(true);
                }
            });
        }
    }

    /**
     * Hides only the button; the list's open state and tag are left unchanged.
     */
    public void hideQuickChat() {
        btn_quick_chat_.setVisibility(View.GONE);
    }
}
