/*
 * Keeps one attendance car record per logged-in user, project and day in the contact_db SQLite
 * database through greenDAO. Every public method opens the database from the helper, builds a
 * fresh DaoMaster and DaoSession and works on the AttendanceCarDao, so no entity cache outlives a
 * call. Owner and project are read from the login_user object in SPUtils on each call.
 * saveOrUpdateCar uses queryCarBy to choose between insert and update, and the day query matches
 * the timestamp that save and update write.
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

public class CarDbUtil {
	/**
	 * Same database name as the other util classes, so they all read and write one database file.
	 */
	private static final String dbName = "contact_db";
	private Context context;
	private static CarDbUtil db;
	private MyOpenHelper openHelper;
	/**
	 * Reloaded from preferences on each save and query, so it only holds the last user read.
	 */
	private User user;
	public CarDbUtil(){
		context= NormeraAppState.getApplication();
		openHelper = new MyOpenHelper(context,dbName,null);
	}
	/**
	 * Lazily creates one shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static CarDbUtil getInstance(){
		if(db == null){
			synchronized (CarDbUtil.class) {
				if(db ==null){
					db = new CarDbUtil();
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
	public void saveOrUpdateCar(AttendanceCar caring){
		// Looks for today's row for the current user and project; if one exists, the incoming
		// object takes its id so update overwrites that row instead of adding a second one.
		AttendanceCar auto = queryCarBy();
		if (auto == null) {
			saveCar(caring);
		} else {
			caring.setId(auto.getId());
			updateCar(caring);
		}
		
	}
	public void saveCar(AttendanceCar info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
		// Full timestamp; its yyyy-MM-dd prefix is what queryCarBy matches with LIKE.
		info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user = SPUtils.getObject(context, "login_user", User.class);
		// Without a stored user or user info, owner and project keep whatever values the caller
		// set.
		if(user!=null&&user.getUserInfo()!=null){
			info.setOwner(user.getUserInfo().getEmployeeId());
			info.setProject(user.getUserInfo().getProjectCode());
		} 
		downInfoDao.insert(info);
	}
	
	public void updateCar(AttendanceCar info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
		info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			info.setOwner(user.getUserInfo().getEmployeeId());
			info.setProject(user.getUserInfo().getProjectCode());
		} 
		downInfoDao.update(info);
	}

	public void deleteCookie(AttendanceCar info){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
		downInfoDao.delete(info);
	}
	
	public void deleteAll() {
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
		downInfoDao.deleteAll();
	}
	
	public AttendanceCar queryCarBy(){
		DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
		QueryBuilder<AttendanceCar> qb = downInfoDao.queryBuilder();
			// These stay empty when no user is stored, so the filter then matches only rows whose
			// owner and project are empty strings.
			String owner="";
			String project="";
			user = SPUtils.getObject(context, "login_user", User.class);
			if(user!=null&&user.getUserInfo()!=null){
				owner = user.getUserInfo().getEmployeeId();
				project = user.getUserInfo().getProjectCode();
			} 
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");    
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);    
			
		    	// LIKE with today's yyyy-MM-dd between wildcards matches any timestamp written
		    	// today, whatever its time part.
		    	qb.where(AttendanceCarDao.Properties.Owner.eq(owner),
						AttendanceCarDao.Properties.Project.eq(project),AttendanceCarDao.Properties.Date.like("%"+str+"%"));
	    	
					List<AttendanceCar> list = qb.list();
					// Null when nothing matches; if several rows match, only the first one the
					// query returns is used.
					return list.isEmpty()?null:list.get(0);
	}
	
	public List<AttendanceCar> queryCarAll(){
				DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
				DaoSession daoSession = daoMaster.newSession();
				AttendanceCarDao downInfoDao = daoSession.getAttendanceCarDao();
				QueryBuilder<AttendanceCar> qb = downInfoDao.queryBuilder();
				String owner="";
				String project="";
				user = SPUtils.getObject(context, "login_user", User.class);
				if(user!=null&&user.getUserInfo()!=null){
					owner = user.getUserInfo().getEmployeeId();
					project = user.getUserInfo().getProjectCode();
				} 
				qb.where(AttendanceCarDao.Properties.Owner.eq(owner),
				AttendanceCarDao.Properties.Project.eq(project));
				// Sorting the timestamp string in descending order gives newest first, because
				// yyyy-MM-dd HH:mm:ss sorts as text in the same order as time.
				qb.orderDesc(AttendanceCarDao.Properties.Date);
				List<AttendanceCar> list = qb.list();
				return list;
	}
	
	
}
