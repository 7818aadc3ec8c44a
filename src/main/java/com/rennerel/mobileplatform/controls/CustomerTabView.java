/*
 * Shows a row of up to five tabs, each a wrapper layout with a label, an optional left icon and a
 * dot badge, with a cursor image slid under the selected tab. It also switches a caller-supplied
 * list of content views so that only the view whose index matches the selected tab is visible.
 * setParams fills the labels, records which slots have titles, sets size and the slot count, then
 * selects the first titled slot. Until it runs, selection does nothing, because size starts at 0.
 * A click on a wrapper goes through onClick to setCur, which restyles the labels, moves the
 * cursor, swaps the content views and clears that tab's dot.
 */
package com.rennerel.mobileplatform.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerTabView extends LinearLayout implements View.OnClickListener{
	/**
	 * Content views, index-aligned with the tabs: setCur shows entry i only while tab i is
	 * selected. Set by setParams.
	 */
	private List<View> views;
	private List<RelativeLayout> tabs;
	private List<TextView> tab_texts;

	/**
	 * Resolved from resources at construction, but setParams and the colour setters overwrite
	 * these with the caller's colours.
	 */
	private int unSelectTextColor = getResources().getColor(R.color.font_font);
	private int selectTextColor = getResources().getColor(R.color.text_white);
	private int unSelectTextStyle = R.style.text_17;
	private int selectTextStyle = R.style.text_19;
	/**
	 * Drawable id of the cursor image; its bitmap width is used to centre the cursor within a
	 * slot.
	 */
	private int cursor_res;

	private Typeface unSelectTypeface=null;
	private Typeface selectTypeface=null;
	private Typeface medium;
	private Typeface normal;

	private ImageView cursor;
	private TextView one;
	private TextView two;
	private TextView three;
	private TextView four;
	private TextView five;

	private RelativeLayout r_one;
	private RelativeLayout r_two;
	private RelativeLayout r_three;
	private RelativeLayout r_four;
	private RelativeLayout r_five;

	private View dot_one;
	private View dot_two;
	private View dot_three;
	private View dot_four;
	private View dot_five;

	private View[] redPointArr;

	/**
	 * Index of the selected tab; stays 0 until setParams selects the first titled slot.
	 */
	private int cur = 0;
	/**
	 * One past the last titled slot that has no icon. setCur ignores any index at or above it, and
	 * setTabStyle restyles only the slots below it.
	 */
	private int size = 0;

	private Context mContext;
	/**
	 * Number of slots the screen width is divided into when justify is false; taken from
	 * tabs.length.
	 */
	private int tabCount = 0;
	/**
	 * When true, empty-titled slots are hidden and the cursor spacing counts only titled slots.
	 */
	private boolean justify = false;
	private LinearLayout root;
	/**
	 * Indices of the slots given a non-empty title, in ascending order; rebuilt by each setParams
	 * call.
	 */
	private List<Integer> activeTabs= new ArrayList<Integer>();

	public CustomerTabView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.customer_tab, this);
		initViews();
	}

	public CustomerTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.customer_tab, this);
		initViews();
	}

	public CustomerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.customer_tab, this);
		initViews();
	}

	@Override
	public void onClick(View v){
		int index = -1;
		switch (v.getId()) {
		case R.id.wrap_one:
			index = 0;
			break;
		case R.id.wrap_two:
			index = 1;
			break;
		case R.id.wrap_three:
			index = 2;
			break;
		case R.id.wrap_four:
			index = 3;
			break;
		case R.id.wrap_five:
			index = 4;
			break;
		}
		if(index >= 0){
			// With justify off, an empty slot stays visible but is not in activeTabs, so a click
			// on it does nothing; setCur also drops any index not below size.
			if(justify||activeTabs.contains(index)){
				this.setCur(index);
			}
		}
	}

	/**
	 * Collects the five wrappers, labels and dots into index-aligned lists so that slot i means
	 * the same tab everywhere; all five wrappers share this view as their click listener.
	 */
	private void initViews() {
		root=(LinearLayout) findViewById(R.id.tab_root);
		cursor = (ImageView) findViewById(R.id.img_cursor);
		one = (TextView) findViewById(R.id.tv_one);
		two = (TextView) findViewById(R.id.tv_two);
		three = (TextView) findViewById(R.id.tv_three);
		four = (TextView) findViewById(R.id.tv_four);
		five = (TextView) findViewById(R.id.tv_five);

		dot_one = findViewById(R.id.dot_one);
		dot_two = findViewById(R.id.dot_two);
		dot_three = findViewById(R.id.dot_three);
		dot_four = findViewById(R.id.dot_four);
		dot_five = findViewById(R.id.dot_five);
		redPointArr = new View[]{
				dot_one,
				dot_two,
				dot_three,
				dot_four,
				dot_five
		};

		r_one = (RelativeLayout) findViewById(R.id.wrap_one);
		r_two = (RelativeLayout) findViewById(R.id.wrap_two);
		r_three = (RelativeLayout) findViewById(R.id.wrap_three);
		r_four = (RelativeLayout) findViewById(R.id.wrap_four);
		r_five = (RelativeLayout) findViewById(R.id.wrap_five);

		r_one.setOnClickListener(this);
		r_two.setOnClickListener(this);
		r_three.setOnClickListener(this);
		r_four.setOnClickListener(this);
		r_five.setOnClickListener(this);

		tabs = new ArrayList<RelativeLayout>();
		tabs.add(r_one);
		tabs.add(r_two);
		tabs.add(r_three);
		tabs.add(r_four);
		tabs.add(r_five);

		tab_texts = new ArrayList<TextView>();
		tab_texts.add(one);
		tab_texts.add(two);
		tab_texts.add(three);
		tab_texts.add(four);
		tab_texts.add(five);
	}

	private void setCur(int cur) {

		// An out-of-range index is ignored, leaving cur and the content views unchanged.
		if (cur < size ) {
			setTabStyle(cur);
			setTabAnimation(cur);
			// The loop runs over views rather than size, so every supplied view is shown or
			// hidden; a selected index past the end of views leaves every view hidden.
			int vsize=views.size();
			for (int i = 0; i < vsize; i++) {
				View view = views.get(i);
				if (cur == i) {
					view.setVisibility(View.VISIBLE);
					setRedPointHide(i);
				} else {
					view.setVisibility(View.GONE);
				}
			}
			this.cur = cur;
		}
	}

	public int getCur() {
		return cur;
	}

	/**
	 * Resets every slot below size to the unselected colour and style, then applies the selected
	 * colour and style to cur.
	 */
	private void setTabStyle(int cur) {
		for (int i = 0; i < size; i++) {
			tab_texts.get(i).setTextColor(unSelectTextColor);
			UIUtils.setTextAppearance(mContext,tab_texts.get(i), unSelectTextStyle);
		}
		tab_texts.get(cur).setTextColor(selectTextColor);
		UIUtils.setTextAppearance(mContext,tab_texts.get(cur), selectTextStyle);
	}

	private void setTabAnimation(int cur) {
		int titleWidth = BitmapFactory.decodeResource(getResources(), cursor_res).getWidth();
		// The screen width is read from the Activity's window, so the context this view was built
		// with must be an Activity or the cast fails.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels; // 获取分辨率
		int count;
		int pos = cur;
		// With justify, hidden empty tabs are skipped, so only titled slots before size count and
		// the cursor goes to its position among them. Without it, empty tabs stay
		// visible, so every entry of the tabs array counts.
		if(justify){
			count=0;
			pos=0;
			for (int i : activeTabs) {
				if (i < size) count++;
				if (i < cur) pos++;
			}
		}else{
			count=tabCount;
		}
		// Worked example: screenW 1080, count 3, cursor width 60 and pos 1 give px 360 and aimX
		// (360-60)/2 + 1*1080/3 = 150 + 360 = 510, which centres the cursor in the second slot.
		int px = screenW / count;

		int aimX = (px-titleWidth)/2 + pos * screenW / count;
		Matrix matrix = new Matrix();
		matrix.postTranslate(aimX,0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 *
	 * @param tabs
	 *            每个标签的名称
	 * @param tabDrawables 标签的icon
	 * @param selectTextStyle  选中的文字样式
	 * @param unSelectTextStyle 未选中的文字样式
	 * @param cursor_drawable  滑动条滑块
	 * @param views 滑动条对应的界面
	 * @param justify 是否平分
	 */

	public void setParams(String[] tabs ,int[] tabDrawables , int selectTextStyle , int unSelectTextStyle , int cursor_drawable ,int selectColorRes ,int unSelectColorRes, List<View> views ,boolean justify) {
		this.justify = justify;
		this.views = views;
		this.selectTextStyle = selectTextStyle;
		this.unSelectTextStyle = unSelectTextStyle;
		this.cursor_res = cursor_drawable;
		this.selectTextColor = getResources().getColor(selectColorRes);
		this.unSelectTextColor = getResources().getColor(unSelectColorRes);
		// size is not reset here, so a call in which every titled slot has an icon keeps the
		// previous value.
		activeTabs.clear();
		int size = tab_texts.size();
		for (int i = 0; i < size; i++) {
			RelativeLayout rl = this.tabs.get(i);
			TextView tv = tab_texts.get(i);
			if (i < tabs.length) {
				// tabDrawables is indexed alongside tabs, so it needs at least tabs.length
				// entries; 0 means no icon.
				int res = tabDrawables[i];
				String tab = tabs[i];
				// An empty title keeps the slot out of activeTabs: it is hidden under justify and
				// visible but unselectable otherwise.
				if(tab.equals("")){
					tv.setText("");
					if(justify){
						rl.setVisibility(View.GONE);
					}else{
						rl.setVisibility(View.VISIBLE);
					}
				}else{
					activeTabs.add(i);
					tv.setText(tab);
					tv.setTypeface(medium);
					UIUtils.setTextAppearance(mContext, tv, this.unSelectTextStyle);
					// Only a titled slot without an icon moves size to i+1. For example, titles in
					// slots 0-2 with icons 0, 0, 5 give size 2, so slot 2 cannot be selected.
					this.size = (res==0)?(i+1):this.size;
					rl.setVisibility(View.VISIBLE);
				}
				if(res ==0){
					tv.setCompoundDrawables(null, null, null, null);
				}else{
					Drawable drawable = mContext.getResources().getDrawable(res);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv.setCompoundDrawables(drawable, null, null, null);
				}
			}else{
				// Slots beyond the titles array are hidden in both modes.
				rl.setVisibility(View.GONE);
			}
		}
		if(!justify){
			// Under justify, tabCount keeps its old value, because setTabAnimation counts
			// activeTabs instead.
			tabCount = tabs.length;
		}
		cursor.setImageResource(this.cursor_res);
		// With no titled slot, nothing is selected and cur keeps its previous value.
		if(!activeTabs.isEmpty()){
			this.setCur(activeTabs.get(0));
		}
	}

	public void setBgColor(int color) {
		this.setBackgroundColor(getResources().getColor(color));
	}


	/**
	 * The colour and style setters take resource ids and only take effect on labels at the next
	 * setCur.
	 */
	public void setUnSelectTextColor(int color) {
		this.unSelectTextColor = getResources().getColor(color);
	}

	public void setSelectTextColor(int color) {
		this.selectTextColor = getResources().getColor(color);
	}

	public void setUnSelectTextStyle(int style) {
		this.unSelectTextStyle = style;
	}

	public void setSelectTextStyle(int style) {
		this.selectTextStyle = style;
	}

	public void setUnSelectTypeface(Typeface typeface){
		this.unSelectTypeface=typeface;
	}

	public void setSelectTypeface(Typeface typeface){
		this.selectTypeface=typeface;
	}

	public void setRedPointShow(int index){
		// The dot is never shown on the selected tab, and indices outside 0-4 are ignored.
		if(-1 < index && index < redPointArr.length && index != cur){
			redPointArr[index].setVisibility(View.VISIBLE);
		}
	}
	public void setRedPointHide(int index){
		// The null check tolerates a layout that lacks a given dot view.
		if(-1 < index && index < redPointArr.length && redPointArr[index] != null){
			redPointArr[index].setVisibility(View.GONE);
		}
	}
}
