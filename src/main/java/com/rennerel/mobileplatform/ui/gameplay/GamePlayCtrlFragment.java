/*
 * Lets the user remap a game controller's buttons for one game and set two frame counts.
 * updateContent picks the button set, icons and visibility for a platform id, then builds an
 * ordered list of label views whose index is the slot in CtrlSettings.temp_ctrl_config that the
 * label edits. Tapping a label marks it with "[]"; setCtrl, fed key events from outside, writes
 * the released key code into that slot and moves the mark to the next label. Save persists through
 * CtrlSettings, close calls tempCacheRevert, and both send a close message and shut the drawer.
 * The selected index and game id live in CtrlSettings statics, so reopening for the same game
 * restores the selection.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.device.CtrlSettings;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import java.util.ArrayList;

/**
 * A single onClick handles every button and label in the panel, switching on the view id.
 * onCreateView must run before updateContent, because updateContent uses the views it finds.
 */
public class GamePlayCtrlFragment extends Fragment implements View.OnClickListener {


    private FragmentManager fManager;

    private Button save, revert, close;
    /**
     * selected is the label currently waiting for a key, or null when none is; setCtrl ignores
     * keys while it is null.
     */
    private TextView up, down, left, right, select, start, labelA, labelB, labelC, labelD, labelE, labelF, selected;
    /**
     * Position in this list is the config slot. 0 to 7 are always up, down, left, right, select,
     * start, A and B, and 8 to 11 are C to F when the platform lists them.
     */
    private ArrayList<TextView> list;
    private View view;

    //增加快键相关的控件
    private LinearLayout downL;
    private LinearLayout upL;
    private TextView down_frame_minus_btn;
    private TextView down_frame_add_btn;
    private TextView down_frame_num;
    private TextView up_frame_minus_btn;
    private TextView up_frame_add_btn;
    private TextView up_frame_num;

    private LinearLayout selectL;
    private LinearLayout layoutC, layoutD, layoutE, layoutF;
    private LinearLayout empty1,empty2,empty3,empty4,empty5,empty6,empty7,empty8;

    private DrawerLayout drawer_layout;
    /**
     * Text the selected label showed before "[]" replaced it, put back when the user taps a
     * different label.
     */
    private String cur_text;
    /**
     * _platform_id chooses the layout branch in updateContent. _btn_num only matters for platform
     * ids without their own branch.
     */
    private int _platform_id, _game_id, _btn_num;

    // _orientation=1表示横屏，_orientation=0表示竖屏
    private int _orientation = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_play_ctrl_fragment, container, false);
        // Returning true consumes every touch on the panel's root, so taps on empty areas are not
        // passed on to views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        save = (Button) view.findViewById(R.id.btn_save);
        revert = (Button) view.findViewById(R.id.btn_revert);
        close = (Button) view.findViewById(R.id.btn_close);

        up = (TextView) view.findViewById(R.id.btn_txt_up);
        down = (TextView) view.findViewById(R.id.btn_txt_down);
        left = (TextView) view.findViewById(R.id.btn_txt_left);
        right = (TextView) view.findViewById(R.id.btn_txt_right);
        select = (TextView) view.findViewById(R.id.btn_txt_select);
        start = (TextView) view.findViewById(R.id.btn_txt_start);
        labelA = (TextView) view.findViewById(R.id.btn_txt_a);
        labelB = (TextView) view.findViewById(R.id.btn_txt_b);
        labelC = (TextView) view.findViewById(R.id.btn_txt_c);
        labelD = (TextView) view.findViewById(R.id.btn_txt_d);
        labelE = (TextView) view.findViewById(R.id.btn_txt_e);
        labelF = (TextView) view.findViewById(R.id.btn_txt_f);

        // Containers of the select and C to F buttons, hidden as a whole when a platform has no
        // such button.
        selectL = (LinearLayout) view.findViewById(R.id.rlselect);
        layoutC = (LinearLayout) view.findViewById(R.id.rlc);
        layoutD = (LinearLayout) view.findViewById(R.id.rld);
        layoutE = (LinearLayout) view.findViewById(R.id.rle);
        layoutF = (LinearLayout) view.findViewById(R.id.rlf);

        // Placeholder layouts made visible in place of hidden buttons. empty1 and empty2 are not
        // looked up here.
        empty3 = (LinearLayout) view.findViewById(R.id.empty3);
        empty4 = (LinearLayout) view.findViewById(R.id.empty4);
        empty5 = (LinearLayout) view.findViewById(R.id.empty5);
        empty6 = (LinearLayout) view.findViewById(R.id.empty6);
        empty7 = (LinearLayout) view.findViewById(R.id.empty7);
        empty8 = (LinearLayout) view.findViewById(R.id.empty8);

        save.setOnClickListener(this);
        revert.setOnClickListener(this);
        close.setOnClickListener(this);

        up.setOnClickListener(this);
        down.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        select.setOnClickListener(this);
        start.setOnClickListener(this);
        labelA.setOnClickListener(this);
        labelB.setOnClickListener(this);
        labelC.setOnClickListener(this);
        labelD.setOnClickListener(this);
        labelE.setOnClickListener(this);
        labelF.setOnClickListener(this);

        // Rows with the minus and plus controls and value text for the two frame counts kept in
        // config slots 13 and 14.
        downL = (LinearLayout) view.findViewById(R.id.rl_down_frame);
        upL = (LinearLayout) view.findViewById(R.id.rl_up_frame);
        down_frame_minus_btn = (TextView) view.findViewById(R.id.down_frame_minus_btn);
        down_frame_minus_btn.setOnClickListener(this);
        down_frame_add_btn = (TextView) view.findViewById(R.id.down_frame_add_btn);
        down_frame_add_btn.setOnClickListener(this);

        up_frame_minus_btn = (TextView) view.findViewById(R.id.up_frame_minus_btn);
        up_frame_minus_btn.setOnClickListener(this);
        up_frame_add_btn = (TextView) view.findViewById(R.id.up_frame_add_btn);
        up_frame_add_btn.setOnClickListener(this);

        down_frame_num = (TextView) view.findViewById(R.id.down_frame_num);
        up_frame_num = (TextView) view.findViewById(R.id.up_frame_num);

        fManager = getActivity().getSupportFragmentManager();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // selected is cleared first so that updateTextViews does not put the "[]" mark
                // back on a label.
                selected = null;
                // The edits are persisted before the close message goes out and the drawer shuts.
                saveCtrlConfig();
                updateTextViews();
                // Sends the close notice with null payloads; drawer_layout must have been set
                // through setDrawerLayout by now.
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_ctrl_set_close, null, null);
                drawer_layout.closeDrawer(Gravity.END);
                break;
            case R.id.btn_revert:
                selected = null;
                revert();
                updateTextViews();
                break;
            case R.id.btn_close:
                selected = null;
                // Labels are refreshed from temp_ctrl_config here, before tempCacheRevert is
                // called on CtrlSettings.
                updateTextViews();
                CtrlSettings.tempCacheRevert();
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_ctrl_set_close, null, null);
                drawer_layout.closeDrawer(Gravity.END);
                break;
            case R.id.btn_txt_up:
            case R.id.btn_txt_down:
            case R.id.btn_txt_left:
            case R.id.btn_txt_right:
            case R.id.btn_txt_select:
            case R.id.btn_txt_start:
            case R.id.btn_txt_a:
            case R.id.btn_txt_b:
            case R.id.btn_txt_c:
            case R.id.btn_txt_d:
            case R.id.btn_txt_e:
            case R.id.btn_txt_f:
                // cancel is true, so the label that was marked before gets its old text back
                // before the tapped one is marked.
                textViewSelected(v, true);
                break;

            //下排快键增加和减少的逻辑
            case R.id.down_frame_minus_btn:
                // 13 is the temp_ctrl_config slot of the down-row frame count; it is stepped
                // between 1 and 10.
                prev_op(13);
                break;
            case R.id.down_frame_add_btn:
                next_op(13);
                break;

            //上排快键增加和减少的逻辑
            case R.id.up_frame_minus_btn:
                // 14 is the slot of the up-row frame count, stepped the same way as slot 13.
                prev_op(14);
                break;
            case R.id.up_frame_add_btn:
                next_op(14);
                break;

            default:
                break;
        }
    }

    /**
     * The save and close actions call closeDrawer on this, so it must be supplied before the user
     * can tap them.
     */
    public void setDrawerLayout(DrawerLayout drawer_layout) {
        this.drawer_layout = drawer_layout;
    }

    /**
     * Reconfigures the panel for a platform, button count and game, and may be called again for
     * another game. An orientation other than landscape or portrait keeps the previous
     * _orientation.
     */
    public void updateContent(int platformid, int btnnum, int Gameid) {
        int ori = getResources().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            _orientation = 1;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            _orientation = 0;
        }

        this._platform_id = platformid;
        this._game_id = Gameid;
        this._btn_num = btnnum;
        // Settings for this platform, game and button count are requested before the labels are
        // filled from temp_ctrl_config at the end of this method.
        CtrlSettings.getUserControlCtrl(_platform_id, _game_id,_btn_num);

        // The list is rebuilt on every call, so indices always follow the current platform's
        // layout.
        list = new ArrayList<TextView>();
        list.add(up);
        list.add(down);
        list.add(left);
        list.add(right);
        list.add(select);
        list.add(start);
        list.add(labelA);
        list.add(labelB);

        if (_platform_id == 0) {
            // getCompoundDrawables returns left, top, right and bottom. Portrait sizes the new
            // icons like up's left icon and puts them on the left; landscape sizes them like up's
            // top icon and puts them on top.
            Drawable[] fcDrawable = up.getCompoundDrawables();
            Drawable selectDrawable = getResources().getDrawable(R.drawable.btn_fc_select);
            Drawable startDrawable = getResources().getDrawable(R.drawable.btn_fc_star);
            Drawable aDrawable = getResources().getDrawable(R.drawable.btn_fc_a);
            Drawable bDrawable = getResources().getDrawable(R.drawable.btn_fc_b);
            Drawable daDrawable = getResources().getDrawable(R.drawable.btn_fc_da);
            Drawable dbDrawable = getResources().getDrawable(R.drawable.btn_fc_db);
            // Portrait: every icon takes the width and height of up's left icon, e.g. 48 by 48 if
            // that icon is 48 by 48.
            if (_orientation == 0) {
                int width = fcDrawable[0].getIntrinsicWidth();
                int height = fcDrawable[0].getIntrinsicHeight();
                // setCompoundDrawables does not size the drawables itself, so bounds are set first.
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                daDrawable.setBounds(0, 0, width, height);
                dbDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(selectDrawable, null, null, null);
                start.setCompoundDrawables(startDrawable, null, null, null);
                labelA.setCompoundDrawables(aDrawable, null, null, null);
                labelB.setCompoundDrawables(bDrawable, null, null, null);
                labelC.setCompoundDrawables(daDrawable, null, null, null);
                labelD.setCompoundDrawables(dbDrawable, null, null, null);

            } else {
                int width = fcDrawable[1].getIntrinsicWidth();
                int height = fcDrawable[1].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                daDrawable.setBounds(0, 0, width, height);
                dbDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(null, selectDrawable, null, null);
                start.setCompoundDrawables(null, startDrawable, null, null);
                labelA.setCompoundDrawables(null, aDrawable, null, null);
                labelB.setCompoundDrawables(null, bDrawable, null, null);
                labelC.setCompoundDrawables(null, daDrawable, null, null);
                labelD.setCompoundDrawables(null, dbDrawable, null, null);

            }
            // Platform 0 lists 10 labels. C and D carry the btn_fc_da and btn_fc_db icons, and E
            // and F are hidden.
            list.add(labelC);
            list.add(labelD);
            layoutE.setVisibility(View.GONE);
            layoutF.setVisibility(View.GONE);

            // Only platform 0 shows the frame-count rows; on_change_op_ui fills their values and
            // button shapes from slots 13 and 14.
            downL.setVisibility(View.VISIBLE);
            upL.setVisibility(View.VISIBLE);
            on_change_op_ui(13);
            on_change_op_ui(14);

        } else if (_platform_id == 1) {
            // Platform 1 gets start, A, B, C, X, Y and Z icons, with X, Y and Z on labels D, E and
            // F.
            Drawable[] mdDrawable = up.getCompoundDrawables();
            Drawable startDrawable = getResources().getDrawable(R.drawable.bg_md_start);
            Drawable aDrawable = getResources().getDrawable(R.drawable.btn_md_a);
            Drawable bDrawable = getResources().getDrawable(R.drawable.btn_md_b);
            Drawable cDrawable = getResources().getDrawable(R.drawable.btn_md_c);
            Drawable xDrawable = getResources().getDrawable(R.drawable.btn_md_x);
            Drawable yDrawable = getResources().getDrawable(R.drawable.btn_md_y);
            Drawable zDrawable = getResources().getDrawable(R.drawable.btn_md_z);
            if (_orientation == 0) {
                int width = mdDrawable[0].getIntrinsicWidth();
                int height = mdDrawable[0].getIntrinsicHeight();
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                cDrawable.setBounds(0, 0, width, height);
                xDrawable.setBounds(0, 0, width, height);
                yDrawable.setBounds(0, 0, width, height);
                zDrawable.setBounds(0, 0, width, height);

                start.setCompoundDrawables(startDrawable, null, null, null);
                labelA.setCompoundDrawables(aDrawable, null, null, null);
                labelB.setCompoundDrawables(bDrawable, null, null, null);
                labelC.setCompoundDrawables(cDrawable, null, null, null);
                labelD.setCompoundDrawables(xDrawable, null, null, null);
                labelE.setCompoundDrawables(yDrawable, null, null, null);
                labelF.setCompoundDrawables(zDrawable, null, null, null);

            } else {
                int width = mdDrawable[1].getIntrinsicWidth();
                int height = mdDrawable[1].getIntrinsicHeight();
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                cDrawable.setBounds(0, 0, width, height);
                xDrawable.setBounds(0, 0, width, height);
                yDrawable.setBounds(0, 0, width, height);
                zDrawable.setBounds(0, 0, width, height);

                start.setCompoundDrawables(null, startDrawable, null, null);
                labelA.setCompoundDrawables(null, aDrawable, null, null);
                labelB.setCompoundDrawables(null, bDrawable, null, null);
                labelC.setCompoundDrawables(null, cDrawable, null, null);
                labelD.setCompoundDrawables(null, xDrawable, null, null);
                labelE.setCompoundDrawables(null, yDrawable, null, null);
                labelF.setCompoundDrawables(null, zDrawable, null, null);

            }

            // select is hidden but stays at list index 4, so later indices do not shift;
            // getNextTextView steps past it.
            select.setVisibility(View.GONE);
            selectL.setVisibility(View.GONE);
            // empty3 takes the place of the hidden select container.
            empty3.setVisibility(View.VISIBLE);

            list.add(labelC);
            list.add(labelD);
            list.add(labelE);
            list.add(labelF);

        } else if (_platform_id == 3) {
            // Platform 3 maps X to C, Y to D, R to E and L to F, and lists all 12 labels.
            Drawable[] sfcDrawable = up.getCompoundDrawables();
            Drawable selectDrawable = getResources().getDrawable(R.drawable.button_sfc_select_eff);
            Drawable startDrawable = getResources().getDrawable(R.drawable.button_sfc_start_eff);
            Drawable aDrawable = getResources().getDrawable(R.drawable.button_sfc_a_eff);
            Drawable bDrawable = getResources().getDrawable(R.drawable.button_sfc_b_eff);
            Drawable xDrawable = getResources().getDrawable(R.drawable.button_sfc_x_eff);
            Drawable yDrawable = getResources().getDrawable(R.drawable.button_sfc_y_eff);
            Drawable lDrawable = getResources().getDrawable(R.drawable.button_sfc_l_eff);
            Drawable rDrawable = getResources().getDrawable(R.drawable.button_sfc_r_eff);
            if (_orientation == 0) {
                int width = sfcDrawable[0].getIntrinsicWidth();
                int height = sfcDrawable[0].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                xDrawable.setBounds(0, 0, width, height);
                yDrawable.setBounds(0, 0, width, height);
                lDrawable.setBounds(0, 0, width, height);
                rDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(selectDrawable, null, null, null);
                start.setCompoundDrawables(startDrawable, null, null, null);
                labelA.setCompoundDrawables(aDrawable, null, null, null);
                labelB.setCompoundDrawables(bDrawable, null, null, null);
                labelC.setCompoundDrawables(xDrawable, null, null, null);
                labelD.setCompoundDrawables(yDrawable, null, null, null);
                labelE.setCompoundDrawables(rDrawable, null, null, null);
                labelF.setCompoundDrawables(lDrawable, null, null, null);


            } else {
                int width = sfcDrawable[1].getIntrinsicWidth();
                int height = sfcDrawable[1].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                xDrawable.setBounds(0, 0, width, height);
                yDrawable.setBounds(0, 0, width, height);
                lDrawable.setBounds(0, 0, width, height);
                rDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(null, selectDrawable, null, null);
                start.setCompoundDrawables(null, startDrawable, null, null);
                labelA.setCompoundDrawables(null, aDrawable, null, null);
                labelB.setCompoundDrawables(null, bDrawable, null, null);
                labelC.setCompoundDrawables(null, xDrawable, null, null);
                labelD.setCompoundDrawables(null, yDrawable, null, null);
                labelE.setCompoundDrawables(null, rDrawable, null, null);
                labelF.setCompoundDrawables(null, lDrawable, null, null);
            }

            list.add(labelC);
            list.add(labelD);
            list.add(labelE);
            list.add(labelF);

        } else if (_platform_id == 4) {
            // Platform 4 only styles select, start, A and B. The list stays at 8 entries, C to F
            // are hidden and empty4 to empty7 fill their places.
            Drawable[] gmaDrawable = up.getCompoundDrawables();
            Drawable selectDrawable = getResources().getDrawable(R.drawable.button_gb_select_eff);
            Drawable startDrawable = getResources().getDrawable(R.drawable.button_gb_start_eff);
            Drawable aDrawable = getResources().getDrawable(R.drawable.button_gb_a_eff);
            Drawable bDrawable = getResources().getDrawable(R.drawable.button_gb_b_eff);
            if (_orientation == 0) {
                int width = gmaDrawable[0].getIntrinsicWidth();
                int height = gmaDrawable[0].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(selectDrawable, null, null, null);
                start.setCompoundDrawables(startDrawable, null, null, null);
                labelA.setCompoundDrawables(aDrawable, null, null, null);
                labelB.setCompoundDrawables(bDrawable, null, null, null);

            } else {
                int width = gmaDrawable[1].getIntrinsicWidth();
                int height = gmaDrawable[1].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(null, selectDrawable, null, null);
                start.setCompoundDrawables(null, startDrawable, null, null);
                labelA.setCompoundDrawables(null, aDrawable, null, null);
                labelB.setCompoundDrawables(null, bDrawable, null, null);
            }
            empty4.setVisibility(View.VISIBLE);
            empty5.setVisibility(View.VISIBLE);
            empty6.setVisibility(View.VISIBLE);
            empty7.setVisibility(View.VISIBLE);
            layoutC.setVisibility(View.GONE);
            layoutD.setVisibility(View.GONE);
            layoutE.setVisibility(View.GONE);
            layoutF.setVisibility(View.GONE);
        } else if (_platform_id == 5) {
            // Platform 5 puts L on label C and R on label D, lists 10 labels, and hides E and F
            // behind empty6 and empty7.
            Drawable[] gmaDrawable = up.getCompoundDrawables();
            Drawable selectDrawable = getResources().getDrawable(R.drawable.button_gba_select_eff);
            Drawable startDrawable = getResources().getDrawable(R.drawable.button_gba_start_eff);
            Drawable aDrawable = getResources().getDrawable(R.drawable.button_gba_a_eff);
            Drawable bDrawable = getResources().getDrawable(R.drawable.button_gba_b_eff);
            Drawable lDrawable = getResources().getDrawable(R.drawable.button_gba_l_eff);
            Drawable rDrawable = getResources().getDrawable(R.drawable.button_gba_r_eff);

            if (_orientation == 0) {
                int width = gmaDrawable[0].getIntrinsicWidth();
                int height = gmaDrawable[0].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                lDrawable.setBounds(0, 0, width, height);
                rDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(selectDrawable, null, null, null);
                start.setCompoundDrawables(startDrawable, null, null, null);
                labelA.setCompoundDrawables(aDrawable, null, null, null);
                labelB.setCompoundDrawables(bDrawable, null, null, null);
                labelC.setCompoundDrawables(lDrawable, null, null, null);
                labelD.setCompoundDrawables(rDrawable, null, null, null);

            } else {
                int width = gmaDrawable[1].getIntrinsicWidth();
                int height = gmaDrawable[1].getIntrinsicHeight();
                selectDrawable.setBounds(0, 0, width, height);
                startDrawable.setBounds(0, 0, width, height);
                aDrawable.setBounds(0, 0, width, height);
                bDrawable.setBounds(0, 0, width, height);
                lDrawable.setBounds(0, 0, width, height);
                rDrawable.setBounds(0, 0, width, height);

                select.setCompoundDrawables(null, selectDrawable, null, null);
                start.setCompoundDrawables(null, startDrawable, null, null);
                labelA.setCompoundDrawables(null, aDrawable, null, null);
                labelB.setCompoundDrawables(null, bDrawable, null, null);
                labelC.setCompoundDrawables(null, lDrawable, null, null);
                labelD.setCompoundDrawables(null, rDrawable, null, null);
            }

            list.add(labelC);
            list.add(labelD);

            empty6.setVisibility(View.VISIBLE);
            empty7.setVisibility(View.VISIBLE);
            layoutE.setVisibility(View.GONE);
            layoutF.setVisibility(View.GONE);
        } else {
            // Any other platform id shows buttons by count. With btnnum 4, C and D show; E and F
            // are hidden with empty6 and empty7 shown, and the list ends at D with 10 entries.
            if (2 > btnnum) {
                // labelB is hidden when btnnum is below 2, but it is still in the list at index 7.
                labelB.setVisibility(View.GONE);
                empty8.setVisibility(View.VISIBLE);
            }
            if (3 > btnnum) {
                layoutC.setVisibility(View.GONE);
                empty4.setVisibility(View.VISIBLE);
            }
            if (4 > btnnum) {
                layoutD.setVisibility(View.GONE);
                empty5.setVisibility(View.VISIBLE);
            }
            if (5 > btnnum) {
                layoutE.setVisibility(View.GONE);
                empty6.setVisibility(View.VISIBLE);
            }
            if (6 > btnnum) {
                layoutF.setVisibility(View.GONE);
                empty7.setVisibility(View.VISIBLE);
            }

            // C, D and E are listed only when btnnum reaches 3, 4 and 5. F is listed only when
            // btnnum is exactly 6.
            if (3 <= btnnum) {
                list.add(labelC);
            }
            if (4 <= btnnum) {
                list.add(labelD);
            }
            if (5 <= btnnum) {
                list.add(labelE);
            }
            if (6 == btnnum) {
                list.add(labelF);
            }
        }

        // temp_cache_init may re-mark a label. updateTextViews then rewrites all texts and marks
        // the selected label again, so "[]" survives the refresh.
        temp_cache_init();
        updateTextViews();
    }

    /**
     * Persists the edited settings under the current platform and game ids.
     */
    public void saveCtrlConfig() {
        CtrlSettings.SaveCtrlSetting(_platform_id, _game_id);
    }

    /**
     * Returns true when nothing is selected or the key was taken, and false only when the selected
     * label is not in the current list. Only ACTION_UP acts, so a press and release writes once.
     * Example: with labelA (index 6) marked, releasing key K sets its text to getName(6, K),
     * stores K in slot 6 and marks labelB.
     */
    public boolean setCtrl(KeyEvent keyEvent) {
        if (selected == null) {
            return true;
        }

        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_UP:
                int id = list.indexOf(selected);
                if (id < 0) {
                    return false;
                }
                // The shown name depends on both the slot index and the key code.
                selected.setText(CtrlSettings.getName(id, keyEvent.getKeyCode()));
                temp_ctrl_config_write(id, keyEvent.getKeyCode());
                // cancel is false here, so the label just assigned keeps its new name instead of
                // getting cur_text back.
                textViewSelected(getNextTextView(id), false);
                break;
            case KeyEvent.ACTION_DOWN:
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Steps to the next list entry and wraps to 0 past the end. On platform 1, index 4 (the hidden
     * select) is skipped: from right (3) the next is start (5). From the last entry the result is
     * list entry 0.
     */
    private View getNextTextView(int id) {
        id += 1;
        if (id >= list.size()) {
            return list.get(0);
        }
        // MD 隐藏了 select 按键，跳过
        if (1 == _platform_id && 4 == id) {
            id += 1;
        }

        // Checked again because the skip can move id past the end of the list.
        if (id >= list.size()) {
            return list.get(0);
        }
        return list.get(id);
    }

    /**
     * With cancel true, the previous label gets cur_text back. The new label's current text is
     * then saved to cur_text, it shows "[]", and its list index is stored in
     * CtrlSettings.cur_text_view.
     */
    private void textViewSelected(View view, boolean cancel) {
        if (cancel && selected != null) {
            selected.setText(cur_text);
        }
        selected = (TextView) view;
        cur_text = selected.getText().toString();
        selected.setText("[]");

        temp_cur_text_view_write(selected);
    }

    /**
     * Sets label i to the name of the key stored in slot i, then marks the still-selected label
     * again. Because that re-mark passes cancel false, cur_text captures the freshly written name.
     */
    private void updateTextViews() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setText(CtrlSettings.getName(i, CtrlSettings.temp_ctrl_config[i]));
        }
        if (selected != null) {
            textViewSelected(selected, false);
        }
    }

    /**
     * Clears the stored config for this platform and game, calls tempCacheRevert, then calls
     * setRepeatButtonFrame, in that order.
     */
    private void revert() {
        CtrlSettings.clearConfig(_platform_id, _game_id);
        CtrlSettings.tempCacheRevert();
        CtrlSettings.setRepeatButtonFrame();
    }

    /**
     * For the same game id as last time, the saved selection index is restored. For a different
     * game, only the id is recorded, and cur_text_view is left as it was.
     */
    private void temp_cache_init() {
        if (_game_id == CtrlSettings.gameid) {
            temp_cur_text_view_read();

        } else {
            CtrlSettings.gameid = _game_id;
        }
    }
    private void temp_cur_text_view_read() {
        // -1 in cur_text_view means no label was selected.
        if (-1 != CtrlSettings.cur_text_view
                && null != list.get(CtrlSettings.cur_text_view)) {
            textViewSelected(list.get(CtrlSettings.cur_text_view),true);
        }
    }
    private void temp_cur_text_view_write(TextView tv) {
        // indexOf gives -1 for a view not in the list, which the read side treats as no selection.
        CtrlSettings.cur_text_view = list.indexOf(tv);
    }

    private void temp_ctrl_config_write(int id, int key) {
        // id is the label's list position, 0 to 11, so it indexes the same slot that
        // updateTextViews reads back.
        CtrlSettings.temp_ctrl_config[id] = key;
    }

    //刷新上下排快捷键的数值显示和加减按钮状态
    private void on_change_op_ui(int op_index) {
        // 13 updates the down row and any other index updates the up row. At 1 or below the minus
        // control gets mall_minus_btn_shape, and at 10 or above the add control does; e.g. 1 gives
        // minus on the minus control and add on the add control, while 10 gives the reverse.
        if (13 == op_index) {
            // String concatenation turns the int slot value into text; passing the int itself to
            // setText would be read as a resource id.
            down_frame_num.setText("" + CtrlSettings.temp_ctrl_config[op_index]);
            if (1 >= CtrlSettings.temp_ctrl_config[op_index]) {
                down_frame_minus_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
            } else {
                down_frame_minus_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
            }

            if (CtrlSettings.temp_ctrl_config[op_index] >= 10) {
                down_frame_add_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
            } else {
                down_frame_add_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
            }
        } else {
            up_frame_num.setText("" + CtrlSettings.temp_ctrl_config[op_index]);
            if (1 >= CtrlSettings.temp_ctrl_config[op_index]) {
                up_frame_minus_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
            } else {
                up_frame_minus_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
            }

            if (CtrlSettings.temp_ctrl_config[op_index] >= 10) {
                up_frame_add_btn.setBackgroundResource(R.drawable.mall_minus_btn_shape);
            } else {
                up_frame_add_btn.setBackgroundResource(R.drawable.mall_add_btn_shape);
            }
        }
    }

    /**
     * Caps the count at 10: 9 becomes 10, 10 stays 10, and any higher value is set back to 10. The
     * row is redrawn either way.
     */
    private void next_op(int op_index) {
        if (CtrlSettings.temp_ctrl_config[op_index] >= 10) {
            CtrlSettings.temp_ctrl_config[op_index] = 10;
        } else {
            CtrlSettings.temp_ctrl_config[op_index]++;
        }
        on_change_op_ui(op_index);
    }

    /**
     * Floors the count at 1: 2 becomes 1, and 1 or anything lower is set to 1. The row is then
     * redrawn.
     */
    private void prev_op(int op_index) {
        if (CtrlSettings.temp_ctrl_config[op_index] <= 1) {
            CtrlSettings.temp_ctrl_config[op_index] = 1;
        } else {
            CtrlSettings.temp_ctrl_config[op_index]--;
        }
        on_change_op_ui(op_index);
    }

}
