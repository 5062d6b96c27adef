/*
 * Maps a DAO interface to an implementation: NewsMsgDao yields a new NewsMsgDaoInternetImpl on
 * each call, and any other class yields null.
 */
package com.ixlenor.touzi.android.dao;

import com.ixlenor.touzi.android.dao.internet.NewsMsgDaoInternetImpl;

public class DaoFactory {
    public static Object getDao(Class<?> clazz){
        if(clazz.equals(NewsMsgDao.class)){
            return new NewsMsgDaoInternetImpl();
        }
        return null;
    }
}
