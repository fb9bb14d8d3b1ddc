/*
 * Records a daily step count per user and project in the contact_db database through greenDAO,
 * keyed by today's date as a yyyy-MM-dd string. saveStep inserts a new row for today,
 * updateContact rewrites a row by its id, and queryStepBy looks up a row for the current user,
 * project and date. Each public method first reloads the stored login user into the user field.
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

public class StepDbUtil {
	private Context context;
	private static final String dbName="contact_db";
	private static StepDbUtil db;
	/**
	 * Uses greenDAO's DevOpenHelper rather than MyOpenHelper, on the same database name as the
	 * other helpers.
	 */
	private DaoMaster.DevOpenHelper openHelper;
	/**
	 * Reloaded at the start of each public method, so it holds the user read by the most recent
	 * call.
	 */
	private User user;
	public static StepDbUtil getInstance(){
		if(db==null){
			synchronized (StepDbUtil.class) {
				if(db==null){
					db=new StepDbUtil();
				}
			}
		}
		return db;
	}

	public StepDbUtil(){
		context=NormeraAppState.getApplication();
		openHelper=new DaoMaster.DevOpenHelper(context, dbName);
	}

	private SQLiteDatabase getReadableDatabase(){
		if(openHelper==null){
			openHelper=new DaoMaster.DevOpenHelper(context, dbName);
		}
		SQLiteDatabase db=openHelper.getReadableDatabase();
		return db;
	}
	private SQLiteDatabase getWritableDatabase(){
		if(openHelper==null){
			openHelper=new DaoMaster.DevOpenHelper(context, dbName);
		}
		SQLiteDatabase db=openHelper.getWritableDatabase();
		return db;
	}

	public void saveStep(int step){
		user = SPUtils.getObject(context, "login_user", User.class);
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final StepCountDao downInfoDao=daoSession.getStepCountDao();
		StepCount st=new StepCount();
		// Without a stored user nothing is inserted. Each call with a user adds a row even when
		// one for today already exists.
		if(user!=null&&user.getUserInfo()!=null){
			st.setUserId(user.getUserInfo().getEmployeeId());
			st.setProjectId(user.getUserInfo().getProjectCode());
			st.setStep(step);
			st.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			downInfoDao.insert(st);
		}
	}

	public void updateContact(int step,long id){
		user = SPUtils.getObject(context, "login_user", User.class);
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final StepCountDao downInfoDao=daoSession.getStepCountDao();
		// A new object carrying only the given id, the step and today's date, plus user and
		// project when a user is stored. A row from an earlier day updated now therefore takes
		// today's date.
		StepCount st=new StepCount();
		if(user!=null&&user.getUserInfo()!=null){
			st.setUserId(user.getUserInfo().getEmployeeId());
			st.setProjectId(user.getUserInfo().getProjectCode());
		}
		st.setStep(step);
		st.setId(id);
		st.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		downInfoDao.update(st);
	}

	public StepCount queryStepBy(){
		user = SPUtils.getObject(context, "login_user", User.class);
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final StepCountDao downInfoDao=daoSession.getStepCountDao();
		QueryBuilder<StepCount> qb=downInfoDao.queryBuilder();
		String date=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// With no stored user the query looks for userId "1" and an empty projectId.
		String userId="1",projectId="";
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		qb.where(StepCountDao.Properties.ProjectId.eq(projectId),StepCountDao.Properties.UserId.eq(userId),StepCountDao.Properties.Date.eq(date));
		List<StepCount> list=qb.list();
		// Rows are not ordered, so when several match today the first one SQLite returns is used.
		return list.isEmpty()?null:list.get(0);
	}

}
