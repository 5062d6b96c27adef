/*
 * Declares paged reads of news, banner, private and public message lists, plus a combined fetch
 * that is either returned as raw JSON text or cached in the background.
 */
package com.ixlenor.touzi.android.dao;

import com.ixlenor.touzi.android.model.NewsMsgJson;

import java.util.List;

public interface NewsMsgDao {
    public List<NewsMsgJson> getNews(int pageNo);
    public List<NewsMsgJson> getBannerMessage(int pageNo);
    public List<NewsMsgJson> getPrivateMessage(int pageNo);
    public List<NewsMsgJson> getPublicMessage(int pageNo);
    public void getAndSaveBothNewsAndMsgInNewThread(int pageNo);
    public String getNewsAndMsgMessage(int pageNo);
}
