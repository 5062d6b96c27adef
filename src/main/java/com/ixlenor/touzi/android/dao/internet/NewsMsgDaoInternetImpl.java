/*
 * Serves news and message lists with a cache-first strategy keyed by request URL. Each getter
 * builds its URL from UtilServer and goes through getNewsMsgStr: a cached body is returned at once
 * while a background thread refreshes the cache, and only a missing cache makes the caller wait on
 * the network. getAndSaveBothNewsAndMsgInNewThread prefetches the combined response and splits it
 * into the per-list caches, so later single-list calls can be answered locally.
 */
package com.ixlenor.touzi.android.dao.internet;

import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilFile;
import com.ixlenor.touzi.android.util.UtilJson;
import com.ixlenor.touzi.android.util.UtilServer;

import java.util.List;

import org.json.JSONObject;

public class NewsMsgDaoInternetImpl implements NewsMsgDao{
    public List<NewsMsgJson> getBannerMessage(int pageNo) {
        String url = UtilServer.getUrlBannerMsg(pageNo);
        return getNewsMsg(url, pageNo);
    }

    public List<NewsMsgJson> getNews(int pageNo) {
        String url = UtilServer.getUrlNews(pageNo);
        return getNewsMsg(url, pageNo);
    }

    @Override
    public List<NewsMsgJson> getPrivateMessage(int pageNo) {
        String url = UtilServer.getUrlPrivateMsg(pageNo);
        return getNewsMsg(url, pageNo);
    }

    @Override
    public String getNewsAndMsgMessage(int pageNo) {
        String url = UtilServer.getUrlBothNewsAndMsg(pageNo);
        return getNewsMsgStr(url, pageNo);
    }

    @Override
    public List<NewsMsgJson> getPublicMessage(int pageNo) {
        String url = UtilServer.getUrlPublicMsg(pageNo);
        return getNewsMsg(url, pageNo);
    }

    /**
     * The response is parsed before anything is written, so a body that is not a JSON object
     * caches nothing. The four sub-lists are stored under the URLs their own getters use;
     * optString gives an empty string for a missing key, and that empty string is cached as well.
     */
    public void getAndSaveBothNewsAndMsgInNewThread(final int pageNo) {
        Thread t = new Thread() {
            public void run() {
                String jsonStr = UtilServer.getJsonStrFromUrl(UtilServer.getUrlBothNewsAndMsg(pageNo), null);
                if (UtilCompare.isNotEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        UtilFile.cacheDataByUrl(UtilServer.getUrlBothNewsAndMsg(pageNo), jsonStr);
                        UtilFile.cacheDataByUrl(UtilServer.getUrlNews(pageNo), jsonObj.optString("newsList"));
                        UtilFile.cacheDataByUrl(UtilServer.getUrlBannerMsg(pageNo), jsonObj.optString("bannerMsgList"));
                        UtilFile.cacheDataByUrl(UtilServer.getUrlPublicMsg(pageNo), jsonObj.optString("publicMsgList"));
                        UtilFile.cacheDataByUrl(UtilServer.getUrlPrivateMsg(pageNo), jsonObj.optString("privateMsgList"));
                    } catch(Exception e) {
                        UtilException.handleException(e);
                    }
                }
            }
        };
        t.start();
    }

    private String getNewsMsgStr(String url, int pageNo) {
        String jsonStr = getNewsMsgFromLocal(url);
        // A cached literal "null" is treated like an empty cache, so the caller waits for a fresh
        // network response.
        if(UtilCompare.isEmpty(jsonStr) || ("null".equals(jsonStr))){
            jsonStr = getAndSaveNewsMsgFromInternet(url);
        } else {
            // The caller gets the cached text, which may be stale, right away; the refreshed
            // response only shows up on a later call.
            getAndSaveNewsMsgFromInternetInNewThread(url);
        }
        return jsonStr;
    }

    private List<NewsMsgJson> getNewsMsg(String url, int pageNo) {
        String jsonStr = getNewsMsgStr(url, pageNo);
        return UtilJson.getListOfNewsMsgByJson(jsonStr);
    }

    /**
     * Runs detached from the caller: the response is written to the cache as received, and nothing
     * is returned or reported.
     */
    private void getAndSaveNewsMsgFromInternetInNewThread(final String url){
        Thread t = new Thread() {
            public void run() {
                String response = UtilServer.getServerData(url);
                UtilFile.cacheDataByUrl(url, response);
            }
        };
        t.start();
    }

    private String getAndSaveNewsMsgFromInternet(final String url){
        String response = UtilServer.getJsonStrFromUrl(url, null);
        UtilFile.cacheDataByUrl(url, response);
        return response;
    }


    private String getNewsMsgFromLocal(final String url){
        return UtilFile.getCachedDataByUrl(url, true);
    }
}
