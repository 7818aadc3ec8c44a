/*
 * Shows the game catalogue as three ViewPager pages: a filterable full list, a recommended list,
 * and a list of games whose ROM exists. onCreate loads the three data lists and onCreateView
 * builds the adapters and the pager. The pager adapter binds each page's ListView when that page
 * is instantiated, and page 0 also wires the platform and type radio buttons to onClick. The
 * filter state lives in platformId and categoryId; UpdateFilter changes them and reloads the full
 * list through updateViews. setPlatformId stores a pending button index in currentPlatformId,
 * which changeFilter applies once under filterLock and then resets to -1.
 */
package com.rennerel.mobileplatform.ui.game;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.ViewPagerIndicator;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.MachineInfo;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.DisplayParams;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener
{
    /**
     * Built in initGameAdapter from the matching adapter and attached to the matching page's
     * ListView when that page is instantiated.
     */
    AdapterView.OnItemClickListener gameListOnItemClickListener;
    AdapterView.OnItemClickListener recommondListOnItemClickListener;
    AdapterView.OnItemClickListener recentListOnItemClickListener;

    private SuperBaseAdapter<GameInfo> gameAdapter;
    private SuperBaseAdapter<GameInfo> recommondGameAdapter;
    private SuperBaseAdapter<GameInfo> recentGameAdapter;
    private ListView games_list;

    private ArrayList<GameInfo> gameInfos;
    private ArrayList<GameInfo> recommondGameInfos;
    private ArrayList<GameInfo> recentGameInfos;

    /**
     * Guards changeFilter so that reading, applying and clearing the pending platform index happen
     * as one step.
     */
    private final Object filterLock = new Object();
    /**
     * Index into filterPlatform of a pending platform selection, not a platform id; -1 means
     * nothing is pending.
     */
    private int currentPlatformId = -1;
    /**
     * Platform id looked up from a button's lowercase text; while it is 0 the rpg button is hidden
     * and the second type row is gone.
     */
    private int platformId = 0;
    /**
     * Type id of the current filter; when the platform becomes 0, the values 4 and 5 are reset to
     * 0.
     */
    private int categoryId = 0;

    /**
     * The order matters because changeFilter picks a button from this list by index.
     */
    private ArrayList<RadioButton> filterPlatform = new ArrayList<RadioButton>();
    /**
     * Index 0 is the button re-checked when the category is reset to 0.
     */
    private ArrayList<RadioButton> filterType = new ArrayList<RadioButton>();
    private RadioButton rpg;
    private RadioButton slg;
    private LinearLayout gameType2;

    public Typeface typefaceMedium = null;
    public Typeface typefaceNormal = null;

    //viewPager
    private ViewPagerIndicator tab = null;
    private ViewPager tabPager = null;

    /**
     * Pager adapter over a fixed list of page views; the page position decides which init method
     * binds that page's list.
     */
    public class GameFragmntPagerAdapter extends PagerAdapter
    {

        private List<View> mListViews;

        public GameFragmntPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2)
        {
            arg0.removeView(mListViews.get(arg1));
        }

        @Override
        public int getCount()
        {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1)
        {
            // Re-inflates the three pages if the list was given empty.
            if (mListViews.size() == 0)
            {
                mListViews = initViews();
            }
            // Adds the page only if it has no parent, because ViewGroup.addView throws
            // IllegalStateException for a view that already has one.
            if (mListViews.get(arg1).getParent() == null)
            {
                arg0.addView(mListViews.get(arg1));
            }
            View itemView = mListViews.get(arg1);
            // Runs on every instantiation, so page 0 re-registers its filter buttons and reapplies
            // the filter with changeFilter(true) each time it is rebuilt.
            if (arg1 == 0)
                initGameView(itemView);
            else if (1 == arg1)
            {
                initGameView2(itemView);
            } else if (2 == arg1)
            {
                initGameView3(itemView);
            }

            return mListViews.get(arg1);
        }

        /**
         * Identity check works because instantiateItem returns the page view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // The typefaces are loaded here so they exist before onCreateView, where initTab and the
        // filter views use them.
        typefaceMedium = UIUtils.GetMediumTypeFace();
        typefaceNormal = UIUtils.GetNormalTypeFace();
        // Data is loaded once per fragment, so the lists exist before initGameAdapter runs in
        // onCreateView.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game_new, container, false);
        // The adapters must exist before initTab sets the pager adapter, because instantiateItem
        // binds them to the page lists.
        initGameAdapter();
        initTab(view);
        return view;
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // Non-first call: applies a platform set through setPlatformId while paused, and does
        // nothing if none is pending or page 0 is not built yet.
        changeFilter(false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }





    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onClick(View v)
    {
        UpdateFilter(v, false);
    }

    private void initData()
    {
        // Every game of the default machine goes to the full list; only those with rom_exists_ set
        // also go to the recent list, in the same order.
        ArrayList<GameInfo> gameInfos = new ArrayList<GameInfo>();
        ArrayList<GameInfo> recentGameInfos = new ArrayList<GameInfo>();
        MachineInfo machineInfo = GameInfoManager.Instance().GetDefaultMachineInfo();
        for (int a = 0; a < machineInfo.game_info_.size(); a++)
        {
            GameInfo gameInfo = machineInfo.game_info_.get(a);
            gameInfos.add(gameInfo);
            if (gameInfo.rom_exists_)
            {
                recentGameInfos.add(gameInfo);
            }
        }

        this.gameInfos = gameInfos;
        this.recommondGameInfos = WebServiceUtils.getGameRecommond();

        this.recentGameInfos = recentGameInfos;
    }

    private void initGameAdapter()
    {
        // Each adapter wraps a list from initData; updateViews later replaces the full list's data
        // through setmData.
        gameAdapter = AdapterUtils.GameListAdapter(this.getActivity(), this.gameInfos);
        gameListOnItemClickListener = AdapterUtils.GameListOnItemClick(this.getActivity(), gameAdapter);

        recommondGameAdapter = AdapterUtils.GameListAdapter(this.getActivity(), recommondGameInfos);
        recommondListOnItemClickListener = AdapterUtils.GameListOnItemClick(this.getActivity(), recommondGameAdapter);

        recentGameAdapter = AdapterUtils.GameListAdapter(this.getActivity(), recentGameInfos);
        recentListOnItemClickListener = AdapterUtils.GameListOnItemClick(this.getActivity(), recentGameAdapter);
    }

    /**
     * Inflates the three pages: category list, recommended list and recent list.
     */
    private ArrayList<View> initViews() {
        LayoutInflater mInflater = this.getLayoutInflater();
        ArrayList<View> mListViews = new ArrayList<View>();
        // Inflated with a null root so each page has no parent until the pager adds it.
        View v1 = mInflater.inflate(R.layout.layout_game_list, null);
        View v2 = mInflater.inflate(R.layout.layout_game_list_recommond, null);
        View v3 = mInflater.inflate(R.layout.layout_game_list_history, null);

        mListViews.add(v1);
        mListViews.add(v2);
        mListViews.add(v3);
        return mListViews;
    }


    private void initTab(View view)
    {
        String[] titleStr = { "分类", "推荐", "最近" };
        ArrayList<View> mListViews = initViews();

        // 设置下划线宽度和高度
        DisplayParams display = DisplayParams.getInstance(getActivity());
        // Worked sizes: at fontScale 1.0 the underline is floor(48)=48 wide and floor(12)=12 high;
        // at 1.5 it is 72 by 18.
        int m = 24;
        int mBottomWidth = (int) Math.floor(m * display.fontScale * 2.0f); // 设置下划线宽度
        int mBottomheight = (int) Math.floor(m * display.fontScale * 0.5); // 设置下划线高度

        tabPager = (ViewPager) view.findViewById(R.id.pager);
        tabPager.setAdapter(new GameFragmntPagerAdapter(mListViews));
        tab = (ViewPagerIndicator) view.findViewById(R.id.horizontal_scrollview);

        tab.setTextSize(24);

        tab.setBgColor(R.color.background);

        tab.setUnSelectTextColor(R.color.font_font);
        tab.setSelectTextColor(R.color.text_white);

        tab.setUnSelectTextStyle(R.style.text_21);
        tab.setSelectTextStyle(R.style.text_24);
        tab.setUnSelectTypeface(typefaceNormal);
        tab.setSelectTypeface(typefaceMedium);

        tab.setCursorDraw(R.drawable.tab_line_white);

        tab.setParams(mBottomWidth, mBottomheight, titleStr, tabPager, false);
    }

    private void initFiterView(View view)
    {

        TextView platform_text = (TextView)(view.findViewById(R.id.platform_text));
        platform_text.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this.getActivity(), platform_text, R.style.text_15);

        TextView type_text = (TextView)(view.findViewById(R.id.type_text));
        type_text.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this.getActivity(), type_text, R.style.text_15);

        RadioButton all_platform = (RadioButton)(view.findViewById(R.id.arc));
        RadioButton platform_name0 = (RadioButton)(view.findViewById(R.id.fc));
        RadioButton platform_name1 = (RadioButton)(view.findViewById(R.id.sfc));

        RadioButton platform_name2 = (RadioButton)(view.findViewById(R.id.gb));
        RadioButton platform_name3 = (RadioButton)(view.findViewById(R.id.gba));

        RadioButton platform_name4 = (RadioButton)(view.findViewById(R.id.md));

        RadioButton type_name0 = (RadioButton)(view.findViewById(R.id.ftg));
        RadioButton type_name1 = (RadioButton)(view.findViewById(R.id.act));
        RadioButton type_name2 = (RadioButton)(view.findViewById(R.id.stg));
        RadioButton type_name3 = (RadioButton)(view.findViewById(R.id.puz));
        rpg = (RadioButton)(view.findViewById(R.id.rpg));
        slg = (RadioButton)(view.findViewById(R.id.slg));

        rpg.setVisibility(View.INVISIBLE);


        gameType2 = (LinearLayout)(view.findViewById(R.id.filter_type2));
        gameType2.setVisibility(View.GONE);
        // Both lists are cleared because this runs each time page 0 is instantiated; without
        // clearing, the buttons would be added again.
        filterPlatform.clear();
        filterType.clear();

        // Order is arc, fc, md, sfc, gb, gba, so a pending index of 2 in changeFilter selects the
        // md button.
        filterPlatform.add(all_platform);
        filterPlatform.add(platform_name0);
        filterPlatform.add(platform_name4);
        filterPlatform.add(platform_name1);
        filterPlatform.add(platform_name2);
        filterPlatform.add(platform_name3);

        filterType.add(type_name0);
        filterType.add(type_name1);
        filterType.add(type_name2);
        filterType.add(type_name3);
        filterType.add(rpg);
        filterType.add(slg);

        // Every button routes its clicks to onClick, which calls UpdateFilter unforced.
        for(int a=0;a<filterPlatform.size();a++)
        {
            RadioButton radioButton = filterPlatform.get(a);
            radioButton.setOnClickListener(this);
            radioButton.setTypeface(typefaceNormal);
            UIUtils.setTextAppearance(this.getActivity(), radioButton, R.style.text_12);
        }
        for(int a=0;a<filterType.size();a++)
        {
            RadioButton radioButton = filterType.get(a);
            radioButton.setOnClickListener(this);
            radioButton.setTypeface(typefaceNormal);
            UIUtils.setTextAppearance(this.getActivity(), radioButton, R.style.text_12);
        }
    }

    private void initGameView(View view)
    {
        initFiterView(view);
        games_list = (ListView) view.findViewById(R.id.game_infos);
        games_list.setAdapter(gameAdapter);
        games_list.setOnItemClickListener(gameListOnItemClickListener);
        // With nothing pending, changeFilter(true) falls back to index 0 and forces the first
        // platform button through UpdateFilter.
        changeFilter(true);
    }

    private void initGameView2(View view)
    {
        // A local list is used, so only page 0's list is kept in the games_list field.
        ListView games_list = (ListView) view.findViewById(R.id.game_infos2);
        games_list.setAdapter(this.recommondGameAdapter);
        games_list.setOnItemClickListener(recommondListOnItemClickListener);
    }

    private void initGameView3(View view)
    {
        ListView games_list = (ListView) view.findViewById(R.id.game_infos3);
        games_list.setAdapter(this.recentGameAdapter);
        games_list.setOnItemClickListener(recentListOnItemClickListener);
    }

    public void updateViews()
    {
        // Queries the manager with both filter ids and swaps the adapter's data for the result.
        ArrayList<GameInfo> gameInfos = GameInfoManager.Instance().GetGameInfoList(this.platformId, this.categoryId);
        this.gameInfos = gameInfos;
        this.gameAdapter.setmData(gameInfos);
    }

	/**
	 * Platform buttons are checked first; a matching button with a valid id that differs from
	 * platformId, or any valid one when isForce is set, changes the platform. Otherwise v is
	 * matched against the type buttons. The list reloads only if one of the two ids changed.
	 */
	public void UpdateFilter(View v, boolean isForce)
	{
		boolean platform_changed = false;
		boolean type_changed = false;
		for(int a=0;a<filterPlatform.size();a++)
		{
			RadioButton radioButton = filterPlatform.get(a);
			if(radioButton.getId() == v.getId())
			{
				// The lookup uses the button's lowercased text; a negative result means no such
				// platform and is ignored.
				int tmpPlatformId = GameInfoManager.Instance().GetGamePlatformInfoIdByName(radioButton.getText().toString().toLowerCase());
				if(tmpPlatformId >=0 && (tmpPlatformId != this.platformId || isForce))
				{
					this.platformId = tmpPlatformId;
					// On platform 0 a category of 4 or 5 is reset to 0, and the type buttons are
					// re-checked so that only the first stays checked.
					if (this.platformId == 0)
					{
						rpg.setVisibility(View.INVISIBLE);
                        gameType2.setVisibility(View.GONE);
                        if (this.categoryId == 4 || this.categoryId == 5)
						{
							this.categoryId = 0;
                            for (int t = 1; t < filterType.size(); t++)
                                filterType.get(t).setChecked(false);
                            filterType.get(0).setChecked(true);
						}
					}
					else
					{
						rpg.setVisibility(View.VISIBLE);
                        gameType2.setVisibility(View.VISIBLE);
                    }
					platform_changed = true;
				}
				// Once v matches a platform button the loop stops, whether or not the platform
				// changed.
				break;
			}
		}
		if(platform_changed == false)
		{
			for(int a=0;a<filterType.size();a++)
			{
				RadioButton radioButton = filterType.get(a);
				if(radioButton.getId() == v.getId())
				{
					int tmpCategoryId = GameInfoManager.Instance().GetGameTypeId(radioButton.getText().toString());
					if(tmpCategoryId >=0)
					{
						LogG.d("test", "categoryId "+ this.categoryId);
						if(tmpCategoryId != this.categoryId)
						{
							// On platform 0 with category 4 or 5 selected, clicking another type
							// sets category 0 rather than the clicked type. Example: categoryId 5,
							// click a type whose id is 2, and categoryId becomes 0.
							if (this.platformId == 0)
							{
								if (this.categoryId == 4 || this.categoryId == 5)
								{
									this.categoryId = 0;
									type_changed = true;
								}
								else
								{
									this.categoryId = tmpCategoryId;
									type_changed = true;
								}
							}
							else
							{
								this.categoryId = tmpCategoryId;
								type_changed = true;
							}
						}
					}
					break;
				}
			}
			if(type_changed == true)
			{
				// Unchecks every type button except v and leaves v's own state as the click set
				// it.
				for(int a=0;a<filterType.size();a++)
				{
					RadioButton radioButton = filterType.get(a);
					if(radioButton.getId() != v.getId())
						radioButton.setChecked(false);
				}
			}
		}
		else
		{
			// v is checked explicitly because changeFilter calls this without a real click on the
			// button.
			for(int a=0;a<filterPlatform.size();a++)
			{
				RadioButton radioButton = filterPlatform.get(a);
				if(radioButton.getId() == v.getId())
					radioButton.setChecked(true);
				else
					radioButton.setChecked(false);
			}
		}
		
		// Reloads only when an id changed, so repeated clicks on the same filter cost nothing.
		if(platform_changed || type_changed)
		{
			updateViews();
		}
	}

    /**
     * Takes an index into filterPlatform; it applies at once if the fragment is resumed, otherwise
     * at the next onResume.
     */
    public void setPlatformId(int platformId)
    {
        currentPlatformId = platformId;
        if (isResumed())
        {
            changeFilter(false);
        }
    }

    public void changeFilter(boolean isFirst)
    {
        synchronized (filterLock)
        {
            // There are no buttons until page 0 is instantiated; returning here keeps the pending
            // index for later.
            if (filterPlatform.isEmpty())
                return ;
            // With nothing pending, only the first build goes on, defaulting to index 0; other
            // calls return.
            if (-1 == currentPlatformId)
            {
                if (!isFirst)
                    return ;
                currentPlatformId = 0;
            }
            LogG.d("changeFilter", "p:" + currentPlatformId);
            if (!isFirst)
            {
                // Only non-first calls reach the indicator's setTabFirst.
                if (null != tab)
                    tab.setTabFirst();
            }
            // The index must be within 0..5, or List.get throws IndexOutOfBoundsException.
            RadioButton view = filterPlatform.get(currentPlatformId);
            if (view != null)
            {
                // Forced so the filter is reapplied even when this platform is already selected.
                UpdateFilter(view, true);
            }
            // Clears the pending index so later resumes do not reapply it.
            currentPlatformId = -1;
        }
    }
}
