/*
 * Stores contact rows in the contact_db database through greenDAO. Each row is stamped with the
 * save time and scoped to the logged-in user's employee id and project, which are read from the
 * login_user preference object. Each method opens the database, builds a new DaoMaster and
 * DaoSession and uses the ContactDao, so no entity cache is kept between calls. Lookups filter on
 * the same owner and project, so rows saved under another login are not returned.
 */
package com.normera.openness.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ContactDbUtil {
	private static final String dbName = "contact_db";
	private Context context;
	private static ContactDbUtil db;
	private MyOpenHelper openHelper;
	private User user;
	public ContactDbUtil(){
		context= NormeraAppState.getApplication();
		openHelper = new MyOpenHelper(context,dbName,null);
	}
	/**
	 * Double-checked lazy singleton; the constructor is public, so other instances can still be
	 * created directly.
	 */
	public static ContactDbUtil getInstance(){
		if(db == null){
			synchronized (ContactDbUtil.class) {
				if(db ==null){
					db = new ContactDbUtil();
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
	
	public void saveContact(Contact info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ContactDao downInfoDao = daoSession.getContactDao();
		// Timestamp in yyyy-MM-dd HH:mm:ss form; queryContactAll sorts on it.
		info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			info.setOwner(user.getUserInfo().getEmployeeId());
			info.setProject(user.getUserInfo().getProjectCode());
		} 
		downInfoDao.insert(info);
	}
	
	/**
	 * greenDAO update matches on the entity's key, so info must already carry the key of a stored
	 * row.
	 */
	public void updateContact(Contact info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ContactDao downInfoDao = daoSession.getContactDao();
		info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			info.setOwner(user.getUserInfo().getEmployeeId());
			info.setProject(user.getUserInfo().getProjectCode());
		} 
		downInfoDao.update(info);
	}

	/**
	 * Deletes the row whose key matches the given contact.
	 */
	public void deleteCookie(Contact info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ContactDao downInfoDao = daoSession.getContactDao();
		downInfoDao.delete(info);
	}
	
	public void deleteAll() {
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ContactDao downInfoDao = daoSession.getContactDao();
		downInfoDao.deleteAll();
	}
	
	/**
	 * Matches id against the EmployeeId column, not the row key, within the current owner and
	 * project; returns the first match or null.
	 */
	public Contact queryContactBy(String id){
		DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ContactDao downInfoDao = daoSession.getContactDao();
		QueryBuilder<Contact> qb = downInfoDao.queryBuilder();
			// These stay empty without a stored user, so only rows with empty owner and project
			// match then.
			String owner="";
			String project="";
			user = SPUtils.getObject(context, "login_user", User.class);
			if(user!=null&&user.getUserInfo()!=null){
				owner = user.getUserInfo().getEmployeeId();
				project = user.getUserInfo().getProjectCode();
			} 
		    	qb.where(ContactDao.Properties.EmployeeId.eq(id),
						ContactDao.Properties.Owner.eq(owner),
						ContactDao.Properties.Project.eq(project));
					
					List<Contact> list = qb.list();
					return list.isEmpty()?null:list.get(0);
	}
	
	public List<Contact> queryContactAll(){
		List<Contact> list = null;
		try {
			DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
			DaoSession daoSession = daoMaster.newSession();
			ContactDao downInfoDao = daoSession.getContactDao();
			QueryBuilder<Contact> qb = downInfoDao.queryBuilder();
			String owner="";
			String project="";
			user = SPUtils.getObject(context, "login_user", User.class);
			if(user!=null&&user.getUserInfo()!=null){
				owner = user.getUserInfo().getEmployeeId();
				project = user.getUserInfo().getProjectCode();
			} 
			qb.where(ContactDao.Properties.Owner.eq(owner),
			ContactDao.Properties.Project.eq(project));
			// Newest first, since the timestamp format sorts as text in time order.
			qb.orderDesc(ContactDao.Properties.Date);
			list = qb.list();
		} catch (Exception e) {
		}
				
				// Null, not an empty list, when anything above threw, because the catch swallows
				// the exception; callers need a null check.
				return list;
	}
	
	
}
