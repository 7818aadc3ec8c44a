/*
 * Drawer panel for editing a game's combo-key settings. The owner sets the drawer with
 * setDrawerLayout and calls updateContent with platform, button count and game id. Platform 0, or
 * platform 2 with more than one button, gets a list of ComboSettings.ComboConfig rows; other cases
 * hide the save button and show a text. Checkbox edits write straight into the listed ComboConfig
 * objects. Tapping a row's key cell marks it, and the next key release passed to setCtrl stores
 * that key code. Save checks, persists and broadcasts the list; close reloads the stored list,
 * discarding edits. Both buttons send data_room_combo_set_close and close the drawer's left side.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.device.ComboSettings;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 显示组合键设置列表的地方
 */
public class GamePlayCombFragment extends Fragment
        implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener  {
    /**
     * Inflated root, kept so updateContent can reach the save button after onCreateView.
     */
    private View view;
    private ListView combList;
    /**
     * Its data list holds the ComboConfig objects edited in place; it stays null unless
     * updateContent takes the list branch.
     */
    private SuperBaseAdapter<ComboSettings.ComboConfig> combaListAdapter;
    /**
     * Key cell waiting for a key press; cur_text holds the label it showed before it was switched
     * to "【】", so the label can be restored on deselect.
     */
    private TextView selected;
    private String cur_text;
    /**
     * Set only through setDrawerLayout; both buttons close its left drawer, so it must be set
     * before either is pressed.
     */
    private DrawerLayout drawer_layout;
    private FragmentManager fManager;

    /**
     * Platform and game id choose which stored combo set is loaded and saved.
     */
    private int _platform_id;
    private int _game_id;

    /**
     * Decides how many of the optional C to F key columns each row shows.
     */
    private int _btn_num;//支持的按键个数
    private TextView tv;//无组合键类型的时候，用的文本

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_play_comb_fragment,container,false);
        //消耗触摸事件，防止传递到下层视图
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        tv = ((TextView) view.findViewById(R.id.text_empty));

        combList = (ListView)view.findViewById(R.id.comb_list);

        fManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();

        return view;
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                //检查是否有合法的组合键
                if (ComboSettings.checkUserControlComboConfig2Illegal(combaListAdapter.getmData())) {
                    UIUtils.BetterToastShort(getContext(),"启用的组合键请至少选择一个键！");
                    break;
                }
                //恢复之前的文本
                if (selected != null)
                    selected.setText(cur_text);
                selected = null;
                // Saving happens before the close message, so receivers of the close already see
                // the new data_room_combo_change state.
                saveUserControlCombo();
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_combo_set_close,null,null);
                drawer_layout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.btn_close:
                // Unlike save, the pending key cell's old label is not restored here;
                // reflushContent rebinds the rows instead.
                selected = null;
                reflushContent();//重新刷新列表，取消未保存的修改
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_combo_set_close,null,null);
                drawer_layout.closeDrawer(Gravity.LEFT);
                break;
            default:
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    /*-----------------------------------set----------------------------------------*/
    public void setDrawerLayout(DrawerLayout drawer_layout) {this.drawer_layout = drawer_layout;}
    /*-----------------------------------function----------------------------------------*/
    // 类似与reflushContent还是稍有区别，联动处理
    public void updateContent(int platform_id,int btn_num,int game_id) {
        this._platform_id = platform_id;
        this._game_id = game_id;
        this._btn_num = btn_num;
        // Example: platform 2 with btn_num 6 gives the list; platform 2 with btn_num 1 or platform
        // 1 falls to the "无组合键" branch.
        boolean fx24 = 2 == platform_id && 1<btn_num;
        if(fx24||platform_id==0) {
            //24键 和 无键盘的赌博机，有组合设定的功能，
            ArrayList<ComboSettings.ComboConfig> combs = ComboSettings.Instance().getUserControlCombo2(_platform_id,_game_id);
            combaListAdapter = new SuperBaseAdapter<ComboSettings.ComboConfig>(combs, R.layout.list_item_combo) {

                // Tapping a key cell first restores the previously marked cell's label, then marks
                // this one and blanks it to "【】" until setCtrl supplies a key.
                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout parent = (LinearLayout) view.getParent();
                        switch (view.getId()) {
                            case R.id.key:
                                if (selected!=null)
                                    selected.setText(cur_text);
                                selected = (TextView) view;
                                cur_text = selected.getText().toString();
                                selected.setText("【】");
                                break;
                            default:
                                break;
                        }
                    }
                };

                final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                        // The enable and show boxes sit directly in the row LinearLayout, while
                        // the A to F boxes are nested three levels deeper, so the row is found by
                        // a different number of getParent() steps.
                        LinearLayout parent;
                        if(cb.getId() == R.id.enable || cb.getId() == R.id.show ){
                            parent = (LinearLayout) cb.getParent();
                        }else{
                            parent = (LinearLayout) cb.getParent().getParent().getParent();
                        }
                        // The row position comes from the tag that bindView puts on the enable
                        // box.
                        int pos = (Integer) parent.findViewById(R.id.enable).getTag();
                        // combotemp is the object held in the adapter's data, so changes here are
                        // what saveUserControlCombo later persists.
                        ComboSettings.ComboConfig combotemp = getItem(pos);
                        switch (cb.getId()) {
                            case R.id.enable:
                                // Disabling a combo also clears show in both the data and the show
                                // box; that setChecked call re-enters this listener for show with
                                // false, which writes 0 again.
                                combotemp.enable = isChecked ? 1 : 0;
                                if (!combotemp.enable()) {
                                    // 没有选中启用组合键，组合键的显示（show）也取消了
                                    combotemp.show = 0;
                                    ((CheckBox) parent.findViewById(R.id.show)).setChecked(false);
                                }
                                break;
                            case R.id.show:
                                // Show becomes 1 only on an enabled row. Example: enable is 0 and
                                // the user ticks show, so show stays 0 and the box is unticked
                                // again.
                                combotemp.show = combotemp.enable() && isChecked ? 1 : 0;
                                if (!combotemp.enable() && isChecked)
                                    // 没有启用组合，不能设定显示键，是否勾选复原
                                    cb.setChecked(false);
                                break;
                            case R.id.c_a:
                                combotemp.setA(isChecked);
                                break;

                            case R.id.c_b:
                                combotemp.setB(isChecked);
                                break;

                            case R.id.c_c:
                                combotemp.setC(isChecked);
                                break;

                            case R.id.c_d:
                                combotemp.setD(isChecked);
                                break;

                            case R.id.c_e:
                                combotemp.setE(isChecked);
                                break;

                            case R.id.c_f:
                                combotemp.setF(isChecked);
                                break;
                            default:
                                break;
                        }
                    }
                };

                @Override
                public void bindView(ViewHolder holder, ComboSettings.ComboConfig item) {
                    // Position tag read by checkedChangeListener to find this row's item.
                    holder.setTag(R.id.enable,holder.getItemPosition());
                    holder.setChecked(R.id.enable,item.enable());
                    holder.setOnCheckedChangeListener(R.id.enable,checkedChangeListener);

                    String key = "【" + item.getKeyCode() + "】";
                    // The key cell carries its ComboConfig so setCtrl can write the captured key
                    // code back into it.
                    holder.setTag(R.id.key,item);
                    holder.setText(R.id.key,key);
                    holder.setOnClickListener(R.id.key,listener);

                    holder.setChecked(R.id.c_a,item.haveA());
                    holder.setOnCheckedChangeListener(R.id.c_a,checkedChangeListener);

                    holder.setChecked(R.id.c_b,item.haveB());
                    holder.setOnCheckedChangeListener(R.id.c_b,checkedChangeListener);

                    // Column C needs more than 2 buttons, D more than 3, E more than 4 and F more
                    // than 5. Example: btn_num 4 shows C and D and hides E and F.
                    if(2 < _btn_num){
                        holder.setChecked(R.id.c_c,item.haveC());
                        holder.setOnCheckedChangeListener(R.id.c_c,checkedChangeListener);
                        holder.setVisibility(R.id.rlc,View.VISIBLE);
                    }else {
                        holder.setVisibility(R.id.rlc, View.GONE);
                    }

                    if(3 < _btn_num){
                        holder.setChecked(R.id.c_d,item.haveD());
                        holder.setOnCheckedChangeListener(R.id.c_d,checkedChangeListener);
                        holder.setVisibility(R.id.rld,View.VISIBLE);
                    }else {
                        holder.setVisibility(R.id.rld, View.GONE);
                    }

                    if(4 < _btn_num){
                        holder.setChecked(R.id.c_e,item.haveE());
                        holder.setOnCheckedChangeListener(R.id.c_e,checkedChangeListener);
                        holder.setVisibility(R.id.rle,View.VISIBLE);
                    }else {
                        holder.setVisibility(R.id.rle, View.GONE);
                    }

                    if(5 < _btn_num){
                        holder.setChecked(R.id.c_f,item.haveF());
                        holder.setOnCheckedChangeListener(R.id.c_f,checkedChangeListener);
                        holder.setVisibility(R.id.rlf,View.VISIBLE);
                    }else {
                        holder.setVisibility(R.id.rlf, View.GONE);
                    }

                    //显示的组合键必须是启用的组合
                    holder.setChecked(R.id.show,item.enable() && item.show());
                    holder.setOnCheckedChangeListener(R.id.show,checkedChangeListener);

                    // Platform 0 gets different images on the c and d views.
                    if(_platform_id == 0) {
                        /**赌博机有两个组合键是不按键盘的*/
                        holder.setImageResource(R.id.c,R.drawable.btn_fc_da);
                        holder.setImageResource(R.id.d,R.drawable.btn_fc_db);
                    }
                }
            };
            // Only this branch creates an adapter; reflushContent does nothing until it has run.
            combList.setAdapter(combaListAdapter);
        }else {
            // Without combo support the save button is hidden, leaving only close.
            view.findViewById(R.id.btn_save).setVisibility(View.GONE);
            tv.setText("无组合键");
        }
    }

    /**
     * Stores the adapter's current objects under the platform and game id, then announces
     * data_room_combo_change.
     */
    private void saveUserControlCombo(){
        ComboSettings.saveUserControlComboConfig2(_platform_id, _game_id,combaListAdapter.getmData());
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_combo_change,null,null);
    }

    /**
     * Acts only when a key cell is marked and the event's action is 1, KeyEvent.ACTION_UP, so the
     * key is taken on release. The key code goes into the cell's tagged ComboConfig, the cell
     * shows its label, and the mark is cleared. Returns true for every event, even when no cell is
     * marked.
     */
    public boolean setCtrl(KeyEvent event){
        if(null != selected && 1 == event.getAction() ){
            ComboSettings.ComboConfig info = (ComboSettings.ComboConfig) selected.getTag();
            info.code = event.getKeyCode();
            selected.setText(info.getKeyCode());
            selected = null;
        }
        return true;
    }

    /**
     * 有数据更新时调用，刷新列表
     */
    public void reflushContent(){
        // Reloads the stored list for the current platform and game and swaps it into the adapter,
        // discarding unsaved in-place edits.
        ArrayList<ComboSettings.ComboConfig> combs = ComboSettings.Instance().getUserControlCombo2(_platform_id,_game_id);
        if(combaListAdapter==null)
            return;
        combaListAdapter.setmData(combs);
    }
}
