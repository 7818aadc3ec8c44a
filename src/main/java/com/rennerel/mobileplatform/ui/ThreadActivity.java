/*
 * Shows a forum thread whose id comes from the intent. The first page of posts is fetched on a
 * background thread. Only after that is the layout inflated on the UI thread, with a post list
 * built from that page. ft holds the shared result: updateThread fills it on the first call and
 * appends later pages to its post list, while curPage counts the pages requested.
 */
package com.rennerel.mobileplatform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.ui.adapter.ForumPostListAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.ForumThread;

public class ThreadActivity extends AfterLoginActivity implements View.OnClickListener {
	
	private TextView tv_author;
	private TextView tv_subject;
	private TextView tv_time;

	private ForumThread ft;
	
	private RecyclerView postList;
	private ForumPostListAdapter forumPostListAdapter;
	
	private String tid;
	
	/**
	 * Number of the last page requested; it starts at 1 and goes up by one before each further
	 * fetch.
	 */
	private int curPage=1;
	
	private Button send;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tid = this.getIntent().getStringExtra(BundleParameterDefine._thread_tid);
		
		if("".equals(tid)){
		}
		
		
		// Must run before initViews, because the adapter is built on ft's post list. The first
		// call loads page 1, off the main thread; the views are built on it once the page is in.
		new Thread(() -> {
			updateThread();
			runOnUiThread(this::initViews);
		}).start();
		
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * On the first call ft is null, so page curPage (1) is fetched as is. Each later call moves
     * curPage to 2, 3 and so on, and appends that page's posts to ft's existing post list.
     */
    private void updateThread(){
    	if(ft==null){
    		ft= WebServiceUtils.getForumThread(tid,curPage);
    	}else{
    		curPage++;
    		ForumThread _ft= WebServiceUtils.getForumThread(tid,curPage);
    		ft.getPostList().addAll(_ft.getPostList());
    		updatePostList();
    	}
    }
    
	private void initViews(){
		
		// The content view is set here, after the first page arrives, so the screen has no layout
		// until then.
		setContentView(R.layout.activity_thread);
		
		tv_author = (TextView)findViewById(R.id.thread_author);
		tv_subject = (TextView)findViewById(R.id.thread_subject);
		tv_time = (TextView)findViewById(R.id.thread_time);
		
		LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
    	
		// The adapter is given ft's own post list, which is the same list updateThread appends
		// later pages to.
		forumPostListAdapter = new ForumPostListAdapter(this,ft.getPostList());
		
    	postList = (RecyclerView)findViewById(R.id.postlist);
    	postList.setLayoutManager(linearlayoutManager);
    	postList.setAdapter(forumPostListAdapter);
    	
    	send = (Button)findViewById(R.id.button_replay_send);
    	send.setOnClickListener(this);
    	
	}
	
	private void updatePostList(){
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
