/*
 * Stores and reads chat messages in the contact_db SQLite database through greenDAO, opening a
 * fresh session on every call. Every query is filtered on the owner and project of the user stored
 * under "login_user", and compares against empty strings when no user is stored. saveMessage
 * stamps a minute-resolution createTime before inserting. It finds the newest timed row of the
 * group by paging through getMessagesByGroup. Reads return rows newest first by id, and
 * deleteMessageByGroup queries a group's rows and hands each one to deleteMessage.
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

public class MessageDbUtil {

	private Context context;
	private static final String dbName="contact_db";
	/**
	 * Shared instance created on the first getInstance call; the constructor is public, so callers
	 * can still build further instances, each with its own helper.
	 */
	private static MessageDbUtil db;
	private MyOpenHelper openHelper;

	/**
	 * The field is checked before and after taking the class lock, so concurrent first calls
	 * create one instance and later calls skip the lock.
	 */
	public static MessageDbUtil getInstance(){
		if(db==null){
			synchronized (MessageDbUtil.class) {
				if(db==null){
					db=new MessageDbUtil();
				}
			}
		}
		return db;
	}
	
	public MessageDbUtil(){
		// The context from NormeraAppState is kept for building the helper and for reading the
		// logged-in user in every method.
		context=NormeraAppState.getApplication();
		openHelper=new MyOpenHelper(context, dbName, null);
	}
	
	/**
	 * Recreates the helper if the field is null, then asks it for a database; both accessors share
	 * the same helper and database name.
	 */
	private SQLiteDatabase getReadableDatabase(){
		if(openHelper==null){
			openHelper=new MyOpenHelper(context, dbName, null);
		}
		SQLiteDatabase db=openHelper.getReadableDatabase();
		return db;
	}
	private SQLiteDatabase getWritableDatabase(){
		if(openHelper==null){
			openHelper=new MyOpenHelper(context, dbName, null);
		}
		SQLiteDatabase db=openHelper.getWritableDatabase();
		return db;
	}
	/**
	 * Newest row of the group whose createTime is not empty, or null when there is none.
	 */
	private ChannelMessage getLastTimedMessage(String groupId){
		// Pages through the group 20 rows at a time, newest id first, until a row with a non-empty
		// createTime appears, and an empty page ends the search with null. Each page is a new
		// query, so a group of 45 untimed rows is read as pages 0, 1 and 2 (20, 20 and 5 rows) and
		// then an empty page 3 returns null.
		for(int page=0;;page++){
			List<ChannelMessage> list=getMessagesByGroup(groupId,page);
			if(list==null||list.isEmpty()){
				return null;
			}
			for(ChannelMessage m:list){
				if(m.getCreateTime()!=null&&m.getCreateTime().length()>0){
					return m;
				}
			}
		}
	}
	/**
	 * 保存消息聊天记录
	 * @param message
	 */
	public long saveMessage(ChannelMessage message){
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		// Uses the same pattern that stored rows carry, so equal strings mean the same minute.
		String time=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		ChannelMessage cm=getLastTimedMessage(message.getGroupId());
		if(cm != null) {
			// Times are compared at minute resolution against the stored createTime of the newest
			// row that shows a time. A message in the same minute as that row gets an empty
			// createTime, so the time appears only once, e.g. three saves at 10:05 store "…10:05",
			// "" and "".
			if(time.equals(cm.getCreateTime())) {
				message.setCreateTime("");
			} else {
				message.setCreateTime(time);
			}
		} else {
			message.setCreateTime(time);
		}
		// Owner and project come from the stored login user. With no user they keep whatever the
		// caller set, while every read filters on both fields.
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			message.setOwner(user.getUserInfo().getEmployeeId());
			message.setProject(user.getUserInfo().getProjectCode());
		}
		// Returns the row id that greenDAO assigns on insert.
		return downInfoDao.insert(message);
	}
	
	/**
	 * 更新消息
	 * @param message
	 */
	public void updateMessage(ChannelMessage message){
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		// Writes the row matching the message's primary key; owner, project and createTime are not
		// set here and stay as they are on the object.
		downInfoDao.update(message);
	}
	
	/**
	 * 获取聊天记录
	 * @param groupId
	 * @param page
	 * @return
	 */
	public List<ChannelMessage> getMessagesByGroup(String groupId,int page){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		// With no stored user both filters compare against empty strings.
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Rows come newest id first: page 0 starts at offset 0, and page 2 skips 40 rows and
		// returns up to the next 20, positions 41 to 60.
		List<ChannelMessage> list=downInfoDao.queryBuilder()
				.where(ChannelMessageDao.Properties.Owner.eq(userId),ChannelMessageDao.Properties.Project.eq(projectId),ChannelMessageDao.Properties.GroupId.eq(groupId))
				.limit(20)
				.offset(page*20)
				.orderDesc(ChannelMessageDao.Properties.Id)
				.list();
		return list;
	}
	
	/**
	 * 删除分组的所有消息
	 * @param group
	 */
	public void deleteMessageByGroup(String group){
		// Rows are found on the readable database and then passed one by one to deleteMessage,
		// which opens the writable database and its own session, so the group is removed one
		// delete per row.
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		List<ChannelMessage> list=downInfoDao.queryBuilder()
				.where(ChannelMessageDao.Properties.Owner.eq(userId),ChannelMessageDao.Properties.Project.eq(projectId),ChannelMessageDao.Properties.GroupId.eq(group))
				.list();
		if(list!=null){
			for(ChannelMessage message:list){
				deleteMessage(message);
			}
		}
	}
	/**
	 * 删除消息
	 * @param message
	 */
	public void deleteMessage(ChannelMessage message){
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		// Deletes by the entity's key without checking owner or project.
		downInfoDao.delete(message);
	}
	
	/**
	 * 获取分组最后一条消息
	 * @param groupId
	 */
	public ChannelMessage getMessageByGroup(String groupId){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Returns the newest row by id whether or not its createTime is empty; only the first of
		// up to 10 fetched rows is used.
		List<ChannelMessage> list=downInfoDao.queryBuilder()
				.where(ChannelMessageDao.Properties.Owner.eq(userId),
						ChannelMessageDao.Properties.Project.eq(projectId),ChannelMessageDao.Properties.GroupId.eq(groupId))
						.limit(10)
						.offset(0)
						.orderDesc(ChannelMessageDao.Properties.Id)
						.list();
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
	
	/**
	 * 根据用户ID查询最新一条消息
	 * @param groupId
	 * @param employee
	 * @param type
	 * @param time
	 * @return
	 */
	public ChannelMessage getMessage(String groupId,String employee,String type,String time){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final ChannelMessageDao downInfoDao=daoSession.getChannelMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// All six fields must match exactly; when several rows do, the one with the highest id is
		// returned.
		List<ChannelMessage> list=downInfoDao.queryBuilder()
				.where(ChannelMessageDao.Properties.Owner.eq(userId),ChannelMessageDao.Properties.Project.eq(projectId),
						ChannelMessageDao.Properties.GroupId.eq(groupId),
						ChannelMessageDao.Properties.EmployeeId.eq(employee),
						ChannelMessageDao.Properties.MsgType.eq(type),
						ChannelMessageDao.Properties.SendTime.eq(time))
						.limit(10)
						.offset(0)
						.orderDesc(ChannelMessageDao.Properties.Id)
						.list();
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
}
