/*
 * Stores ChannelGroup rows in the contact_db database through greenDAO, scoped to the logged-in
 * user's employee id and project from the login_user preference object. Reads filter on that owner
 * and project, and every method opens its own DaoMaster and DaoSession. saveOrUpdate and saveGroup
 * both look up a group by groupId first, so an existing row is updated in place rather than
 * duplicated.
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

public class GroupDbUtil {

	private Context context;
	private static GroupDbUtil db;
	private MyOpenHelper openHelper;
	private static final String dbName = "contact_db";
		
	public GroupDbUtil() {
		context = NormeraAppState.getApplication();
		openHelper = new MyOpenHelper((context), dbName, null);
	}

	public static GroupDbUtil getInstance() {
		if (db == null) {
			synchronized (GroupDbUtil.class) {
				if (db == null) {
					db = new GroupDbUtil();
				}
			}
		}
		return db;
	}

	private SQLiteDatabase getReadableDatabase() {
		if (openHelper == null) {
			openHelper = new MyOpenHelper(context, dbName, null);
		}
		SQLiteDatabase db = openHelper.getReadableDatabase();
		return db;
	}

	private SQLiteDatabase getWritableDatabase() {
		if (openHelper == null) {
			openHelper = new MyOpenHelper(context, dbName, null);
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		return db;
	}
	
	/**
	 * For an existing group the incoming object takes the stored id and autoPlay, so the update
	 * keeps the stored autoPlay value while the other fields come from the caller.
	 */
	public void saveOrUpdate(ChannelGroup group){
		ChannelGroup old = getGroupById(group.getGroupId());
		if(old!=null){
			group.setId(old.getId());
			group.setAutoPlay(old.getAutoPlay());
			updateGroup(group);
		}else{
			saveGroup(group);
		}
	}

	public void saveGroup(ChannelGroup group) {
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
		// Repeats the lookup, so a direct call with a known groupId updates instead of inserting;
		// that path sets neither owner, project nor autoPlay.
		ChannelGroup old = getGroupById(group.getGroupId());
		if(old!=null){
			group.setId(old.getId());
			downInfoDao.update(group);
		}else{
			// Only new rows get a creation time and the defaults below: autoPlay 1, and
			// shieldGroupMessage and groupMonitor 0.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			group.setCreateTime(time);
			User user = SPUtils.getObject(context, "login_user", User.class);
			if(user!=null&&user.getUserInfo()!=null){
				group.setOwner(user.getUserInfo().getEmployeeId());
				group.setProject(user.getUserInfo().getProjectCode());
			} 
			group.setAutoPlay("1");
			group.setShieldGroupMessage("0");
			group.setGroupMonitor("0");
			downInfoDao.insert(group);
		}
	}

	public void updateGroup(ChannelGroup group){
		DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
		// Owner and project are reset from the current login; without a login they keep the
		// caller's values.
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			group.setOwner(user.getUserInfo().getEmployeeId());
			group.setProject(user.getUserInfo().getProjectCode());
		} 
		downInfoDao.update(group);
	}
	
	public List<ChannelGroup> getGroupList(){
		DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
		// These stay empty when no user is stored, so only rows with empty owner and project match
		// then.
		String owner="";
		String project="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			owner = user.getUserInfo().getEmployeeId();
			project = user.getUserInfo().getProjectCode();
		} 
		return downInfoDao.queryBuilder().where(ChannelGroupDao.Properties.Owner.eq(owner),ChannelGroupDao.Properties.Project.eq(project)).list();
		
	}
	
	
	public ChannelGroup getGroupById(String groupId){
		DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
		String owner="";
		String project="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			owner = user.getUserInfo().getEmployeeId();
			project = user.getUserInfo().getProjectCode();
		} 
		// The groupId match is scoped to the current owner and project, so a row saved under
		// another login is not found.
		List<ChannelGroup> list = downInfoDao.queryBuilder().where(ChannelGroupDao.Properties.Owner.eq(owner),ChannelGroupDao.Properties.Project.eq(project),ChannelGroupDao.Properties.GroupId.eq(groupId)).list();
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
		
	}
	
	
	/**
	 * Looks up the group within the current login first; nothing happens if it is not found there.
	 */
	public void deleteGroupById(String groupId){
		ChannelGroup group =getGroupById(groupId);
		if(group!=null){
			DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
			DaoSession daoSession = daoMaster.newSession();
			ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
			downInfoDao.delete(group);
		}
		
	}
	
	/**
	 * A null group is ignored; otherwise the row with the group's key is deleted, with no owner
	 * check.
	 */
	public void deleteGroup(ChannelGroup group) {
		if(group!=null){
			DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
			DaoSession daoSession = daoMaster.newSession();
			ChannelGroupDao downInfoDao = daoSession.getChannelGroupDao();
			downInfoDao.delete(group);
		}
	}

}
