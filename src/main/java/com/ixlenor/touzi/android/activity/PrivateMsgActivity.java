/*
 * Private message list screen. It gives NewsMsgActivity the message layout, the my-message title
 * and NewsMsgDao.getPrivateMessage as its page loader, and the base class runs the load on a
 * background task and shows the results.
 */
package com.ixlenor.touzi.android.activity;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.model.NewsMsgJson;

import java.util.List;

public class PrivateMsgActivity extends NewsMsgActivity {
    
    @Override
    protected int getLayout() {
        return R.layout.msg_activity;
    }
    
    @Override
    protected int getHeaderTitle() {
        return R.string.my_msg;
    }

    @Override
    protected List<NewsMsgJson> getNewsMsgListByPage(int pageNo) {
        NewsMsgDao newsMsgDao = (NewsMsgDao) DaoFactory
                .getDao(NewsMsgDao.class);
        return newsMsgDao.getPrivateMessage(pageNo);
    }

}
