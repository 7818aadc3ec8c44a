/*
 * Shows the player's profile and a grid of menu options, and turns clicks into MessageDispatcher
 * messages for other screens to handle. onCreate loads the typefaces and the option list, and
 * onCreateView binds the header views and the grid. onResume refreshes the name, level, VIP days
 * and avatar from PlayerInfoManager each time the fragment returns. Actions that need an account
 * record a numeric code in before_open_login and open the login screen instead. The next onResume
 * replays that action once and clears the code.
 */
package com.rennerel.mobileplatform.ui.me;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.CustomeGridView;
import com.rennerel.mobileplatform.controls.PlayerInfoDetailView;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.data.MeOption;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.util.ArrayList;

public class MeFragment extends Fragment implements View.OnClickListener {
    ImageView avatar;
    TextView login;
    TextView userLv;
    TextView userVip;
    TextView vipOpen;
    Button sign;
    /**
     * Filled from DataManager in onCreate, before onCreateView builds the grid adapter over it.
     */
    ArrayList<MeOption> options = new ArrayList<>();
    CustomeGridView gridOption;
    PlayerInfoDetailView playerInfoDetailView;

    /**
     * Loaded in onCreate so every view bound later, grid cells included, uses the same two faces.
     */
    public Typeface typefaceMedium = null;
    public Typeface typefaceNormal = null;

    /**
     * Pending action to replay after login: 1 VIP page, 2 record, 3 setting, 4 mall, 5 space, 6
     * detail, 0 none.
     */
    private int before_open_login = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MobilePlatformApplication.Instance().ActivityNetworkInit();

        typefaceMedium = UIUtils.GetMediumTypeFace();
        typefaceNormal = UIUtils.GetNormalTypeFace();

        options = DataManager.Instance().GetMeOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);


        sign = (Button) view.findViewById(R.id.sign);
        sign.setTypeface(typefaceNormal);
        sign.setOnClickListener(this);
        UIUtils.setTextAppearance(this.getActivity(), sign, R.style.text_14);

        login = (TextView) view.findViewById(R.id.login);
        login.setTypeface(typefaceMedium);
        login.setOnClickListener(this);
        UIUtils.setTextAppearance(this.getActivity(), login, R.style.text_20);



        avatar = (ImageView) view.findViewById(R.id.user_avatar);
        avatar.setOnClickListener(this);

        vipOpen = (TextView) view.findViewById(R.id.vip_open);
        vipOpen.setTypeface(typefaceNormal);
        vipOpen.setOnClickListener(this);

        UIUtils.setTextAppearance(this.getActivity(), vipOpen, R.style.text_14);

        userLv = (TextView) view.findViewById(R.id.userLv);
        userLv.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this.getActivity(), userLv, R.style.text_14);

        userVip = (TextView) view.findViewById(R.id.vip);
        userVip.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this.getActivity(), userVip, R.style.text_14);



        // Binds each MeOption to a grid cell; the grid click handler below depends on the name tag
        // this sets.
        SuperBaseAdapter adapter = new SuperBaseAdapter<MeOption>(options, R.layout.me_content_item) {
            @Override
            public void bindView(ViewHolder holder, MeOption obj) {
                // even items lose the left margin, odd items the right one
                if (holder.getItemPosition() % 2 == 0) {
                    holder.setRelativityLayoutMarginLeft0(R.id.wrap);
                } else {
                    holder.setRelativeLayoutMarginRight0(R.id.wrap);
                }
                // The option's name is the key the item-click switch uses; a name not listed there
                // does nothing when tapped.
                holder.setTag(R.id.wrap, obj.name_);

                holder.setBackground(R.id.wrap, obj.bg_drawable_id_);

                holder.setImageResource(R.id.icon, obj.icon_id_);

                holder.setText(R.id.title, obj.title_);
                holder.setTypeFace(R.id.title, typefaceMedium);
                holder.setTextAppearance(R.id.title, R.style.text_15);

                // GONE removes the subtitle's space as well, so cells without a second title show
                // only the main one.
                if (obj.sec_title_.isEmpty()) {
                    holder.setVisibility(R.id.sec_title, View.GONE);
                } else {
                    holder.setVisibility(R.id.sec_title, View.VISIBLE);
                    holder.setText(R.id.sec_title, obj.sec_title_);
                    holder.setTypeFace(R.id.sec_title, typefaceNormal);
                    holder.setTextAppearance(R.id.sec_title, R.style.text_12);
                }


            }


        };

        gridOption = (CustomeGridView) view.findViewById(R.id.options_grid);
        gridOption.setAdapter(adapter);

        gridOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell view's tag is expected to be the adapter's ViewHolder, which is how the
                // handler reaches the name stored on the wrap view.
                SuperBaseAdapter.ViewHolder viewHolder = (SuperBaseAdapter.ViewHolder) view.getTag();
                String name = (String) viewHolder.getTag(R.id.wrap);

                // A switch on a String throws NullPointerException for a null value, so every
                // bound option must carry a name.
                switch (name) {
                    case "game":
                        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_rom_management, getActivity(), null);
                        break;
                    case "info":
                        show_detail();
                        break;
                    case "record":
                        show_record();
                        break;
                    case "skill":
                        Toast.makeText(getActivity(), "功能开发中", Toast.LENGTH_SHORT).show();
                        break;
                    case "qq":
                        Toast.makeText(getActivity(), "功能开发中", Toast.LENGTH_SHORT).show();
                        break;
                    case "weixin":
                        Toast.makeText(getActivity(), "功能开发中", Toast.LENGTH_SHORT).show();
                        break;
                    case "mall":
                        open_mall();
                        break;
                    case "advice": {
                        // The feedback page address gets the current nickname as a query
                        // parameter, and the bundle passes the address, the title and a setting
                        // flag of "1" to the web screen.
                        Uri.Builder link = Uri.parse(RennerelUrls.gbphone_url).buildUpon();
                        link.appendQueryParameter("nickname", MPGlobalData.mNickName);

                        Bundle extras = new Bundle();
                        extras.putString(BundleParameterDefine._web_uri, link.toString());
                        extras.putString(BundleParameterDefine._web_title, "意见反馈");
                        extras.putString(BundleParameterDefine._web_setting, "1");

                        MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, MeFragment.this.getActivity(), extras);
                    }
                    break;
                    case "setting":
                        show_setting();
                        break;
                    case "gold_finger":
                        Toast.makeText(getActivity(), "功能开发中", Toast.LENGTH_SHORT).show();
                        break;
                    case "space":
                        open_space();
                        break;
                    default:
                        break;
                }
            }
        });

        playerInfoDetailView = (PlayerInfoDetailView) view.findViewById(R.id.player_info_detail);
        // The detail panel starts hidden; show_detail reveals it and its close callback hides it
        // again.
        playerInfoDetailView.setVisibility(View.GONE);

        playerInfoDetailView.setPlayerInfoDetailListener(new PlayerInfoDetailView.PlayerInfoDetailListener() {
            @Override
            public void OnClose() {
                playerInfoDetailView.setVisibility(View.GONE);
            }
        });



        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {


        if (MobilePlatformApplication.Instance().is_now_login()) {


            // Logged in: the name label shows the nickname, and the level is shown as "LV." plus
            // the stored level.
            login.setText(PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_);
            userLv.setVisibility(View.VISIBLE);

            userLv.setText("LV." + PlayerInfoManager.Instance().mLocalPlayerInfo.level_);

            // With days left the label depends on the tier: vip_ 1 or 2 gives VIP, 3 gives SVIP
            // and 4 gives SSVIP, so 30 days at tier 3 reads "SVIP 剩余30天". Any other tier hides the
            // label, but the button still offers renewal.
            int vip_left = DataManager.Instance().vip_expire_day();

            String vip_str = "";
            if (vip_left > 0) {
                if (1 == PlayerInfoManager.Instance().mLocalPlayerInfo.vip_ || 2 == PlayerInfoManager.Instance().mLocalPlayerInfo.vip_) {
                    vip_str = "VIP 剩余" + vip_left + "天";
                    userVip.setVisibility(View.VISIBLE);

                } else if (3 == PlayerInfoManager.Instance().mLocalPlayerInfo.vip_) {
                    vip_str = "SVIP 剩余" + vip_left + "天";
                    userVip.setVisibility(View.VISIBLE);

                } else if (4 == PlayerInfoManager.Instance().mLocalPlayerInfo.vip_) {
                    vip_str = "SSVIP 剩余" + vip_left + "天";
                    userVip.setVisibility(View.VISIBLE);
                } else {
                    userVip.setVisibility(View.GONE);
                }

                userVip.setText(vip_str);
                vipOpen.setText("续费");
            } else {
                // With no days left the label is hidden and the button offers opening a membership
                // instead of renewing it.
                userVip.setVisibility(View.GONE);

                vipOpen.setText("开通");
            }

            // A positive global level replaces the stored player level, and the label is written
            // again so it shows the newer value.
            if (MPGlobalData.mLevel > 0)
                PlayerInfoManager.Instance().mLocalPlayerInfo.level_ = MPGlobalData.mLevel;
            userLv.setText("LV." + PlayerInfoManager.Instance().mLocalPlayerInfo.level_);

            // With an avatar id of 0 or less, the image set earlier is left unchanged.
            if (PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ > 0) {
                ResourceUtils.LoadAvatarAIntoView(avatar, PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_);
            }

        } else {
            // Logged out: clears the level and VIP fields and restores the default avatar, so data
            // from an earlier session is not left on screen.
            userLv.setVisibility(View.GONE);
            userVip.setVisibility(View.GONE);


            userLv.setText("");
            userVip.setText("");
            login.setText("登录");
            vipOpen.setText("开通");
            avatar.setImageResource(R.drawable.anno_user_64);
        }

        // Replays the action recorded before login. If the user is still logged out, the replayed
        // method opens login again and records its code, and the reset below then clears it.
        if (1 == before_open_login) {
            open_vip_page();
        } else if (2 == before_open_login) {
            show_record();
        } else if (3 == before_open_login) {
            show_setting();
        } else if (4 == before_open_login) {
            open_mall();
        } else if (5 == before_open_login) {
            open_space();
        } else if (6 == before_open_login) {
            show_detail();
        }

        before_open_login = 0;

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_open: {
                open_vip_page();
            }
            break;
            case R.id.login:
            // Both the name and the avatar go to user_process, which acts only when logged out.
            case R.id.user_avatar: {
                user_process();
            }
            break;
            case R.id.sign: {
                Toast.makeText(getActivity(), "签到功能开发中", Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                break;
        }
    }

    private void open_login() {
        // Each account-gated method below calls this only after storing its before_open_login
        // code.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, getActivity(), true);
    }

    /**
     * Same pattern as the methods below: dispatch directly when logged in, otherwise record the
     * code and open login.
     */
    private void open_vip_page() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, getActivity(), null);
        } else {
            before_open_login = 1;
            open_login();
        }
    }

    private void user_process() {
        if (!MobilePlatformApplication.Instance().is_now_login()) {
            open_login();
        }
    }

    private void show_record() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_exploits, getActivity(), null);
        } else {
            before_open_login = 2;
            open_login();
        }
    }

    private void show_setting() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            // The setting option dispatches ui_enter_logout, not a separate settings message.
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_logout, getActivity(), null);
        } else {
            before_open_login = 3;
            open_login();
        }
    }

    private void open_mall() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_mall, getActivity(), null);
        } else {
            before_open_login = 4;
            open_login();
        }
    }

    private void open_space() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_space, getActivity(), null);
        } else {
            before_open_login = 5;
            open_login();
        }
    }

    private void show_detail() {
        if (MobilePlatformApplication.Instance().is_now_login()) {
            // Queries details for the local player's uid before making the panel visible.
            playerInfoDetailView.query(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid);
            playerInfoDetailView.setVisibility(View.VISIBLE);
        } else {
            before_open_login = 6;
            open_login();
        }
    }

}
