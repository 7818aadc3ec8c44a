/*
 * Game search screen. A SearchView owns the query box, auto-complete and result fetching, and this
 * activity supplies it with the result list, a game adapter and that adapter's click handler. A
 * query passed in the "query" extra runs when the activity is created and again for each new
 * intent. A chosen game arrives as the open-game-launcher message and opens the launcher overlay.
 * A touch outside the search box moves focus to a separate view, and a down touch that no view
 * consumed hides the search tips.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.GameLauncherView;
import com.rennerel.mobileplatform.controls.SearchView;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.AdapterUtils;

import java.util.ArrayList;

public class SearchableActivity extends AfterLoginActivity implements SearchView.SearchViewListener{

    private ListView lvResults;
    private SearchView searchView;

    private View focus;

    private SuperBaseAdapter<GameInfo> mAdapter;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        // initSearchView has to run before handleIntent, because handleIntent calls
        // searchView.query.
        initSearchView();
        initLauncher();
        handleIntent(getIntent());

        // Focus starts on the result list rather than on the search box.
        lvResults.setFocusable(true);
        lvResults.setFocusableInTouchMode(true);
        lvResults.requestFocus(); 
    }

    @Override
    public void onResume() {
    	// Registered on every resume and removed only in onDestroy.
    	MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.open_game_launcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
    	MessageDispatcher.Instance().UnRegisterHandler(this);
    	gameLauncherView.onDestory();
        super.onDestroy();
    }
    
    @Override
    public boolean HandleMessage(String _message, Object arg1, Object arg2) {
        // While the activity is finishing, every message is reported as handled and ignored.
        if(isFinishing()){
            return true;
        }
        
        if(_message==MessageDefine.open_game_launcher){
        	ShowGameLauncher((GameInfo)arg2);
        	return true;
        }
        
        return super.HandleMessage(_message, arg1, arg2);
    }
    
    
    
    @Override
    protected void onNewIntent(Intent intent){
        // setIntent makes later getIntent calls return this newer intent, and the query is then
        // run again for it.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // The value is null when the extra is absent; it is passed to the search view unchanged.
        String query = intent.getStringExtra("query");
        searchView.query(query);

    }

    
    private void initSearchView() {
    	focus = findViewById(R.id.focus);
        lvResults = (ListView) findViewById(R.id.main_lv_search_results);
        searchView = (SearchView) findViewById(R.id.search_search_layout);
        searchView.setNeedBack(true);
        // The adapter starts empty. The search view is given it along with the list view, so the
        // search view fills in the results.
        mAdapter = AdapterUtils.GameListAdapter(this,new ArrayList<GameInfo>());
        searchView.setSearchViewListener(this);
        searchView.setResultAdapter(mAdapter);
        searchView.setResultOnItemClickListener(AdapterUtils.GameListOnItemClick(this, mAdapter));
        searchView.setLvResults(lvResults);
    }

    private void initLauncher(){
        gameLauncherView = (GameLauncherView) findViewById(R.id.game_launcher);
        gameLauncherView.setGameLauncherListener(new GameLauncherView.GameLauncherListener() {
			@Override
			public void OnClose() {
				closeLauncher();
				
			}
        	
        });

    }
    
    public void closeLauncher(){
    	gameLauncherView.setVisibility(View.GONE);
    }
    
    private void ShowGameLauncher(GameInfo gi){

    	gameLauncherView.setGameinfo(gi);
    	gameLauncherView.setVisibility(View.VISIBLE);
    }
   
    private void getResultData(String _key){
         searchView.getResultData(_key);
    }

    @Override
    public void onRefreshAutoComplete(String text) {
    	searchView.getAutoCompleteData(text);
    	

    }

    @Override
    public void onSearch(String keywords) {
        // An empty query only shows a prompt toast; nothing is searched.
        if(keywords.isEmpty()) {
            Toast.makeText(this,"请输入搜索游戏",Toast.LENGTH_SHORT).show();
        } else {
            getResultData(keywords);
            lvResults.setVisibility(View.VISIBLE);
            Toast.makeText(this,"完成搜索",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (searchView != null) {
            // These bounds are in screen coordinates.
            int[] location = new int[2];
            searchView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + searchView.getWidth();
            int bottom = top + searchView.getHeight();

            //x,y是直接触碰的点的坐标,rawx,rawy是以屏幕左上角为原点的坐标系，x,y是以手指接触到的控件左上角为原点的坐标系，getx,gety是以手指接触到的控件位置，实际上就是手指的位置
            float x = ev.getX(0) + ev.getRawX() - ev.getX();
            float y = ev.getY(0) + ev.getRawY() - ev.getY();

            // Inside the search box the event is passed on untouched; outside it, focus first
            // moves to the separate focus view. Either way the event still reaches super.
            if ((x >= left && x <= right && y >= top && y <= bottom)) {
                    return super.dispatchTouchEvent(ev);
            } else {
                focus.requestFocus();
                        }
        }

        return super.dispatchTouchEvent(ev);


    }

    /**
     * 根据触摸位置自动隐藏软件盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed. On such a down touch,
        // while a focused view is attached to a window, the search tips are hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                searchView.hideTips();
            }
        }
        return super.onTouchEvent(event);
    }

}
