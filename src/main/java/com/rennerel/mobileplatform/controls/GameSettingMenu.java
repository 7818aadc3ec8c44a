/*
 * Builds an in-game settings panel from the game_setting_menu layout and turns its button taps,
 * radio choices and user seek bar drags into calls on a single GameSettingMenuListener. The host
 * drives the panel back through setSeekBarProcess, setSeekBarHide and showSettingCtrl, using the
 * same 0, 1 and 2 seek bar ids that onProgressChanged reports. A screen mode from 0 to 4 is read
 * from SharedPreferences when the views are built, cycled by the screen button, saved on every
 * change and shown as that button's label.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

public class GameSettingMenu extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

	public interface GameSettingMenuListener{
		public void onSetCtrlClick();
		public void onSetOpenClick();
		public void onCallShowSettingCtrl();
		public void onPosSetClick();
		public void onSizeSetClick();
		public void onAlphaSetClick();
		public void onSeekBarProgressChanged(int position, int type);
		public void onSettingCloseClick();
		public void onSettingRevertClick();
		public void onSettingScreenClick(int type);
	}
	
	private GameSettingMenuListener mListener;

	private Context mContext;
	
	private SeekBar settingSeekBar;
	private TextView txtSeekBar;
	
	private SeekBar settingSeekBar2;
	private TextView txtSeekBar2;
	
	private SeekBar settingSeekBar3;
	private TextView txtSeekBar3;
	
	private Button screenSet;
	/**
	 * Current screen mode, loaded in initScreenSetting, advanced in onClick and saved by
	 * writeFullScreen; a click always leaves it between 0 and 4.
	 */
	private int playScreenFullFlag = 0;
	private final int playScreenFullFlagMax = 4;
	
    public GameSettingMenu(Context context) {
        super(context);
        mContext = context;
        // The layout is inflated before initViews so that the findViewById lookups there can find
        // the child ids; all three constructors keep this order.
        LayoutInflater.from(context).inflate(R.layout.game_setting_menu, this);
        initViews();
    }
    
    public GameSettingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_setting_menu, this);
        initViews();
    }  
    
    public GameSettingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_setting_menu, this);
        initViews();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_close:
			if(mListener != null){
				mListener.onSettingCloseClick();
			}
			break;
		case R.id.set_open:
			if(mListener != null){
				mListener.onSetOpenClick();
			}
			break;
		case R.id.set_ctrl:
			if(mListener != null){
				mListener.onSetCtrlClick();
			}
			break;
		case R.id.setting_revert:
			if(mListener != null){
				mListener.onSettingRevertClick();
			}
			break;			
		case R.id.setting_screen:
			if(mListener != null){
				// The mode only advances while a listener is set, so with none the mode and label
				// stay unchanged. For example, from 4 the increment gives 5, which exceeds the
				// maximum of 4, so the mode wraps to 0; a stored value above 4 also resets to 0 on
				// the next click.
				playScreenFullFlag ++;
				if(playScreenFullFlag>playScreenFullFlagMax){
					playScreenFullFlag = 0;
				}
				// The mode is saved and the label updated before the host is told, so
				// getPlayScreenFull already returns the new value inside onSettingScreenClick.
				writeFullScreen(playScreenFullFlag);
				setScreenSetBtnText();
				mListener.onSettingScreenClick(playScreenFullFlag);
			}
			break;
		}
	}
	
    RadioGroup radgroup;
    RadioButton posSet;
    RadioButton sizeSet;
    RadioButton alphaSet;
    
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser)
		{
			if(mListener != null){
				// Maps the bar that moved to the id that setSeekBarProcess and setSeekBarHide use:
				// 0 for the first bar and 1 or 2 for the others. Changes made through setProgress
				// arrive with fromUser false and are not reported, so the host's own updates do
				// not echo back to it.
				int id = 0;
				if(seekBar == settingSeekBar2)
					id = 1;
				else if(seekBar == settingSeekBar3)
					id = 2;
				mListener.onSeekBarProgressChanged(progress, id);
			}
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	private void initViews() {
    	// The view with this id gets this class as its click listener, but onClick has no case for
    	// its id. Taps on it therefore trigger nothing, yet they are still taken by that view.
    	this.findViewById(R.id.RLayout_game_play_setting_menu).setOnClickListener(this);
        posSet = ((RadioButton)findViewById(R.id.pos_set));
        sizeSet = ((RadioButton)findViewById(R.id.size_set));
        alphaSet = ((RadioButton)findViewById(R.id.alpha_set));
        
        radgroup = ((RadioGroup)findViewById(R.id.radioGroup));
        radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pos_set:
					if(mListener != null){
						mListener.onPosSetClick();						
					}			
					break;
				case R.id.size_set:
					if(mListener != null){
						// The first bar's label changes for size and alpha only while a listener
						// is set. Choosing position leaves the label as it was.
						txtSeekBar.setText("按键大小");
						mListener.onSizeSetClick();						
					}
					break;
				case R.id.alpha_set:
					if(mListener != null){
						txtSeekBar.setText("透明度");
						mListener.onAlphaSetClick();						
					}
					break;
				default:
					break;
				}
			}
		});
        
        Button closeBtn = (Button) findViewById(R.id.setting_close);
        Button openBtn = (Button) findViewById(R.id.set_open);
        Button setCtrlBtn = (Button) findViewById(R.id.set_ctrl);
        Button setRevertBtn = (Button)findViewById(R.id.setting_revert);
        
        closeBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        setCtrlBtn.setOnClickListener(this);
        setRevertBtn.setOnClickListener(this);
        
        
        settingSeekBar = (SeekBar)findViewById(R.id.setting_seek);
        settingSeekBar.setVisibility(View.GONE);
        settingSeekBar.setOnSeekBarChangeListener(this);
        
        settingSeekBar2 = (SeekBar)findViewById(R.id.setting_seek2);
        settingSeekBar2.setVisibility(View.GONE);
        settingSeekBar2.setOnSeekBarChangeListener(this);
        
        settingSeekBar3 = (SeekBar)findViewById(R.id.setting_seek3);
        settingSeekBar3.setVisibility(View.GONE);
        settingSeekBar3.setOnSeekBarChangeListener(this);
        
        txtSeekBar = (TextView)findViewById(R.id.setting_seek_txt);
        txtSeekBar.setVisibility(View.GONE);
       
        txtSeekBar2 = (TextView)findViewById(R.id.setting_seek_txt2);
        txtSeekBar2.setVisibility(View.GONE);
        
        txtSeekBar3 = (TextView)findViewById(R.id.setting_seek_txt3);
        txtSeekBar3.setVisibility(View.GONE);
        
        initScreenSetting();
    }
	
	public void setListener(GameSettingMenuListener listener){
		mListener = listener;
	}

	/**
	 * Any id other than 1 or 2 selects the first bar. The max is set before the progress because
	 * SeekBar clamps progress to its current max. For example, with an old max of 100, setting
	 * progress 150 before raising the max to 200 would leave the bar at 100.
	 */
	public void setSeekBarProcess(int id, int max, int progress){
		SeekBar tempseek = settingSeekBar;
		TextView tempTxt = txtSeekBar;
		if(id == 1)
		{
			tempseek = settingSeekBar2;
			tempTxt = txtSeekBar2;
		}
		else if(id == 2)
		{
			tempseek = settingSeekBar3;
			tempTxt = txtSeekBar3;
		}
		tempseek.setMax(max);
		tempseek.setProgress(progress);
		tempseek.setVisibility(View.VISIBLE);
		tempTxt.setVisibility(View.VISIBLE);
	}
	
	public void setSeekBarHide(int id)
	{
		SeekBar tempseek = settingSeekBar;
		TextView tempTxt = txtSeekBar;
		if(id == 1)
		{
			tempseek = settingSeekBar2;
			tempTxt = txtSeekBar2;
		}
		else if(id == 2)
		{
			tempseek = settingSeekBar3;
			tempTxt = txtSeekBar3;
		}
		tempseek.setVisibility(View.GONE);
		tempTxt.setVisibility(View.GONE);
	}
	
	/**
	 * RadioGroup does not fire onCheckedChanged when the button that is already checked is checked
	 * again, so that case calls onCallShowSettingCtrl directly. Otherwise, checking the position
	 * button fires onPosSetClick through the group listener.
	 */
	public void showSettingCtrl(){
		if(posSet.isChecked())
		{
			if(mListener != null){
				mListener.onCallShowSettingCtrl();
			}
		}
		else
		{
			posSet.setChecked(true);
		}
	}
	
	public int getPlayScreenFull(){
		return playScreenFullFlag;
	}
	
	/**
	 * The saved mode must be read before setScreenSetBtnText runs, or the label would show mode 0
	 * rather than the stored one.
	 */
	private void initScreenSetting(){
		readFullScreen();		
		screenSet = (Button)findViewById(R.id.setting_screen);
		screenSet.setOnClickListener(this);
		setScreenSetBtnText();
	}
	
	/**
	 * Modes 0 to 3 each get their own label; 4 and any other value fall to the last branch.
	 */
	private void setScreenSetBtnText(){
		if(playScreenFullFlag==0){
			screenSet.setText("默认屏");
		}else if(playScreenFullFlag==1){
			screenSet.setText("16比9");
		}else if(playScreenFullFlag==2){
			screenSet.setText("4比3");
		}else if(playScreenFullFlag==3){
			screenSet.setText("居中");
		}else{
			screenSet.setText("全屏幕");
		}
	}
	
	private void readFullScreen(){
		// Mode 0 is the private mode for the game_play preferences file, which writeFullScreen
		// also uses. A missing key reads as mode 0.
		SharedPreferences sp = getContext().getSharedPreferences("game_play", 0);
		playScreenFullFlag = sp.getInt("full_screen_flag", 0);  
	}
	
	private void writeFullScreen(int value){
		playScreenFullFlag = value;
		SharedPreferences sp = getContext().getSharedPreferences("game_play", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("full_screen_flag", value);
		editor.commit();
	}
	
}
