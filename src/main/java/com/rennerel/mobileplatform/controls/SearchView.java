/*
 * A search bar widget that inflates its layout and then drives three lists. The first is a tips
 * list: it shows hot-search entries while the input is empty and auto-complete entries once text
 * is typed. The second is a history list read from UserUtils, and the third is an external result
 * ListView filled by getResultData. Text changes, focus changes and clicks decide which list is
 * visible, and every path that commits a search (tip click, history click, IME search, query) ends
 * in notifyStartSearching. The host must supply the result ListView and result adapter through
 * their setters before getResultData runs.
 */
package com.rennerel.mobileplatform.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.search.SearchBean;
import com.rennerel.mobileplatform.ui.DownloadListActivity;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.rennerel.mobileplatform.utils.UserUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private static int DEFAULT_HINT_SIZE = 4;

    /**
     * Static, so every SearchView instance shares it; it caps both the hot-search entries and the
     * auto-complete matches.
     */
    private static int hintSize = DEFAULT_HINT_SIZE;//热搜版显示的数量

    /**
     * Field initializers run before the constructor body, so initViews always sees false here and
     * hides both buttons; setNeedBack and setNeedDown must be called afterwards to show them.
     */
    private boolean needBack = false;
    private boolean needDown = false;
    private Button btnBack;
    private ImageView imgDown;
    private ImageView ivDelete;//搜索框尾部的删除图标
    private EditText etInput;//搜索框
    private ListView lvResults;//搜索结果列表
    private ListView lvTips;//搜索提示列表（未输入前为热搜版）
    private ListView lvHistory;//历史记录列表

    /**
     * Null until setResultAdapter is called; getResultData dereferences it whenever the game
     * manager returns a list.
     */
    private SuperBaseAdapter<GameInfo> resultAdapter;

    /**
     * Built once at construction from GameInfoManager; getAutoCompleteData searches only this
     * snapshot, so games added later are not suggested.
     */
    private List<SearchBean> dbData;//模拟的数据库数据
    private List<String> hintData;//热搜版本数据
    private List<String> autoCompleteData;//自动补全数据（联想）
    private List<String> historyData;//历史记录数据

    private ArrayAdapter<String> mHintAdapter;//热搜版adapter
    private ArrayAdapter<String> mAutoCompleteAdapter;//自动补全adapter
    private ArrayList<GameInfo> resultData;//搜索结果数据

    private AdapterView.OnItemClickListener resultOnItemClickListener;//搜索结果点击事件监听（该事件为外界传入）

    private SearchViewListener mListener;//回调监听

    private Context mContext;

    // 监听器
    public interface SearchViewListener {
        /**
         * 点击搜索按钮时触发
         */
        public void onSearch(String input);

        /**
         * 刷新自动补全
         */
        public void onRefreshAutoComplete(String text);
    }

    /**
     * 设置搜索回调接口
     *
     * @param listener 监听者
     */

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    public SearchView(Context context) {
        super(context);
        mContext = context;
        // The layout must be inflated before initViews, because initViews looks up every child
        // view by id.
        LayoutInflater.from(context).inflate(R.layout.game_search, this);
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_search, this);
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_search, this);
        initViews();
    }

    /**
     * Delayed hide posted when the input loses focus; list clicks and regaining focus cancel it so
     * it cannot run after a selection.
     */
    private Runnable hideHistoryRunnable;

    private void initViews() {
        initGameData();//模拟查询数据库 获取搜索结果（因为后面不管是热搜版还是推荐版都是从数据库获取相应的数据）
        // mHintAdapter is created here but is not attached to lvTips until setTipsHintAdapter runs
        // or the input becomes empty.
        initHintData();//初始化热搜版数据加载adapter

        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        btnBack = (Button) findViewById(R.id.search_btn_back);
        imgDown = (ImageView) findViewById(R.id.search_iv_imgDown);
        if (!needBack) {
            btnBack.setVisibility(GONE);
        }
        if (!needDown) {
            imgDown.setVisibility(GONE);
        }
        lvTips = (ListView) findViewById(R.id.search_lv_tips);
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Cancels the hide posted by onFocusChange, so the history is not hidden after the
                // selection has been made.
                if (hideHistoryRunnable != null) {
                    removeCallbacks(hideHistoryRunnable);
                    hideHistoryRunnable = null;

                }
                //将该热搜项的内容 添加到输入框
                String name = lvTips.getAdapter().getItem(position).toString();
                etInput.setText(name);
                etInput.setSelection(name.length());

                // Must come after setText, because the text watcher fired by setText makes lvTips
                // visible again for non-empty text.
                lvTips.setVisibility(GONE);
                //自动搜索
                notifyStartSearching(name);
                LogG.d("SearchView", "tip onClick");

            }
        });
        lvHistory = (ListView) findViewById(R.id.search_lv_history);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (hideHistoryRunnable != null) {
                    removeCallbacks(hideHistoryRunnable);
                    hideHistoryRunnable = null;

                }
                //将该历史项的内容 添加到输入框
                String name = lvHistory.getAdapter().getItem(position).toString();
                etInput.setText(name);
                etInput.setSelection(name.length());

                // Same order as the tips handler: the watcher triggered by setText has already
                // shown lvTips and hidden lvHistory, so tips are hidden last.
                lvTips.setVisibility(GONE);
                lvHistory.setVisibility(GONE);
                //自动搜索
                notifyStartSearching(name);
                LogG.d("SearchView", "history onClick");
            }
        });

        ivDelete.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgDown.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setTypeface(UIUtils.GetNormalTypeFace());
        etInput.setOnClickListener(this);
        etInput.setOnFocusChangeListener(this);

        // 监听软键盘的搜索事件
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lvTips.setVisibility(GONE);
                    notifyStartSearching(etInput.getText().toString());
                }
                // Returns true for every action id, so the editor consumes all IME actions and not
                // only search.
                return true;
            }
        });
        UIUtils.setTextAppearance(mContext, etInput, R.style.text_18);

        // A tap on the background of the root view hides both dropdown lists.
        findViewById(R.id.search_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //隐藏提示列表
                lvTips.setVisibility(GONE);
                lvHistory.setVisibility(GONE);
                LogG.d("SearchView", "root onClick");
            }
        });
    }

    public void query(String text) {
        // setText fires the watcher, which shows lvTips for non-empty text, so the next line hides
        // it again; the text is also added to the UserUtils history before the listener is
        // notified.
        etInput.setText(text);
        lvTips.setVisibility(GONE);
        UserUtils.Instance().addHistory(text);
        notifyStartSearching(text);
    }


    public void hideTips() {
        lvTips.setVisibility(GONE);
    }

    /**
     * Rebuilds resultData in place, then rebinds the adapter and click listener on every call;
     * lvResults and resultAdapter must both be set first.
     */
    public void getResultData(String key) {
        if (resultData == null) {
            resultData = new ArrayList<>();
        } else {
            resultData.clear();
        }
        List<GameInfo> allRecords = GameInfoManager.Instance().GetAllGameInfo();//所有游戏信息
        // With no records, resultData has been cleared but the adapter and list keep what they
        // showed before.
        if (allRecords == null) {
            return;
        }
        int size = allRecords.size();


        for (int i = 0; i < size; i++) {
            // A case-insensitive substring match on the trimmed key: " mar " matches "Super
            // Mario", and a blank key matches every title because contains("") is true.
            if (allRecords.get(i).title_.toLowerCase().contains(key.trim().toLowerCase())) {
                resultData.add(allRecords.get(i));
            }
        }
        resultAdapter.setmData(resultData);
        lvResults.setAdapter(resultAdapter);

        lvResults.setOnItemClickListener(resultOnItemClickListener);
        resultAdapter.notifyDataSetChanged();
    }

    // 通知搜索框正在搜索
    private void notifyStartSearching(String text) {
        if (mListener != null) {
            // The listener receives the input box's current text; every caller sets that text
            // first or reads it from the box.
            mListener.onSearch(etInput.getText().toString());
        }
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setLvResults(ListView lv) {
        this.lvResults = lv;
    }

    /**
     * Attaches the adapter at once only if lvTips has none yet; otherwise it is stored and
     * attached the next time the input becomes empty.
     */
    public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
        mHintAdapter = adapter;
        if (lvTips.getAdapter() == null) {
            lvTips.setAdapter(mHintAdapter);
        }
    }

    /**
     * Stored and attached to lvTips the next time the input turns non-empty; getAutoCompleteData
     * builds a default adapter only when none has been set.
     */
    public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
        mAutoCompleteAdapter = adapter;
    }

    public void setNeedBack(boolean back) {
        // Unlike the initial state, this updates visibility immediately, so it can be called at
        // any time after construction.
        needBack = back;
        if (back) {
            btnBack.setVisibility(VISIBLE);
        } else {
            btnBack.setVisibility(GONE);
        }
    }

    public void setNeedDown(boolean showDown) {
        needDown = showDown;
        if (showDown) {
            imgDown.setVisibility(VISIBLE);
        } else {
            imgDown.setVisibility(GONE);
        }
    }

    public void setResultAdapter(SuperBaseAdapter<GameInfo> adapter) {
        resultAdapter = adapter;
    }

    public void setResultOnItemClickListener(AdapterView.OnItemClickListener listener) {
        resultOnItemClickListener = listener;
    }

    // 填充数据
    private void initGameData() {
        // Each game becomes a SearchBean with the shared icon, its title_ and name_, and the
        // string 20*i+2; the third game (i = 2) gets "42". A null list yields an empty dbData.
        List<GameInfo> allRecords = GameInfoManager.Instance().GetAllGameInfo();//所有游戏信息
        int size = 0;
        if (allRecords != null)
            size = allRecords.size();
        dbData = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dbData.add(new SearchBean(R.drawable.icon, allRecords.get(i).title_, allRecords.get(i).name_, "" + (20 * i + 2)));
        }
    }

    // 加载热搜数据
    private void initHintData() {
        // Takes only the first min(hintSize, size) entries and skips nulls among them without
        // replacing them: with 10 entries and index 1 null, only 3 hints remain. The returned list
        // must not be null.
        ArrayList<String> allHintData = WebServiceUtils.getHotSearch();
        int size = Math.min(hintSize, allHintData.size());
        hintData = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            if (allHintData.get(i) != null) {
                hintData.add(allHintData.get(i));
            }
        }

        mHintAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, hintData);
    }


    /**
     * Reuses the same list via clear() rather than reallocating it, so an adapter built on
     * autoCompleteData sees the new contents when notified.
     */
    public void getAutoCompleteData(String text) {
        if (autoCompleteData == null) {
            //初始化
            autoCompleteData = new ArrayList<>(hintSize);
        } else {
            //有的话要清空
            autoCompleteData.clear();
        }
        // 循环遍历每条数据，如果包含输入框的内容，则加入自动补全数据
        int count = 0;
        for (int i = 0; i < dbData.size(); i++) {
            // Stops once hintSize matches are collected; with the default of 4, a query that
            // matches 10 titles yields the first 4 in dbData order.
            if (count >= hintSize) {    // 自动补全的个数要求最多hintSize个
                break;
            }
            if (dbData.get(i).getTitle().toLowerCase().contains(text.trim().toLowerCase())) {//忽略大小写进行比较
                autoCompleteData.add(dbData.get(i).getTitle());
                count++;
            }
        }

        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, autoCompleteData);
        }
        mAutoCompleteAdapter.notifyDataSetChanged();
    }

    // 输入框变化的监听事件
    private class EditChangedListener implements TextWatcher {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Non-empty text shows the delete icon and tips, hides history, and asks the listener to
         * refresh suggestions; empty text restores the hint adapter, hides tips and shows history
         * instead.
         */
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //当输入框内容为空时，叉叉消失
            if (!s.toString().isEmpty()) {
                //当字符个数不为0  输入框dropdown
                ivDelete.setVisibility(VISIBLE);
                lvTips.setVisibility(VISIBLE);
                lvHistory.setVisibility(GONE);
                //更新自动补全的列表
                if (mAutoCompleteAdapter != null && lvTips.getAdapter() != mAutoCompleteAdapter) {
                    lvTips.setAdapter(mAutoCompleteAdapter);
                }
                if (mListener != null) {
                    mListener.onRefreshAutoComplete(s + "");
                }
            } else {
                //字符个数=0  隐藏
                ivDelete.setVisibility(GONE);
                //加载热搜版
                if (mHintAdapter != null) {
                    lvTips.setAdapter(mHintAdapter);
                }
                //隐藏下拉表
                lvTips.setVisibility(GONE);
                showHistory();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogG.d("SearchView", "onFocusChange - hasFocus: " + hasFocus + ", touchConsumed: " + touchConsumed);
        // On gaining focus, an empty input shows the history and any pending hide is cancelled; on
        // losing focus, a hide is scheduled rather than applied at once.
        if (hasFocus) {
            //获得焦点则显示历史记录
            // 检查当前输入框是否有内容，决定显示历史记录还是搜索提示
            String currentText = etInput.getText().toString();
            LogG.d("SearchView", "onFocusChange - 获得焦点, 当前文本: '" + currentText + "'");
            if (currentText.isEmpty()) {
                showHistory();
            }
            // 如果输入框有内容，由EditChangedListener处理

            if (hideHistoryRunnable != null) {
                removeCallbacks(hideHistoryRunnable);
                hideHistoryRunnable = null;
            }
        } else {
            //使用postDelayed延迟执行，让click事件有机会先执行
            hideHistoryRunnable = new java.lang.Runnable() {
                @Override
                public void run() {
                    LogG.d("SearchView", "hideHistoryRunnable 执行 - shouldHideHistory: " + shouldHideHistory);
                    //只有在没有触摸列表时才隐藏历史版本
                    if (shouldHideHistory || !touchConsumed) {
                        hideHistory();
                    }
                }
            };

            // The 300 ms delay lets a list item click run first; that click cancels this runnable.
            postDelayed(hideHistoryRunnable, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_delete:
                // Clearing the text fires the watcher's empty branch, which also reloads and shows
                // the history.
                etInput.setText("");
                ivDelete.setVisibility(GONE);
                break;
            case R.id.search_btn_back:
                ((Activity) mContext).finish();
                break;
            case R.id.search_et_input:
                LogG.d("SearchView", "onClick - etInput 被点击");
                // Shows tips for any text, including an empty input, where lvTips holds whichever
                // adapter was attached last.
                lvTips.setVisibility(VISIBLE);
                break;
            case R.id.search_iv_imgDown:
                Intent intent = new Intent(mContext, DownloadListActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private ArrayAdapter<String> mHistoryAdapter;

    private void showHistory() {
        LogG.d("SearchView", "showHistory - 开始");
        // Reloads from UserUtils and builds a fresh adapter on every call, so newly added entries
        // appear each time the history is shown.
        historyData = UserUtils.Instance().getHistory();
        LogG.d("SearchView", "showHistory - historyData size: " + (historyData != null ? historyData.size() : 0));
        if (historyData != null && !historyData.isEmpty()) {
            for (int i = 0; i < historyData.size(); i++) {
                LogG.d("SearchView", "showHistory - history[" + i + "]: " + historyData.get(i));
            }
        }
        mHistoryAdapter = new ArrayAdapter<>(mContext, R.layout.list_item_history, R.id.history_text, historyData);
        lvHistory.setAdapter(mHistoryAdapter);
        lvHistory.setVisibility(VISIBLE);
        LogG.d("SearchView", "showHistory - lvHistory visibility: " + (lvHistory.getVisibility() == VISIBLE ? "VISIBLE" : "GONE"));
    }

    public void hideHistory() {
        lvHistory.setVisibility(GONE);
    }

    // ==================== 触摸事件处理 ====================

    private boolean touchConsumed = false; // 标志触摸事件是否已被处理
    private boolean shouldHideHistory = false; // 标志是否应该隐藏历史记录（点击外部）

    /**
     * Runs before any child sees the event. ACTION_DOWN resets both flags and checks the raw
     * screen point against the visible lists, and UP or CANCEL marks a hide when the press missed
     * them. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 触摸开始时重置标志位
            touchConsumed = false;
            shouldHideHistory = false;

            // 检查触摸位置是否在lvHistory或lvTips上（屏幕坐标）
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            // 检查是否在当前显示的列表上
            if (isViewContains(lvHistory, x, y) && lvHistory.getVisibility() == VISIBLE) {
                touchConsumed = true;
                shouldHideHistory = false;
            } else if (isViewContains(lvTips, x, y) && lvTips.getVisibility() == VISIBLE) {
                touchConsumed = true;
                shouldHideHistory = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // 触摸结束，如果没有在历史或提示列表上，标记应该隐藏
            if (!touchConsumed) {
                shouldHideHistory = true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 辅助方法：判断点是否在 View 内
     */
    private boolean isViewContains(View view, int x, int y) {
        // Compares screen coordinates with inclusive edges: a list at (0, 200) sized 1080x600
        // contains y = 800 but not y = 801.
        if (view == null || view.getVisibility() != VISIBLE) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // 用屏幕坐标进行检测
        return x >= left && x <= left + view.getWidth() &&
                y >= top && y <= top + view.getHeight();
    }

}
