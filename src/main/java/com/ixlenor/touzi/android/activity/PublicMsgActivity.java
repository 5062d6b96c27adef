/*
 * Plugs a layout, a header title and a public-message page source into the news/message list
 * activity it extends.
 */
package com.ixlenor.touzi.android.activity;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.model.NewsMsgJson;

import java.util.List;

public class PublicMsgActivity extends NewsMsgActivity {

	protected int getLayout() {
		return R.layout.msg_activity;
	}

	protected int getHeaderTitle() {
		return R.string.msg;
	}

	/**
	 * Each call fetches one page, numbered by pageNo, from the DAO's public-message query.
	 */
	protected List<NewsMsgJson> getNewsMsgListByPage(int pageNo) {
		NewsMsgDao newsMsgDao = (NewsMsgDao) DaoFactory.getDao(NewsMsgDao.class);
		return newsMsgDao.getPublicMessage(pageNo);
	}
}
