/*
 * Hosts the personal tab as a MyWebView inside tab_mine and picks which bundled HTML page to load
 * from the login state. setupContent runs from onActivityCreated, configures the web view with no
 * ActivityWithWebView callback, and loads the first page through refresh.
 */
package com.ixlenor.touzi.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilView;
import com.ixlenor.touzi.android.view.MyWebView;

public class TabMineFragment extends Fragment{
    private MyWebView wv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_mine, container, false);
    }

    /**
     * This can run before the view exists, so wv may still be null. When the tab becomes visible,
     * it sends the web view a scroll change whose old and new positions are both the current
     * offset, so the page does not move.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(wv != null){
                wv.onScrollChanged(wv.getScrollX(), wv.getScrollY(), wv.getScrollX(), wv.getScrollY());
            }
        }
    }
    /**
     * Does nothing until setupContent has set wv. After that it reloads mine.htm when
     * UserJson.isLogin() is true and mem.htm otherwise, so it can be called again whenever the
     * login state changes.
     */
    public void refresh(){
        if(wv != null){
            if(UserJson.isLogin()){
                UtilView.openHtmlPage(wv, "html/mine.htm");
            } else {
                UtilView.openHtmlPage(wv, "html/mem.htm");
            }
        }

    }

    private void setupContent(){
        wv = (MyWebView) getView().findViewById(R.id.hint);
        UtilView.setupWebView(getActivity(), null, wv, null, null);
        refresh();
    }
}
