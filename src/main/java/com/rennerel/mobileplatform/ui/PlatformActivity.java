/*
 * Shows one platform's landing page, picked by the button id in the launching intent: a header ad,
 * a capped list of recommended games and, depending on the platform's name, a list of apps, H5
 * pages or news. onResume registers for the open-game-launcher message and calls Init, which
 * re-reads the intent and rebuilds every section on each resume. It then calls initLauncher, which
 * wires the overlay that HandleMessage shows with the selected game. Taps on the back button, the
 * "more" label, the ad and the download button go through onClick. onDestroy stops the app-list
 * logic and the launcher and unregisters the handler.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.GameLauncherView;
import com.rennerel.mobileplatform.controls.ListViewInScroll;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.PlatformBtn;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.ui.AppListLogic;
import com.rennerel.mobileplatform.market.DownData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.GoActivityUtils;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.App;
import com.rennerel.mobileplatform.webservice.Carousel;
import com.rennerel.mobileplatform.webservice.H5;
import com.rennerel.mobileplatform.webservice.News;
import com.rennerel.mobileplatform.webservice.PlatformAd;

import java.util.ArrayList;

public class PlatformActivity extends AfterLoginActivity implements MessageHandler, View.OnClickListener{

    private ListViewInScroll list_game;
    private ListViewInScroll appList;
    private ListViewInScroll list_h5s;
    private ListViewInScroll newsList;
    private ListViewInScroll new_list;

    private ArrayList<News> newss;

    /**
     * Corner radius passed to glideLoadRoundImage for the header ad image.
     */
    private int ad_redius=30;

    private PlatformBtn pb;
    private int platform_btn_id=0;
    
    private SuperBaseAdapter<GameInfo> mAdapter;
    private SuperBaseAdapter<App> appAdapter;
    private SuperBaseAdapter<H5> h5Adapter;
    private SuperBaseAdapter<News> newsAdapter;
    private AppListLogic appListLogic;
    
    /**
     * Game platform id that Init looks up from the button's name. A value of -1 means the name
     * matched no game platform; the game list is then hidden, and "more" closes the page without
     * setting a global platform.
     */
    private int platform = -1;
    
    /**
     * Upper bound on rows in the game, app and H5 lists; the news list is not capped.
     */
    private int list_max = 5;
    
    /**
     * Target and title opened when the header ad is tapped; both stay empty until Init finds an
     * ad.
     */
    private String ad_uri="";
    private String ad_tilte="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform);
    }


    @Override
    protected void onResume() {
    	// Registered on every resume and removed only in onDestroy.
    	MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.open_game_launcher);
        super.onResume();
        // Init runs on every resume, not just once, so the ad and every list are fetched again
        // each time the page returns to the foreground.
        Init();
        initLauncher();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This can
     * happen either because the activity is finishing (someone called
     * {@link Activity#finish} on it, or because the system is temporarily
     * destroying this instance of the activity to save space. You can distinguish
     * between these two scenarios with the {@link Activity#isFinishing}
     * method.
     * <p>
     * <p>Note: do not count on this method being called as a place for
     * saving data! For example, if an activity is editing data in a content
     * provider, those edits should be committed in either {@link Activity#onPause} or
     * {@link Activity#onSaveInstanceState}, not here. This method is usually implemented to
     * free resources like threads that are associated with an activity, so
     * that a destroyed activity does not leave such things around while the
     * rest of its application is still running. There are situations where
     * the system will simply kill the activity's hosting process without
     * calling this method (or any others) in it, so it should not be used to
     * do things that are intended to remain around after the process goes
     * away.
     * <p>
     * </p>
     *
     * @see Activity#onPause
     * @see Activity#onStop
     * @see Activity#onSaveInstanceState
     * @see Activity#isFinishing
     */
    @Override
    public void onDestroy() {
    	
    	// appListLogic is created only for the "phone" platform, so it is null for every other
    	// platform.
    	if(appListLogic!=null){
    		appListLogic.onDestroy();
    	}
    	
    	gameLauncherView.onDestory();
    	MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDestroy();
    }

    // 点击事件Listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more:
            	// With no matching game platform there is nothing to select, so the page shows a
            	// short toast and closes without changing the global platform setting.
            	if(-1==platform){
            		UIUtils.BetterToastShort(this, "开发中");
            		finish();
            		break;
            	}
    			// Otherwise the current game platform is stored as the global one before the page
    			// closes.
    			CommonUtils.SetGlobalPlatform(this, platform);
            	finish();
            	break;
            	
            case R.id.button_titlebar_back:
            	finish();
                break;
            
            case R.id.topic_ad:
            	GoActivityUtils.go_uri(this, ad_uri, ad_tilte);
            	break;
            case R.id.imgDown:
                Intent downloadList=new Intent(this, DownloadListActivity.class);
                startActivity(downloadList);
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public boolean HandleMessage(String _message, Object arg1, Object arg2) {
        // Once the page is finishing, every message is reported as handled and nothing is shown.
        if(isFinishing()){
            return true;
        }
        
        // The game to show travels in arg2; arg1 is ignored for this message.
        if(_message==MessageDefine.open_game_launcher){
        	ShowGameLauncher((GameInfo)arg2);
        	return true;
        }
        
        // Any other message falls through to the parent's handling.
        return super.HandleMessage(_message, arg1, arg2);
    }
    

    private void Init(){
    	
        // A missing extra defaults to button id 0.
        platform_btn_id = getIntent().getIntExtra(BundleParameterDefine._global_platform_btn_id,0);
        pb =DataManager.Instance().GetPlatformBtn(platform_btn_id);
        
        // pb.name drives everything below. It maps to the game platform id, and it is compared
        // against "phone", "h5" and "news" to decide which extra list appears.
        platform = GameInfoManager.Instance().GetGamePlatformInfoIdByName(pb.name);
        
        ((Button) findViewById(R.id.imgDown)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_titlebar_back)).setOnClickListener(this);
        TextView tv_plt = (TextView) findViewById(R.id.platform_title);
        tv_plt.setText(pb.title);
        tv_plt.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tv_plt, R.style.text_18);
        
        TextView tv_rec = (TextView) findViewById(R.id.recommond);
        tv_rec.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tv_rec, R.style.text_18);
        
        tv_rec = (TextView) findViewById(R.id.recommond);
        tv_rec.setTypeface(typefaceMedium);
        UIUtils.setTextAppearance(this, tv_rec, R.style.text_18);
        
        TextView tv_more = (TextView) findViewById(R.id.more);
        tv_more.setTypeface(typefaceNormal);
        UIUtils.setTextAppearance(this, tv_more, R.style.text_14);
        tv_more.setOnClickListener(this);
        
        ImageView ad = (ImageView)findViewById(R.id.topic_ad);
        ad.setOnClickListener(this);
        // Header ad: a platform-specific ad wins, otherwise the first carousel entry is used. With
        // neither, both the ad and the recommend heading are hidden.
        PlatformAd padd = WebServiceUtils.getPlatformAd(pb.name);
        if(padd==null){
        	//默认广告
        	ArrayList<Carousel> cas = WebServiceUtils.getCarousel();
        	// Only the first carousel entry is used, however many there are.
        	if(cas.size()>0){
        		ad_tilte = cas.get(0).getTitle();
        		ad_uri = cas.get(0).getUri();
        		UIUtils.glideLoadRoundImage(this, ad, cas.get(0).getPic(), ad_redius);
        	}else{
        		tv_rec.setVisibility(View.GONE);
        		ad.setVisibility(View.GONE);
        	}
        }else{
        	// A platform ad is titled with the platform button's title rather than a title of its
        	// own.
        	ad_tilte = pb.title;
        	ad_uri = padd.getUri();
        	UIUtils.glideLoadRoundImage(this, ad, padd.getPic(), ad_redius);
        }
        
        // Each section sets its own visibility from pb or platform and none reads another's
        // result.
        initGames();
        initApps();
        initH5s();
        initNews();
        initNew();
    }


    public void initGames(){

		list_game =(ListViewInScroll) findViewById(R.id.game_infos);

		// Without a game platform the list is hidden and no recommendations are fetched.
		if(-1==platform){
    		list_game.setVisibility(View.GONE);
			return;
		}
		
		ArrayList<GameInfo> gameInfos = WebServiceUtils.getGameRecommond();
		// Recommendations are fetched for every platform and narrowed here to the current one.
		ArrayList<GameInfo> _gameInfos = GameInfoManager.Instance().FilterGameByPlatform(platform,gameInfos);

		// Caps the rows at list_max: 8 matches give 5 rows, and 3 matches give 3.
		int maxc = _gameInfos.size()>=list_max?list_max:_gameInfos.size();
		// subList is a view backed by the filtered list, so it is copied into its own ArrayList
		// before the adapter gets it.
		ArrayList<GameInfo> local_gameInfos = new ArrayList<GameInfo>(_gameInfos.subList(0, maxc));
        mAdapter = AdapterUtils.GameListAdapter(this,local_gameInfos);
		list_game.setAdapter(mAdapter);
		list_game.setOnItemClickListener(AdapterUtils.GameListOnItemClick(this, mAdapter));
		list_game.setVisibility(View.VISIBLE);
    }

    public void initApps(){
    	appList = (ListViewInScroll) findViewById(R.id.app_infos);
    	
    	if(pb.name.equals("phone")){//平台是app平台
    		// 获取APP数据
    		ArrayList<App> appInfos = WebServiceUtils.getPlatformApps();
    		
    		// The web-service app list goes through DownData before it is capped, and the capped
    		// result is what the adapter shows.
    		ArrayList<App> local_appInfos = DownData.Instance().getDataByApps(appInfos);
    		
    		int maxc = local_appInfos.size()>=list_max?list_max:local_appInfos.size();
    		local_appInfos = new ArrayList<App>(local_appInfos.subList(0, maxc));
    		
    		// Init runs on every resume, so the previous logic object is destroyed before a new
    		// one replaces it.
    		if(appListLogic!=null){
    			appListLogic.onDestroy();
    		}
    		appListLogic = new AppListLogic(this, appList);
    		appAdapter = appListLogic.GetAdapter(local_appInfos);
    		
    		appList.setAdapter(appAdapter);
    		appList.setOnItemClickListener(AdapterUtils.AppsListOnItemClick(this, appAdapter));
            appList.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(this));
            appList.setVisibility(View.VISIBLE);
            // Checking starts only after the adapter and listeners are attached to the list.
            appListLogic.startCheck();
    	}else{
    		appList.setVisibility(View.GONE);
    	}
    }
    
    public void initH5s(){
    	list_h5s = (ListViewInScroll) findViewById(R.id.h5_infos);

    	if(pb.name.equals("h5")){//平台是h5平台
    		// 获取H5数据
    		ArrayList<H5> local_h5s = WebServiceUtils.getPlatformH5s();
    		// Same list_max cap as the game list: 7 entries give 5 rows.
    		int maxc = local_h5s.size()>=list_max?list_max:local_h5s.size();
    		local_h5s = new ArrayList<H5>(local_h5s.subList(0, maxc));
    		h5Adapter = AdapterUtils.H5ListAdapter(this,local_h5s);
            
    		list_h5s.setAdapter(h5Adapter);
    		list_h5s.setOnItemClickListener(AdapterUtils.H5sListOnItemClick(this, h5Adapter));
            list_h5s.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(this));
    		list_h5s.setVisibility(View.VISIBLE);
    	}else{
    		list_h5s.setVisibility(View.GONE);
    	}
    }
    
    public void initNews(){
    	newsList = (ListViewInScroll) findViewById(R.id.news_infos);

    	if(pb.name.equals("news")){//平台是资讯平台
    		// 获取资讯数据
    		ArrayList<News> local_news=WebServiceUtils.getPlatformNews();
    		newsAdapter = AdapterUtils.NewsListAdapter(this, local_news);
            
    		newsList.setAdapter(newsAdapter);
    		newsList.setOnItemClickListener(AdapterUtils.NewsListOnItemClick(this, newsAdapter));
            newsList.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(this));
            newsList.setVisibility(View.VISIBLE);
    	}else{
    		newsList.setVisibility(View.GONE);
    	}
    }
    
    public void initNew(){

    	if(pb.name.equals("new")){
    	}
    }
    
    
    private void initLauncher(){
        // The lookup and listener are set up once; later resumes find the view already assigned
        // and skip this block.
        if(null==gameLauncherView){
            gameLauncherView = (GameLauncherView) findViewById(R.id.game_launcher);
            gameLauncherView.setGameLauncherListener(new GameLauncherView.GameLauncherListener() {
				@Override
				public void OnClose() {
					closeLauncher();
					
				}
            	
            });
        }
    }
    
    /**
     * Hides the overlay; the launcher's own close callback calls this.
     */
    public void closeLauncher(){
    	gameLauncherView.setVisibility(View.GONE);
    }
    
    private void ShowGameLauncher(GameInfo gi){

    	gameLauncherView.setGameinfo(gi);
    	gameLauncherView.setVisibility(View.VISIBLE);
    }
}
