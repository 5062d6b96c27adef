/*
 * Shows the news tab as three cards filled from one combined JSON response, with a spinner, a
 * no-connection notice or the content panel visible. onActivityCreated caches the views and then
 * calls setupContent, which also serves as the try-again handler. setupContent checks connectivity
 * and runs an AsyncTask: the background step asks the NewsMsgDao from DaoFactory for page 0, which
 * may be served from the cache, and the UI-thread step splits the response into banner, public
 * message and news lists. Any failure to get or read the response ends on the no-connection panel.
 */
package com.ixlenor.touzi.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.layout.BannerMsgCard;
import com.ixlenor.touzi.android.layout.CommMsgCard;
import com.ixlenor.touzi.android.layout.NewsCard;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilJson;
import com.ixlenor.touzi.android.util.UtilNetwork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TabNewsFragment extends Fragment{
    /**
     * These panel views are toggled by the show methods and stay null until onActivityCreated
     * runs.
     */
    private View spinner = null;
    private View noConn = null;
    private View content = null;
    /**
     * These cards receive the parsed lists; the ids banner, comm_msg and news in tab_news must be
     * views of these types, or the casts fail.
     */
    private BannerMsgCard bannerMsgCard = null;
    private CommMsgCard commMsgCard = null;
    private NewsCard newsCard = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * getView only returns the view after onCreateView, so the lookups happen here; setupContent
     * must come after them because its callbacks use these fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        spinner = v.findViewById(R.id.spinner);
        noConn = v.findViewById(R.id.noconn);
        content = v.findViewById(R.id.content);
        bannerMsgCard = (BannerMsgCard) v.findViewById(R.id.banner);
        commMsgCard = (CommMsgCard) v.findViewById(R.id.comm_msg);
        newsCard = (NewsCard) v.findViewById(R.id.news);
        setupContent();
        setupListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_news, container, false);
    }

    /**
     * The try_again view may be absent from the layout, in which case no retry is offered. Each
     * click reruns the whole connectivity check and load.
     */
    private void setupListener() {
        View tryAgain = getView().findViewById(R.id.try_again);
        if(tryAgain != null){
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupContent();
                }
            });
        }
    }

    private void setupContent(){
        // Without connectivity no task is started and the no-connection panel shows at once, even
        // when a cached response exists.
        if(UtilNetwork.isNetworkConnected()){
            AsyncTask<String, String, JSONObject> asynTask = new AsyncTask<String, String, JSONObject>(){
                @Override
                protected void onPreExecute() {
                    showSpinner();
                }

                @Override
                protected JSONObject doInBackground(String... params) {
                    NewsMsgDao newsMsgDao = (NewsMsgDao) DaoFactory.getDao(NewsMsgDao.class);
                    String jsonStr = newsMsgDao.getNewsAndMsgMessage(0);
                    JSONObject jsonObj = null;
                    if (UtilCompare.isNotEmpty(jsonStr)) {
                        try {
                            jsonObj = new JSONObject(jsonStr);
                        } catch (Exception e) {
                            UtilException.handleException(e);
                        }
                    }
                    return jsonObj;
                }

                @Override
                protected void onPostExecute(JSONObject jsonObj) {
                    if(jsonObj != null){
                        try {
                            String bannerMsgListStr = jsonObj.optString("bannerMsgList");
                            // An empty banner list leaves the banner card as it was, while the
                            // public message and news cards are hidden with GONE when their lists
                            // are empty. The counts passed with the lists are 4 for banners, 2 for
                            // public messages and 4 for news.
                            if(UtilCompare.isJsonStrNotEmpty(bannerMsgListStr)){
                                bannerMsgCard.setValue(UtilJson.getListOfNewsMsgByJson(bannerMsgListStr, 
                                		4));
                            }
                            String commonMsgListStr = jsonObj.optString("publicMsgList");
                            if(UtilCompare.isJsonStrNotEmpty(commonMsgListStr)){
                                commMsgCard.setValue(UtilJson.getListOfNewsMsgByJson(commonMsgListStr, 
                                		2));
                            } else {
                                commMsgCard.setVisibility(View.GONE);
                            }
                            String newsListStr = jsonObj.optString("newsList");
                            if(UtilCompare.isJsonStrNotEmpty(newsListStr)){
                                newsCard.setValue(UtilJson.getListOfNewsMsgByJson(newsListStr, 
                                		4));
                            } else {
                                newsCard.setVisibility(View.GONE);
                            }
                            // Reached only when all three lists were handled without an exception.
                            // A failure part way leaves any cards already filled but switches to
                            // the no-connection panel.
                            showContent();
                        } catch (Exception e) {
                            UtilException.handleException(e);
                            showNoConn();
                        }
                    } else {
                        showNoConn();
                    }

                }

                List<NewsMsgJson> mergList(List<NewsMsgJson> publicList, 
                		List<NewsMsgJson> privateList, int totalLength) {
                	List<NewsMsgJson> list = null;
                    if (privateList == null) {
                        list = publicList.subList(0, Math.min(publicList.size(), totalLength));
                    } else {
                        if (publicList == null) {
                            list = privateList.subList(0, Math.min(privateList.size(), totalLength));
                        } else {
                            // private messages come first
                            list = new ArrayList<NewsMsgJson>();
                            if (privateList.size() < totalLength / 2) {
                                list.addAll(privateList);
                                list.addAll(publicList.subList(0, 
                                		Math.min(publicList.size(), totalLength - privateList.size())));
                            } else if (publicList.size() < totalLength / 2) {
                                list.addAll(privateList.subList(0, 
                                		Math.min(privateList.size(), totalLength - publicList.size())));
                                list.addAll(publicList);
                            } else {
                                list.addAll(privateList.subList(0, Math.min(privateList.size(), totalLength - totalLength / 2)));
                                list.addAll(publicList.subList(0, Math.min(publicList.size(), totalLength / 2)));
                            }
                        }
                    }
                    return list;
                }
            };
            // doInBackground does not read the string argument.
            asynTask.execute("");
        } else {
            showNoConn();
        }
    }


    /**
     * Each of the three show methods sets all three panels, so which one is visible never depends
     * on the previous state.
     */
    private void showSpinner(){
        noConn.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showNoConn(){
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showContent(){
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
}
