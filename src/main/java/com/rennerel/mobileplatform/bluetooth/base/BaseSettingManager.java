/*
 * Runs the settings screen of a Bluetooth gamepad activity. A menu built in build() sends every
 * item click, through reflection, to onItemSelected, which swaps the chosen page's inflated layout
 * into a container. The visual-button page binds three seek bars and turns on joystick dragging
 * while it is open; this object is the bars' listener and passes their progress to the on-screen
 * joystick's scale and alpha setters. The combo page switches between a real-button tab and a
 * combo tab. The combo tab binds four rows of toggles to four SingleCombo entries from
 * DevicePositionCache and refreshes each row's flags, caption and delete toggle on every tap. All
 * views are found through the activity, so a page's layout must be attached before its children
 * can be looked up.
 */
package com.rennerel.mobileplatform.bluetooth.base;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;
import com.rennerel.mobileplatform.bluetooth.device.BluetoothVisualJoystick;
import com.rennerel.mobileplatform.bluetooth.device.DevicePositionCache;
import com.rennerel.mobileplatform.bluetooth.device.SingleCombo;
import com.rennerel.mobileplatform.component.ISimpleMenu;
import com.rennerel.mobileplatform.component.SimpleToggleButton;
import com.rennerel.mobileplatform.component.TextViewMenuFrame;

import java.lang.reflect.Method;

/**
 * Serves as the menu target (ISimpleMenu) and as the one change listener for every seek bar it
 * binds, telling the bars apart by view id.
 */
public class BaseSettingManager implements SeekBar.OnSeekBarChangeListener, ISimpleMenu {

    /**
     * Every view lookup goes through this activity; when it is null, build() returns at once and
     * every other field stays null.
     */
    protected Activity rootActivity;
    /**
     * Gamepad view group; it is made visible again on every page switch and when the combo page is
     * closed.
     */
    protected ViewGroup layout_gamepad_;

    /**
     * Host view passed to the menu frame in show().
     */
    protected RelativeLayout settingMenuLayout;
    /**
     * Container for the visual-button page; it is emptied on every page switch and by that page's
     * go-back bar.
     */
    protected LinearLayout settingLayout;
    /**
     * Visual-button page, inflated on first use and re-added to settingLayout on later openings,
     * so its views and the listeners set on them carry over between openings.
     */
    protected LinearLayout buttonLayout;
    /**
     * Real/combo page, inflated once by buildComboSetting and reused after that.
     */
    protected LinearLayout realAndComboLayout;
    /**
     * Container for the real/combo page; it is cleared together with settingLayout on every page
     * switch.
     */
    protected LinearLayout settingLayout4;

    /**
     * Layout of the open page: set to buttonLayout when the visual page opens, and back to null by
     * the combo page's go-back bar.
     */
    protected LinearLayout currentSettingLayout;

    protected TextViewMenuFrame layout_setting_menu;
    /**
     * Receives the drag flag, the two scale values and the alpha value from the visual-button
     * page.
     */
    protected BluetoothVisualJoystick bluetoothVisualJoystick;
    protected Resources resources;

    /**
     * One listener shared by both tab titles of the combo page; it is created in build() and
     * attached in buildComboSetting.
     */
    protected OnClickListener toggleSettingPageListener;

    private enum SettingPageType{
        VisualComboSetting,
        RealButtonSetting,
        ViewSetting,
        BaseSetting,
    }

    /**
     * All wiring happens in the constructor, so the activity's content view must already contain
     * the gamepad and setting containers when this object is created.
     */
    public BaseSettingManager(Activity activity){
        this.rootActivity = activity;
        build();
    }
    protected void build(){
        // Without an activity there are no views to find, so the object stays unwired and later
        // calls that use its fields will meet nulls.
        if (rootActivity == null){
            return;
        }
        // These containers are resolved once here and then reused by every page switch.
        layout_gamepad_ = (ViewGroup) rootActivity.findViewById(R.id.layout_gamepad);
        resources = rootActivity.getResources();
        settingMenuLayout  = (RelativeLayout)rootActivity.findViewById(R.id.RLayout_game_play_setting_menu);
        settingLayout = (LinearLayout) rootActivity.findViewById(R.id.RLayout_game_play_setting);
        LayoutInflater inflater = rootActivity.getLayoutInflater();
        // Inflated without a parent and handed to the menu frame below.
        LinearLayout settingMenu = (LinearLayout) inflater.inflate(R.layout.setting_menu, null);

        // Five menu item ids, listed in the same count as the handler array built below.
        int[] itemIds = {
                R.id.joystickVisualButtonMenu,
                R.id.joystickComboButtonMenu,
                R.id.joystickRealButtonMenu,
                R.id.joystickViewSettingMenu,
                R.id.joystickBaseSettingMenu
        };
        Method m = null;
        try {
            // Looked up on the runtime class, so a subclass override of onItemSelected is the one
            // the menu reaches; getMethod finds it because it is public.
            m = this.getClass().getMethod("onItemSelected", View.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // All five items share one handler; onItemSelected tells them apart by the clicked view's
        // id.
        Method[] actions = {m,m,m,m,m};

        // The frame receives the item ids, their handlers and this object, which owns
        // onItemSelected and also implements ISimpleMenu.
        layout_setting_menu = new TextViewMenuFrame(itemIds, actions, this, settingMenu);

        // Tab switcher for the combo page: a click on the combo title selects page 1, and a click
        // on any other view selects page 0. The real-button title is the only other view this
        // listener is attached to.
        toggleSettingPageListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogG.d("SettingPageListener", "view.getId(), R.id.settingComboButtonComboPage = " + view.getId() + " , " + R.id.settingComboButtonComboPage);
                if(view.getId() == R.id.settingComboButtonComboPage){
                    setComboSettingTitleStyle(1);
                }else{
                    setComboSettingTitleStyle(0);
                }
            }
        };
    }

    /**
     * Returns the menu frame built in build(); it is null if the activity was null.
     */
    public TextViewMenuFrame getSettingMenu() {
        return layout_setting_menu;
    }

    /**
     * Maps each of the five menu ids to a setting type and opens that page. It always returns
     * true, even for an unknown id, which opens nothing. For example, a click on
     * joystickVisualButtonMenu leads to SetupSettingLayout(VisualButton).
     */
    public boolean onItemSelected(View view) {
        switch (view.getId()){
            case R.id.joystickVisualButtonMenu:
                SetupSettingLayout(BluetoothGlobalData.SettingType.VisualButton);
                break;
            case R.id.joystickComboButtonMenu:
                SetupSettingLayout(BluetoothGlobalData.SettingType.ComboButton);
                break;
            case R.id.joystickRealButtonMenu:
                SetupSettingLayout(BluetoothGlobalData.SettingType.RealButton);
                break;
            case R.id.joystickViewSettingMenu:
                SetupSettingLayout(BluetoothGlobalData.SettingType.ViewSetting);
                break;
            case R.id.joystickBaseSettingMenu:
                SetupSettingLayout(BluetoothGlobalData.SettingType.BaseSetting);
                break;
        }
        return true;
    }
    /**
     * Clears both page containers and turns dragging off before building the requested page, so a
     * switch never leaves an earlier page on screen or the joystick draggable. Only the
     * VisualButton type builds content; the other four types leave both containers empty.
     */
    private void SetupSettingLayout(BluetoothGlobalData.SettingType type){
        settingLayout.removeAllViews();
        settingLayout4.removeAllViews();
        // Every switch shows the gamepad again. Dragging stays off unless the visual page turns it
        // back on at its end.
        layout_gamepad_.setVisibility(View.VISIBLE);
        bluetoothVisualJoystick.setNeedDrag(false);
        LayoutInflater inflater = rootActivity.getLayoutInflater();
        //visual button setting
        if(type == BluetoothGlobalData.SettingType.VisualButton){
            // Inflated once and reused, so repeat openings keep the same views instead of creating
            // new ones.
            if (buttonLayout == null){
                buttonLayout = (LinearLayout) inflater.inflate(R.layout.setting_visual_button, null);
            }
            // Must come before the lookups below. They go through the activity, which only finds
            // views that are inside its window hierarchy.
            settingLayout.addView(buttonLayout);

            LinearLayout settingVisualButtonGoBackBar = (LinearLayout) rootActivity.findViewById(R.id.settingVisualButtonGoBackBar);
            // Each lookup is null-checked, so a layout that lacks one of these views simply skips
            // that binding.
            if(settingVisualButtonGoBackBar!=null){
                // Closing the page stops dragging and empties the container; currentSettingLayout
                // still points at buttonLayout afterwards.
                settingVisualButtonGoBackBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bluetoothVisualJoystick.setNeedDrag(false);
                        settingLayout.removeAllViews();
                    }
                });
            }

            SeekBar settingButtonSeekBar1 = (SeekBar)rootActivity.findViewById(R.id.settingVisualButtonSeekBar1);
            if(settingButtonSeekBar1!=null){
                // Progress stores the joystick scale as (scale - 1) * 200, floored. Scale 1.25
                // gives 50 and scale 1.0 gives 0. A scale below 1 gives negative progress, which
                // the SeekBar clamps to its minimum.
                settingButtonSeekBar1.setProgress((int)Math.floor((DevicePositionCache.joystickScaleValue-1) * 200f) );
                // On the first opening the listener is attached after setProgress, so the restored
                // value is not sent back to the joystick. On later openings the cached bar already
                // has this listener, so setProgress calls onProgressChanged whenever the value
                // differs.
                settingButtonSeekBar1.setOnSeekBarChangeListener(this);
            }
            SeekBar settingButtonSeekBar2 = (SeekBar)rootActivity.findViewById(R.id.settingVisualButtonSeekBar2);
            if(settingButtonSeekBar2!=null){
                // Same encoding for the device buttons' scale: scale 1.5 gives (0.5 * 200) = 100.
                settingButtonSeekBar2.setProgress((int)Math.floor((DevicePositionCache.deviceScaleValue-1) * 200f) );
                settingButtonSeekBar2.setOnSeekBarChangeListener(this);
            }
            SeekBar settingButtonSeekBar3 = (SeekBar)rootActivity.findViewById(R.id.settingVisualButtonSeekBar3);
            if(settingButtonSeekBar3!=null){
                // Alpha is shown inverted, as transparency in percent. Alpha 0.75 gives 25 and
                // fully opaque 1.0 gives 0; the int cast truncates toward zero.
                settingButtonSeekBar3.setProgress((int)((1-DevicePositionCache.deviceAlpha) * 100) );
                settingButtonSeekBar3.setOnSeekBarChangeListener(this);
            }

            // Dragging is enabled only after every binding is done, and only for this page; every
            // other page switch and this page's go-back bar turn it off.
            bluetoothVisualJoystick.setNeedDrag(true);
            // Records this page as the open one.
            currentSettingLayout = buttonLayout;
        } else if(type == BluetoothGlobalData.SettingType.ComboButton){

        } else if(type == BluetoothGlobalData.SettingType.RealButton){

        } else if(type == BluetoothGlobalData.SettingType.ViewSetting){

        } else if(type == BluetoothGlobalData.SettingType.BaseSetting){
        }
    }

    /**
     * Switches the combo page between its two tabs. pageId 1 shows the combo tab and binds its
     * toggles; any other value shows the real-button tab. The four views below are found through
     * the activity, so setting_combo_button must already be attached; buildComboSetting attaches
     * it before calling here.
     */
    protected void setComboSettingTitleStyle(int pageId){
        TextView realButtonSetting = (TextView) rootActivity.findViewById(R.id.settingComboButtonRealPage);
        TextView comboButtonSetting = (TextView)rootActivity.findViewById(R.id.settingComboButtonComboPage);

        LinearLayout realPageDetail = (LinearLayout)rootActivity.findViewById(R.id.settingComboButtonRealPageDetail);
        LinearLayout comboPageDetail = (LinearLayout)rootActivity.findViewById(R.id.settingComboButtonComboPageDetail);

        // The selected tab gets a light_black background with transparent_black text, and the
        // other tab gets transparent_black with transparent_black_deep text; the else branch swaps
        // the two.
        if(pageId == 1){
            realButtonSetting.setBackgroundColor(resources.getColor(R.color.transparent_black));
            realButtonSetting.setTextColor(resources.getColor(R.color.transparent_black_deep));
            realPageDetail.setVisibility(View.INVISIBLE);
            comboButtonSetting.setBackgroundColor(resources.getColor(R.color.light_black));
            comboButtonSetting.setTextColor(resources.getColor(R.color.transparent_black));
            comboPageDetail.setVisibility(View.VISIBLE);

            //combo buttons
            OnClickListener C3CheckBoxListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleToggleButton checkBox_ = (SimpleToggleButton)view;
                    // Tags are compared by reference. A match happens only because setTag below
                    // stores these same string literals, which Java interns; a tag built at
                    // runtime would fall through every branch.
                    String tag_ = (String) view.getTag();
                    SingleCombo singleCombo_;

                    // Row 1: each of a to f flips one flag of the first combo and shows the new
                    // value on the pressed toggle, while t1 clears the row. Example: tapping a1
                    // while aSelected is false sets it to true and shows that toggle as on.
                    if(tag_ == "a1" || tag_ == "b1" || tag_ == "c1" || tag_ == "d1" || tag_ == "e1" || tag_ == "f1" ||
                            tag_ == "t1"){
                        singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FIRST_COMBO_BUTTON);
                        if(tag_ == "a1"){
                            singleCombo_.aSelected = !singleCombo_.aSelected;
                            checkBox_.setStatus(singleCombo_.aSelected);
                        }else if(tag_ == "b1"){
                            singleCombo_.bSelected = !singleCombo_.bSelected;
                            checkBox_.setStatus(singleCombo_.bSelected);
                        }else if(tag_ == "c1"){
                            singleCombo_.cSelected = !singleCombo_.cSelected;
                            checkBox_.setStatus(singleCombo_.cSelected);
                        }else if(tag_ == "d1"){
                            singleCombo_.dSelected = !singleCombo_.dSelected;
                            checkBox_.setStatus(singleCombo_.dSelected);
                        }else if(tag_ == "e1"){
                            singleCombo_.eSelected = !singleCombo_.eSelected;
                            checkBox_.setStatus(singleCombo_.eSelected);
                        }else if(tag_ == "f1"){
                            singleCombo_.fSelected = !singleCombo_.fSelected;
                            checkBox_.setStatus(singleCombo_.fSelected);
                        }else if(tag_ == "t1"){
                            // A delete first turns all six row toggles off on screen, then clears
                            // the combo's selections, then hides the delete toggle itself.
                            setButtonsSameStatus(new int[]{
                                    R.id.settingComboButton1A,
                                    R.id.settingComboButton1B,
                                    R.id.settingComboButton1C,
                                    R.id.settingComboButton1D,
                                    R.id.settingComboButton1E,
                                    R.id.settingComboButton1F}, false
                            );

                            singleCombo_.deleteAll();
                            checkBox_.setVisibility(View.INVISIBLE);

                        }
                        // The row caption is reloaded from the combo after any change in the row,
                        // including a delete.
                        TextView settingComboButton1Text = (TextView)rootActivity.findViewById(R.id.settingComboButton1Text);
                        settingComboButton1Text.setText(singleCombo_.getComboString());
                    }else if(tag_ == "a2" || tag_ == "b2" || tag_ == "c2" || tag_ == "d2" || tag_ == "e2" || tag_ == "f2" ||
                            tag_ == "t2"){
                        // Rows 2 to 4 repeat the row 1 pattern against the SECOND, THIRD and FORTH
                        // combo keys and their own view ids.
                        singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.SECOND_COMBO_BUTTON);
                        if(tag_ == "a2"){
                            singleCombo_.aSelected = !singleCombo_.aSelected;
                            checkBox_.setStatus(singleCombo_.aSelected);
                        }else if(tag_ == "b2"){
                            singleCombo_.bSelected = !singleCombo_.bSelected;
                            checkBox_.setStatus(singleCombo_.bSelected);
                        }else if(tag_ == "c2"){
                            singleCombo_.cSelected = !singleCombo_.cSelected;
                            checkBox_.setStatus(singleCombo_.cSelected);
                        }else if(tag_ == "d2"){
                            singleCombo_.dSelected = !singleCombo_.dSelected;
                            checkBox_.setStatus(singleCombo_.dSelected);
                        }else if(tag_ == "e2"){
                            singleCombo_.eSelected = !singleCombo_.eSelected;
                            checkBox_.setStatus(singleCombo_.eSelected);
                        }else if(tag_ == "f2"){
                            singleCombo_.fSelected = !singleCombo_.fSelected;
                            checkBox_.setStatus(singleCombo_.fSelected);
                        }else if(tag_ == "t2"){
                            setButtonsSameStatus(new int[]{
                                    R.id.settingComboButton2A,
                                    R.id.settingComboButton2B,
                                    R.id.settingComboButton2C,
                                    R.id.settingComboButton2D,
                                    R.id.settingComboButton2E,
                                    R.id.settingComboButton2F}, false
                            );
                            singleCombo_.deleteAll();
                            checkBox_.setVisibility(View.INVISIBLE);
                        }
                        TextView settingComboButton2Text = (TextView) rootActivity.findViewById(R.id.settingComboButton2Text);
                        settingComboButton2Text.setText(singleCombo_.getComboString());
                    }else if(tag_ == "a3" || tag_ == "b3" || tag_ == "c3" || tag_ == "d3" || tag_ == "e3" || tag_ == "f3" ||
                            tag_ == "t3"){
                        singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.THIRD_COMBO_BUTTON);
                        if(tag_ == "a3"){
                            singleCombo_.aSelected = !singleCombo_.aSelected;
                            checkBox_.setStatus(singleCombo_.aSelected);
                        }else if(tag_ == "b3"){
                            singleCombo_.bSelected = !singleCombo_.bSelected;
                            checkBox_.setStatus(singleCombo_.bSelected);
                        }else if(tag_ == "c3"){
                            singleCombo_.cSelected = !singleCombo_.cSelected;
                            checkBox_.setStatus(singleCombo_.cSelected);
                        }else if(tag_ == "d3"){
                            singleCombo_.dSelected = !singleCombo_.dSelected;
                            checkBox_.setStatus(singleCombo_.dSelected);
                        }else if(tag_ == "e3"){
                            singleCombo_.eSelected = !singleCombo_.eSelected;
                            checkBox_.setStatus(singleCombo_.eSelected);
                        }else if(tag_ == "f3"){
                            singleCombo_.fSelected = !singleCombo_.fSelected;
                            checkBox_.setStatus(singleCombo_.fSelected);
                        }else if(tag_ == "t3"){
                            setButtonsSameStatus(new int[]{
                                    R.id.settingComboButton3A,
                                    R.id.settingComboButton3B,
                                    R.id.settingComboButton3C,
                                    R.id.settingComboButton3D,
                                    R.id.settingComboButton3E,
                                    R.id.settingComboButton3F}, false
                            );
                            singleCombo_.deleteAll();
                            checkBox_.setVisibility(View.INVISIBLE);
                        }
                        TextView settingComboButton3Text = (TextView) rootActivity.findViewById(R.id.settingComboButton3Text);
                        settingComboButton3Text.setText(singleCombo_.getComboString());
                    }else if(tag_ == "a4" || tag_ == "b4" || tag_ == "c4" || tag_ == "d4" || tag_ == "e4" || tag_ == "f4" ||
                            tag_ == "t4"){
                        singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FORTH_COMBO_BUTTON);
                        if(tag_ == "a4"){
                            singleCombo_.aSelected = !singleCombo_.aSelected;
                            checkBox_.setStatus(singleCombo_.aSelected);
                        }else if(tag_ == "b4"){
                            singleCombo_.bSelected = !singleCombo_.bSelected;
                            checkBox_.setStatus(singleCombo_.bSelected);
                        }else if(tag_ == "c4"){
                            singleCombo_.cSelected = !singleCombo_.cSelected;
                            checkBox_.setStatus(singleCombo_.cSelected);
                        }else if(tag_ == "d4"){
                            singleCombo_.dSelected = !singleCombo_.dSelected;
                            checkBox_.setStatus(singleCombo_.dSelected);
                        }else if(tag_ == "e4"){
                            singleCombo_.eSelected = !singleCombo_.eSelected;
                            checkBox_.setStatus(singleCombo_.eSelected);
                        }else if(tag_ == "f4"){
                            singleCombo_.fSelected = !singleCombo_.fSelected;
                            checkBox_.setStatus(singleCombo_.fSelected);
                        }else if(tag_ == "t4"){
                            setButtonsSameStatus(new int[]{
                                    R.id.settingComboButton4A,
                                    R.id.settingComboButton4B,
                                    R.id.settingComboButton4C,
                                    R.id.settingComboButton4D,
                                    R.id.settingComboButton4E,
                                    R.id.settingComboButton4F}, false
                            );
                            singleCombo_.deleteAll();
                            checkBox_.setVisibility(View.INVISIBLE);
                        }
                        TextView settingComboButton4Text = (TextView)rootActivity.findViewById(R.id.settingComboButton4Text);
                        settingComboButton4Text.setText(singleCombo_.getComboString());
                    }

                    // After every tap, each of the four delete toggles is shown or hidden from its
                    // combo's needDelete. A row's delete toggle therefore reappears as soon as its
                    // combo needs deleting again. This step also runs for a tag that matched no
                    // row.
                    singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FIRST_COMBO_BUTTON);
                    SimpleToggleButton delete1 = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton1Delete);
                    delete1.setVisibility(singleCombo_.needDelete()?View.VISIBLE:View.INVISIBLE);

                    singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.SECOND_COMBO_BUTTON);
                    SimpleToggleButton delete2 = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton2Delete);
                    delete2.setVisibility(singleCombo_.needDelete()?View.VISIBLE:View.INVISIBLE);

                    singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.THIRD_COMBO_BUTTON);
                    SimpleToggleButton delete3 = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton3Delete);
                    delete3.setVisibility(singleCombo_.needDelete()?View.VISIBLE:View.INVISIBLE);

                    singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FORTH_COMBO_BUTTON);
                    SimpleToggleButton delete4 = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton4Delete);
                    delete4.setVisibility(singleCombo_.needDelete()?View.VISIBLE:View.INVISIBLE);

                }
                // Sets every listed toggle to one status; a null or empty list does nothing. Each
                // id must resolve, through the activity, to an attached SimpleToggleButton.
                public void  setButtonsSameStatus(int[] buttons, boolean status) {
                    if (buttons == null || buttons.length == 0){
                        return;
                    }
                    for (int i = 0; i < buttons.length; i++) {
                        SimpleToggleButton button_ = (SimpleToggleButton)rootActivity.findViewById(buttons[i]);
                        button_.setStatus(status);
                    }
                }
            };

            // Initial binding for the combo tab. For each row it reads the caption, the delete
            // toggle's visibility and the six toggle states from the row's SingleCombo, then gives
            // each toggle its tag and the shared listener. It runs every time the combo tab is
            // selected, so the views follow the current combos.
            SingleCombo singleCombo_;
            TextView settingComboButton1Text = (TextView)rootActivity.findViewById(R.id.settingComboButton1Text);
            singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FIRST_COMBO_BUTTON);
            settingComboButton1Text.setText(singleCombo_.getComboString());

            // The delete toggle is tagged t1 and shown only while the first combo needs deleting.
            SimpleToggleButton checkBox_combo1_t = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton1Delete);
            checkBox_combo1_t.setTag("t1");
            checkBox_combo1_t.setVisibility(singleCombo_.needDelete() ? View.VISIBLE : View.INVISIBLE);
            checkBox_combo1_t.setOnClickListener(C3CheckBoxListener);


            // Each letter toggle gets its tag before the listener, because the listener routes on
            // the tag alone.
            SimpleToggleButton checkBox_combo1_a = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton1A);
            checkBox_combo1_a.setTag("a1");
            checkBox_combo1_a.setStatus(singleCombo_.aSelected);
            checkBox_combo1_a.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo1_b = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton1B);
            checkBox_combo1_b.setTag("b1");
            checkBox_combo1_b.setStatus(singleCombo_.bSelected);
            checkBox_combo1_b.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo1_c = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton1C);
            checkBox_combo1_c.setTag("c1");
            checkBox_combo1_c.setStatus(singleCombo_.cSelected);
            checkBox_combo1_c.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo1_d = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton1D);
            checkBox_combo1_d.setTag("d1");
            checkBox_combo1_d.setStatus(singleCombo_.dSelected);
            checkBox_combo1_d.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo1_e = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton1E);
            checkBox_combo1_e.setTag("e1");
            checkBox_combo1_e.setStatus(singleCombo_.eSelected);
            checkBox_combo1_e.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo1_f = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton1F);
            checkBox_combo1_f.setTag("f1");
            checkBox_combo1_f.setStatus(singleCombo_.fSelected);
            checkBox_combo1_f.setOnClickListener(C3CheckBoxListener);

            // Row 2: the same binding with the suffix 2 and the SECOND_COMBO_BUTTON entry.
            TextView settingComboButton2Text = (TextView) rootActivity.findViewById(R.id.settingComboButton2Text);
            singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.SECOND_COMBO_BUTTON);
            settingComboButton2Text.setText(singleCombo_.getComboString());

            SimpleToggleButton checkBox_combo2_t = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton2Delete);
            checkBox_combo2_t.setTag("t2");
            checkBox_combo2_t.setVisibility(singleCombo_.needDelete() ? View.VISIBLE : View.INVISIBLE);
            checkBox_combo2_t.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_a = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton2A);
            checkBox_combo2_a.setTag("a2");
            checkBox_combo2_a.setStatus(singleCombo_.aSelected);
            checkBox_combo2_a.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_b = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton2B);
            checkBox_combo2_b.setTag("b2");
            checkBox_combo2_b.setStatus(singleCombo_.bSelected);
            checkBox_combo2_b.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_c = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton2C);
            checkBox_combo2_c.setTag("c2");
            checkBox_combo2_c.setStatus(singleCombo_.cSelected);
            checkBox_combo2_c.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_d = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton2D);
            checkBox_combo2_d.setTag("d2");
            checkBox_combo2_d.setStatus(singleCombo_.dSelected);
            checkBox_combo2_d.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_e = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton2E);
            checkBox_combo2_e.setTag("e2");
            checkBox_combo2_e.setStatus(singleCombo_.eSelected);
            checkBox_combo2_e.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo2_f = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton2F);
            checkBox_combo2_f.setTag("f2");
            checkBox_combo2_f.setStatus(singleCombo_.fSelected);
            checkBox_combo2_f.setOnClickListener(C3CheckBoxListener);

            // Row 3: the same binding with the suffix 3 and the THIRD_COMBO_BUTTON entry.
            TextView settingComboButton3Text = (TextView) rootActivity.findViewById(R.id.settingComboButton3Text);
            singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.THIRD_COMBO_BUTTON);
            settingComboButton3Text.setText(singleCombo_.getComboString());

            SimpleToggleButton checkBox_combo3_t = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton3Delete);
            checkBox_combo3_t.setTag("t3");
            checkBox_combo3_t.setVisibility(singleCombo_.needDelete() ? View.VISIBLE : View.INVISIBLE);
            checkBox_combo3_t.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_a = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3A);
            checkBox_combo3_a.setTag("a3");
            checkBox_combo3_a.setStatus(singleCombo_.aSelected);
            checkBox_combo3_a.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_b = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3B);
            checkBox_combo3_b.setTag("b3");
            checkBox_combo3_b.setStatus(singleCombo_.bSelected);
            checkBox_combo3_b.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_c = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3C);
            checkBox_combo3_c.setTag("c3");
            checkBox_combo3_c.setStatus(singleCombo_.cSelected);
            checkBox_combo3_c.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_d = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3D);
            checkBox_combo3_d.setTag("d3");
            checkBox_combo3_d.setStatus(singleCombo_.dSelected);
            checkBox_combo3_d.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_e = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3E);
            checkBox_combo3_e.setTag("e3");
            checkBox_combo3_e.setStatus(singleCombo_.eSelected);
            checkBox_combo3_e.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo3_f = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton3F);
            checkBox_combo3_f.setTag("f3");
            checkBox_combo3_f.setStatus(singleCombo_.fSelected);
            checkBox_combo3_f.setOnClickListener(C3CheckBoxListener);

            // Row 4: the same binding with the suffix 4 and the FORTH_COMBO_BUTTON entry.
            TextView settingComboButton4Text = (TextView) rootActivity.findViewById(R.id.settingComboButton4Text);
            singleCombo_ = DevicePositionCache.getSingleComboByKey(DevicePositionCache.FORTH_COMBO_BUTTON);
            settingComboButton4Text.setText(singleCombo_.getComboString());

            SimpleToggleButton checkBox_combo4_t = (SimpleToggleButton) rootActivity.findViewById(R.id.settingComboButton4Delete);
            checkBox_combo4_t.setTag("t4");
            checkBox_combo4_t.setVisibility(singleCombo_.needDelete() ? View.VISIBLE : View.INVISIBLE);
            checkBox_combo4_t.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_a = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4A);
            checkBox_combo4_a.setTag("a4");
            checkBox_combo4_a.setStatus(singleCombo_.aSelected);
            checkBox_combo4_a.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_b = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4B);
            checkBox_combo4_b.setTag("b4");
            checkBox_combo4_b.setStatus(singleCombo_.bSelected);
            checkBox_combo4_b.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_c = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4C);
            checkBox_combo4_c.setTag("c4");
            checkBox_combo4_c.setStatus(singleCombo_.cSelected);
            checkBox_combo4_c.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_d = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4D);
            checkBox_combo4_d.setTag("d4");
            checkBox_combo4_d.setStatus(singleCombo_.dSelected);
            checkBox_combo4_d.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_e = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4E);
            checkBox_combo4_e.setTag("e4");
            checkBox_combo4_e.setStatus(singleCombo_.eSelected);
            checkBox_combo4_e.setOnClickListener(C3CheckBoxListener);

            SimpleToggleButton checkBox_combo4_f = (SimpleToggleButton)rootActivity.findViewById(R.id.settingComboButton4F);
            checkBox_combo4_f.setTag("f4");
            checkBox_combo4_f.setStatus(singleCombo_.fSelected);
            checkBox_combo4_f.setOnClickListener(C3CheckBoxListener);

        }else{
            // Real-button tab: the colors swap and only the real page's details are visible. The
            // combo toggles keep whatever tags and listeners an earlier call bound.
            realButtonSetting.setBackgroundColor(resources.getColor(R.color.light_black));
            realButtonSetting.setTextColor(resources.getColor(R.color.transparent_black));
            realPageDetail.setVisibility(View.VISIBLE);
            comboButtonSetting.setBackgroundColor(resources.getColor(R.color.transparent_black));
            comboButtonSetting.setTextColor(resources.getColor(R.color.transparent_black_deep));
            comboPageDetail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the real/combo page once and attaches it to settingLayout4. It then wires both tab
     * titles and the go-back bar, opens the tab given by pageId (1 for combo, anything else for
     * real buttons) and returns the layout.
     */
    private LinearLayout buildComboSetting(int pageId){
        if (realAndComboLayout == null){
            LayoutInflater inflater = rootActivity.getLayoutInflater();
            realAndComboLayout = (LinearLayout) inflater.inflate(R.layout.setting_combo_button, null);
        }
        settingLayout4.addView(realAndComboLayout);

        // Looked up only after addView, because the activity can find these views only once the
        // page is attached.
        TextView realButtonSetting = (TextView) rootActivity.findViewById(R.id.settingComboButtonRealPage);
        TextView comboButtonSetting = (TextView)rootActivity.findViewById(R.id.settingComboButtonComboPage);

        if(realButtonSetting != null){

            // Both titles share toggleSettingPageListener, which picks the tab from the clicked
            // view's id.
            realButtonSetting.setOnClickListener(toggleSettingPageListener);
        }
        if(comboButtonSetting != null){
            comboButtonSetting.setOnClickListener(toggleSettingPageListener);
        }

        LinearLayout settingComboButtonGoBackBar = (LinearLayout) rootActivity.findViewById(R.id.settingVisualComboGoBackBar);
        if(settingComboButtonGoBackBar!=null){
            // Going back empties the container, shows the gamepad again and records that no page
            // is open.
            settingComboButtonGoBackBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingLayout4.removeAllViews();
                    layout_gamepad_.setVisibility(View.VISIBLE);
                    currentSettingLayout = null;
                }
            });
        }

        // Applied last, because setComboSettingTitleStyle finds the tab views and combo toggles
        // through the activity and so needs the page attached.
        setComboSettingTitleStyle(pageId);

        return realAndComboLayout;
    }
    /**
     * Sends 0 to all three joystick setters. These are the values onProgressChanged passes for
     * bars at progress 0, which the seek bar encoding above maps to scale 1.0 and alpha 1.0.
     */
    private void resetVisualSetting(){
        bluetoothVisualJoystick.setJoystickScale(0);
        bluetoothVisualJoystick.setButtonsScale(0);
        bluetoothVisualJoystick.setAllAlpha(0);
    }

    /**
     * Visibility calls are delegated to the menu frame; show() places the frame in
     * settingMenuLayout.
     */
    public boolean isShowing() {
        return layout_setting_menu.isShowing();
    }
    public void hide() {
        layout_setting_menu.hide();
    }
    public void show() {
        layout_setting_menu.show(settingMenuLayout);
    }

    /**
     * Item views are found through the activity, so they resolve only while the menu's layout is
     * attached to its window.
     */
    @Override
    public View getMenuItem(int id) {
        return rootActivity.findViewById(id);
    }

    /**
     * Passes the raw progress to the matching joystick setter, whether the change came from the
     * user or from setProgress. A bar with any other id is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()){
            case R.id.settingVisualButtonSeekBar1:
                bluetoothVisualJoystick.setJoystickScale(i);
                break;
            case R.id.settingVisualButtonSeekBar2:
                bluetoothVisualJoystick.setButtonsScale(i);
                break;
            case R.id.settingVisualButtonSeekBar3:
                bluetoothVisualJoystick.setAllAlpha(i);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Copies the released position into the secondary progress, so the bar keeps showing the last
     * settled value while the next drag is under way.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setSecondaryProgress(seekBar.getProgress());
    }


}
