/*
 * Provides a bottom menu for the game screen: a handle row opens and closes a content panel of
 * icon buttons with a slide animation. A spacer view's layout weight grows while the panel is
 * open, so a tap on the spacer closes it. The load, close, save and control icons act only by
 * calling the listener set through setListener. Load and save first require a logged-in user. The
 * sound icon flips the stored mute flag and passes it on to the emulator thread manager when one
 * exists.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameplay.EmuPlayThreadMgr;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.utils.AnimationUtils;
import com.rennerel.mobileplatform.utils.ClickGuard;

public class GamePlayBottomMenu extends LinearLayout implements View.OnClickListener
{
    private Context mContext;
    /**
     * May stay null, in which case every listener callback is skipped.
     */
    private GamePlayBottomMenuListener mListener;
    LinearLayout handler_down_ly;
    LinearLayout handler_ly;
    LinearLayout content_ly;
    /**
     * Spacer whose layout weight is 1 while the panel is open and 0 after it closes.
     */
    View bottom_menu_empty;
    ImageView icon1;
    ImageView icon2;
    ImageView icon3;
    ImageView icon4;
    ImageView icon5;
    ImageView icon6;
    ImageView icon7;

    public GamePlayBottomMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_play_bottom_menu, this); // 将xml传到此类。通过ID找到控件
        initViews();
    }

    public GamePlayBottomMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_play_bottom_menu, this);
        initViews();
    }

    public GamePlayBottomMenu(Context context)
    {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.game_play_bottom_menu, this);
        initViews();
    }

    @Override
    public void onClick(View v)
    {
        int v_id=v.getId();

        switch (v_id) {
        case R.id.bottom_menu_empty:
           // A tap on the spacer only ever closes the panel; it never opens it.
           if(content_ly.getVisibility()==VISIBLE)
               hiddenBottomMenu();
            break;
        case R.id.handle_down:
        case R.id.handle:
            // Both handle rows toggle the panel, deciding from content_ly's visibility, which
            // initViews sets to GONE at the start.
            if(content_ly.getVisibility()==VISIBLE)
                hiddenBottomMenu();
            else
                showBottomMenu();
            break;
        case R.id.icon1:
            // Load and save stop here when the user is not logged in, after loginCheck has shown
            // its dialog.
            if(loginCheck()==false)
                return;
            if(null!=mListener)
                mListener.onLoadClick();
            break;
        case R.id.icon2:
            if(null!=mListener)
                mListener.onCloseClick();
            break;
        case R.id.icon5:
            if(loginCheck()==false)
                return;
            if(null!=mListener)
                mListener.onSave();
        break;
        case R.id.icon7:
            // The panel closes after the control callback, and only when a listener is set.
            if(null!=mListener){
                mListener.onCtrlClick();
                hiddenBottomMenu();
            }
            break;
        case R.id.icon3:
        case R.id.icon6:
            Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
            break;
        case R.id.icon4:
            // mute holds the state before the toggle, so the emulator flag and the toast describe
            // the new state: if sound was muted, the stored flag becomes false, is_playsound
            // becomes 1 and the toast reports sound on.
            boolean mute=MPGlobalData.isSoundMuted(mContext);
            MPGlobalData.setSoundMuted(mContext,!mute);
            // The stored setting changes either way; the emulator flag is written only when the
            // manager instance exists.
            if ( EmuPlayThreadMgr.instance != null )
            {
                EmuPlayThreadMgr.instance.is_playsound = (mute==true?1:0);
            }
            updateSoundIcon();
            Toast.makeText(mContext, mute==true?"声音已开启":"声音已关闭", Toast.LENGTH_SHORT).show();
        break;
        }

    }

    private void initViews()
    {
        handler_down_ly=(LinearLayout)findViewById(R.id.handle_down);
        handler_ly=(LinearLayout)findViewById(R.id.handle);

        content_ly = (LinearLayout) findViewById(R.id.content);
        content_ly.setVisibility(View.GONE);

        handler_ly.setOnClickListener(this);
        handler_down_ly.setOnClickListener(this);
        // The panel itself gets this listener, but its id matches no case in onClick, so taps on
        // its background are consumed without effect.
        content_ly.setOnClickListener(this);

        bottom_menu_empty=findViewById(R.id.bottom_menu_empty);
        bottom_menu_empty.setOnClickListener(this);

        this.icon1=(ImageView)this.findViewById(R.id.icon1);
        this.icon2=(ImageView)this.findViewById(R.id.icon2);
        this.icon3=(ImageView)this.findViewById(R.id.icon3);
        this.icon4=(ImageView)this.findViewById(R.id.icon4);
        this.icon5=(ImageView)this.findViewById(R.id.icon5);
        this.icon6=(ImageView)this.findViewById(R.id.icon6);
        this.icon7=(ImageView)this.findViewById(R.id.icon7);

        // The icons are registered through ClickGuard with this view as the listener, while the
        // handle rows and the spacer are registered directly.
        ClickGuard.setGuardedClick(icon1, this);
        ClickGuard.setGuardedClick(icon2, this);
        ClickGuard.setGuardedClick(icon3, this);
        ClickGuard.setGuardedClick(icon4, this);
        ClickGuard.setGuardedClick(icon5, this);
        ClickGuard.setGuardedClick(icon6, this);
        ClickGuard.setGuardedClick(icon7, this);
        // Syncs the sound icon with the stored mute setting when the view is built.
        updateSoundIcon();
    }
    private void updateSoundIcon()
    {
        //声音静音开关
        if(MPGlobalData.isSoundMuted(mContext)){
            icon4.setImageResource(R.drawable.p_no_sound);
        }else{
            icon4.setImageResource(R.drawable.p_sound);
        }
    }
    private void showBottomMenu(){
        // A weight of 1 lets the spacer take the remaining space in this layout, so taps there
        // reach the bottom_menu_empty case and close the menu.
        LayoutParams params=(LayoutParams)bottom_menu_empty.getLayoutParams();
        params.weight=1;
        bottom_menu_empty.setLayoutParams(params);
        AnimationUtils.scollVerticalBottomAnimation(content_ly, AnimationUtils.AnimationState.STATE_SHOW, 100, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The handle row is hidden and onShow fires as soon as the opening animation
                // starts.
                handler_ly.setVisibility(View.GONE);
                if(null!=mListener){
                    mListener.onShow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content_ly.clearAnimation();
            }
        });
    }
    private void hiddenBottomMenu(){
        // Closing reverses the spacer weight, but the handle row returns and onHide fires only
        // when the animation ends.
        LayoutParams params=(LayoutParams)bottom_menu_empty.getLayoutParams();
        params.weight=0;
        bottom_menu_empty.setLayoutParams(params);
        AnimationUtils.scollVerticalBottomAnimation(content_ly, AnimationUtils.AnimationState.STATE_HIDDEN, 100, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }



            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content_ly.clearAnimation();
                handler_ly.setVisibility(View.VISIBLE);
                if(null!=mListener){
                    mListener.onHide();
                }
            }
        });
    }
    private boolean loginCheck(){
        // Returns true when logged in; otherwise it shows a dialog asking the user to log in and
        // returns false.
        boolean ret=true;
        if(false==MobilePlatformApplication.Instance().is_now_login()){
            // 未登录
            CommonAlertDialog.showDialog(mContext, R.style.CommonAlertDialog, "请先登录");
            ret=false;
          }
        return ret;
    }

    public static interface GamePlayBottomMenuListener{
        public void onShow();
        public void onHide();
        public void onSave();
        public void onLoad(String file);
        public void onCloseClick();
        public void onLoadClick();
        public void onCtrlClick();
    }

    public void setListener(GamePlayBottomMenuListener l){
        mListener=l;
    }

    /**
     * Resets only the spacer weight, with no animation, no change to the panel's visibility and no
     * onHide callback.
     */
    public void hide(){
        LayoutParams params=(LayoutParams)bottom_menu_empty.getLayoutParams();
        params.weight=0;
        bottom_menu_empty.setLayoutParams(params);
    }

	/**
	 * Removes the quick load and quick save rows from the layout.
	 */
	public void hideSingle() {
		findViewById(R.id.quick_load_ll).setVisibility(View.GONE);
		findViewById(R.id.quick_save_ll).setVisibility(View.GONE);
	}

}
