/*
 * Keeps LoginBean rows in the contact_db database through greenDAO, with the phone number as the
 * lookup key in practice. Unlike the other util classes it adds no owner, project or timestamp,
 * and each method opens a fresh DaoMaster and DaoSession.
 */
package com.normera.openness.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.normera.openness.android.NormeraAppState;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class LoginDbUtil {
	private static final String dbName = "contact_db";
	private Context context;
	private static LoginDbUtil db;
	private MyOpenHelper openHelper;
	public LoginDbUtil(){
		context= NormeraAppState.getApplication();
		openHelper = new MyOpenHelper(context,dbName,null);
	}
	/**
	 * Double-checked lazy singleton shared by callers.
	 */
	public static LoginDbUtil getInstance(){
		if(db == null){
			synchronized (LoginDbUtil.class) {
				if(db ==null){
					db = new LoginDbUtil();
				}
			}
		}
		return db;
	}
	
	private SQLiteDatabase getReadableDatabase(){
		if(openHelper == null){
			openHelper = new MyOpenHelper(context,dbName,null);
		}
		SQLiteDatabase db = openHelper.getReadableDatabase();
		return db;
	}
	private SQLiteDatabase getWritableDatabase(){
		if(openHelper ==null){
			openHelper = new MyOpenHelper(context,dbName,null);
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		return db;
	}
	
	
	public void saveOrUpdateLogin(LoginBean caring){
		// Finds a stored row with the same phone; if one exists, the new object takes its id so
		// update replaces that row instead of inserting a duplicate.
		LoginBean auto = queryLoginBy(caring.getPhone());
		if (auto == null) {
			saveLogin(caring);
		} else {
			caring.setId(auto.getId());
			updateLogin(caring);
		}
		
	}
	
	
	
	public void saveLogin(LoginBean info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		LoginBeanDao downInfoDao = daoSession.getLoginBeanDao();
		downInfoDao.insert(info);
	}
	
	public void updateLogin(LoginBean info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		LoginBeanDao downInfoDao = daoSession.getLoginBeanDao();
		downInfoDao.update(info);
	}
	
	/**
	 * The name argument is matched against the Phone column; null is returned when no row matches.
	 */
	public LoginBean queryLoginBy(String name){
		DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		LoginBeanDao downInfoDao = daoSession.getLoginBeanDao();
		QueryBuilder<LoginBean> qb = downInfoDao.queryBuilder();
		    	qb.where(LoginBeanDao.Properties.Phone.eq(name));
					List<LoginBean> list = qb.list();
					return list.isEmpty()?null:list.get(0);
	}
	
	/**
	 * Returns every stored row, with no filter and no defined order.
	 */
	public List<LoginBean> queryLoginAll(){
				DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
				DaoSession daoSession = daoMaster.newSession();
				LoginBeanDao downInfoDao = daoSession.getLoginBeanDao();
				QueryBuilder<LoginBean> qb = downInfoDao.queryBuilder();
				List<LoginBean> list = qb.list();
				return list;
	}
	
	
}
