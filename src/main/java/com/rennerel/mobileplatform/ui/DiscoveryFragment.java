package com.rennerel.mobileplatform.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.ListViewInScroll;
import com.rennerel.mobileplatform.logic.ui.AppListLogic;
import com.rennerel.mobileplatform.market.DownData;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.App;
import com.rennerel.mobileplatform.webservice.H5;

import java.util.ArrayList;

/**
 * The third tab of MainActivity (tab_discoverty_text): the H5 games and the apps of the web
 * service, shown and opened as PlatformActivity shows them; AppListLogic runs the app downloads.
 */
public class DiscoveryFragment extends Fragment {
    private ListViewInScroll list_h5s;
    private ListViewInScroll appList;
    private SuperBaseAdapter<H5> h5Adapter;
    private SuperBaseAdapter<App> appAdapter;
    private AppListLogic appListLogic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        initH5s(view);
        initApps(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appListLogic != null) {
            appListLogic.onDestroy();
            appListLogic = null;
        }
    }

    private void initH5s(View view) {
        list_h5s = (ListViewInScroll) view.findViewById(R.id.h5_infos);
        ArrayList<H5> local_h5s = WebServiceUtils.getPlatformH5s();
        h5Adapter = AdapterUtils.H5ListAdapter(getActivity(), local_h5s);
        list_h5s.setAdapter(h5Adapter);
        list_h5s.setOnItemClickListener(AdapterUtils.H5sListOnItemClick(getActivity(), h5Adapter));
        list_h5s.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(getActivity()));
    }

    private void initApps(View view) {
        appList = (ListViewInScroll) view.findViewById(R.id.app_infos);
        ArrayList<App> appInfos = WebServiceUtils.getPlatformApps();
        ArrayList<App> local_appInfos = DownData.Instance().getDataByApps(appInfos);
        appListLogic = new AppListLogic(getActivity(), appList);
        appAdapter = appListLogic.GetAdapter(local_appInfos);
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(AdapterUtils.AppsListOnItemClick(getActivity(), appAdapter));
        appList.setOnScrollListener(AdapterUtils.ListContainGlideOnScrollListener(getActivity()));
        // Started once the adapter is attached, as PlatformActivity does; stopped in onDestroyView.
        appListLogic.startCheck();
    }
}
