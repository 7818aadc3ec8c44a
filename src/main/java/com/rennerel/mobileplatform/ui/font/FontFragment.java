/*
 * Builds this fragment's news list each time its view is created. It fetches the news through
 * WebServiceUtils.getPlatformNews and wraps them in an adapter from AdapterUtils. It then gives
 * that adapter to both the list and the click listener, and AdapterUtils also supplies the scroll
 * listener. Nothing here refreshes the list later; it is rebuilt only when onCreateView runs
 * again.
 */
package com.rennerel.mobileplatform.ui.font;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.ListViewInScroll;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.News;

import java.util.ArrayList;

/**
 * The first tab of MainActivity (tab_font_text): the news of the web service, shown and opened as
 * PlatformActivity shows them.
 */
public class FontFragment extends Fragment {
    private ListViewInScroll newsList;
    private SuperBaseAdapter<News> newsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font, container, false);
        initNews(view);
        return view;
    }

    private void initNews(View view) {
        newsList = (ListViewInScroll) view.findViewById(R.id.news_infos);
        // getPlatformNews runs on the thread that creates the view, before the view is returned,
        // so its delay delays the view.
        ArrayList<News> local_news = WebServiceUtils.getPlatformNews();
        newsAdapter = AdapterUtils.NewsListAdapter(getActivity(), local_news);
        newsList.setAdapter(newsAdapter);
        // The click listener receives the very adapter instance that the list shows.
        newsList.setOnItemClickListener(AdapterUtils.NewsListOnItemClick(getActivity(), newsAdapter));
        newsList.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(getActivity()));
    }
}
