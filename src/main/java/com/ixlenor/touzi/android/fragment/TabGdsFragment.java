/*
 * Hosts a tab that shows a bundled HTML page in a MyWebView and switches between that view and a
 * spinner. Views are looked up only in onActivityCreated, after onCreateView has inflated tab_gds.
 * The fragment passes itself to UtilView.setupWebView as the ActivityWithWebView and then opens
 * html/gds.htm.
 */
package com.ixlenor.touzi.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.ActivityWithWebView;
import com.ixlenor.touzi.android.util.UtilView;
import com.ixlenor.touzi.android.view.MyWebView;

public class TabGdsFragment extends Fragment implements ActivityWithWebView{
    private View spinner = null;
    private MyWebView wv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_gds, container, false);
    }

    /**
     * This can run before the view exists, so wv may still be null. When the tab becomes visible,
     * it reports a scroll change whose old and new positions both equal the current offset, which
     * notifies MyWebView without moving the page.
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

    public void hideHeader(boolean isHidden){
    }

    /**
     * Both spinner methods dereference wv and spinner, so they must not run before setupContent
     * has set them.
     */
    public void showSpinner(){
        wv.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);
    }

    public void hideSpinner() {
        wv.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.INVISIBLE);
    }

    private void setupContent() {
        spinner = getView().findViewById(R.id.spinner);
        wv = (MyWebView) getView().findViewById(R.id.hint);
        UtilView.setupWebView(getActivity(), this, wv, null, null);
        UtilView.openHtmlPage(wv, "html/gds.htm");
    }
}
