/*
 * Keeps push messages in the same contact_db database as chat messages, through greenDAO with a
 * fresh session on every call. Every query is filtered on the owner and project of the user stored
 * under "login_user", and compares against empty strings when no user is stored. saveMessage works
 * as an upsert keyed on messageId: a known id reuses the stored primary key and goes through
 * updateMessage, and a new one gets a minute-resolution createTime checked against
 * getLatestTimedMessageByType before it is inserted. The single-row readers return the newest
 * match by id, except the lookups by YwId and by message id, which apply no order. The list
 * readers page 20 rows at a time.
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

public class PushMessageDbUtil {
	private Context context;
	private static final String dbName="contact_db";
	/**
	 * Created lazily by getInstance; the public constructor still lets callers build further
	 * instances.
	 */
	private static PushMessageDbUtil db;
	private MyOpenHelper openHelper;
	
	/**
	 * Double-checked under the class lock so that concurrent first calls create only one instance.
	 */
	public static PushMessageDbUtil getInstance(){
		if(db==null){
			synchronized (PushMessageDbUtil.class) {
				if(db==null){
					db=new PushMessageDbUtil();
				}
			}
		}
		return db;
	}
	
	public PushMessageDbUtil(){
		context=NormeraAppState.getApplication();
		openHelper=new MyOpenHelper(context, dbName, null);
	}
	
	/**
	 * Recreates the helper if the field is null before opening; it uses the same database name as
	 * the other two helpers.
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
	 * 根据业务推送类型
	 * @param type
	 */
	public PushMessage getMessageByType(String type,String id){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// No ordering is applied, so when several rows share the type and YwId, which one comes
		// first is left to SQLite.
		List<PushMessage> list=downInfoDao.queryBuilder()
				.where(PushMessageDao.Properties.SendMsgType.eq(type),PushMessageDao.Properties.YwId.eq(id),PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId))
				.list();
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
	/**
	 * 根据消息ID获取PushMessage
	 * @param id
	 */
	public PushMessage getMessageById(String id){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// With no ordering, a messageId stored more than once for this user yields whichever row
		// SQLite returns first.
		List<PushMessage> list=downInfoDao.queryBuilder()
				.where(PushMessageDao.Properties.MessageId.eq(id),PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId))
				.list();
		return list!=null&&list.size()>0?list.get(0):null;
	}
	/**
	 * 保存消息
	 * @param message
	 */
	public void saveMessage(PushMessage message){
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		// The lookup runs under the current user and project, so a messageId stored only for
		// another user counts as new and is inserted again.
		PushMessage pushMessage=getMessageById(message.getMessageId());
		if(pushMessage!=null){
			// Copying the stored key makes the update land on that row; createTime is not computed
			// on this path and stays as the caller set it on the object.
			message.setId(pushMessage.getId());
			updateMessage(message);
		}else{
			// A new message is compared with the newest row of the same type that carries a
			// createTime. Both strings have minute resolution and no year, so a later message of
			// that type within the same minute is stored with an empty createTime.
			PushMessage msg=getLatestTimedMessageByType(message.getSendMsgType());
			String time=new SimpleDateFormat("MM月dd日 HH:mm").format(new Date());
			if(msg != null) {
				// For example, when the newest timed row of the type shows 10:05 on the current
				// day, another message at 10:05 that day is stored with "" and one at 10:06 gets
				// the full string.
				if(time.equals(msg.getCreateTime())) {
					message.setCreateTime("");
				} else {
					message.setCreateTime(time);
				}
			} else {
				message.setCreateTime(time);
			}
			// Owner and project are set here only on the insert path; updateMessage sets them
			// itself.
			User user = SPUtils.getObject(context, "login_user", User.class);
			if(user!=null&&user.getUserInfo()!=null){
				message.setOwner(user.getUserInfo().getEmployeeId());
				message.setProject(user.getUserInfo().getProjectCode());
			}
			downInfoDao.insert(message);
		}
	}
	
	/**
	 * 更新消息
	 * @param message
	 */
	public void updateMessage(PushMessage message){
		DaoMaster daoMaster=new DaoMaster(getWritableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		// The row is reassigned to the user logged in at update time, replacing the owner and
		// project it was saved with.
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			message.setOwner(user.getUserInfo().getEmployeeId());
			message.setProject(user.getUserInfo().getProjectCode());
		}
		downInfoDao.update(message);
	}
	
	/**
	 * 根据业务推送类型
	 * @param type
	 */
	public PushMessage getMessageByType(String type){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Newest row of the type by id, whether or not its createTime is empty.
		List<PushMessage> list=downInfoDao.queryBuilder()
				.where(PushMessageDao.Properties.SendMsgType.eq(type),PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId))
				.orderDesc(PushMessageDao.Properties.Id)
				.list();
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
	
	private PushMessage getLatestTimedMessageByType(String type){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Newest row of this type by id whose createTime is set, or null when there is none.
		List<PushMessage> list=downInfoDao.queryBuilder()
				.where(PushMessageDao.Properties.SendMsgType.eq(type),PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId),PushMessageDao.Properties.CreateTime.notEq(""))
				.orderDesc(PushMessageDao.Properties.Id)
				.limit(1)
				.list();
		// The notEq filter also drops rows whose createTime is NULL, because a comparison with
		// NULL is never true in SQL; limit(1) leaves at most this one row.
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
	
	/**
	 * 根据业务推送类型批量获取
	 * @param type1
	 * @param type2
	 * @param type3
	 * @param type4
	 * @param type5
	 */
	public PushMessage getMessageByTypes(String type1,String type2,String type3,String type4,String type5){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		QueryBuilder<PushMessage> qb=downInfoDao.queryBuilder();
		// Conditions given to where are ANDed, and whereOr adds one OR group ANDed with them:
		// owner AND project AND (type1 OR type2 OR type3 OR type4 OR type5).
		qb.where(PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId));
		qb.whereOr(PushMessageDao.Properties.SendMsgType.eq(type1),PushMessageDao.Properties.SendMsgType.eq(type2),PushMessageDao.Properties.SendMsgType.eq(type3),PushMessageDao.Properties.SendMsgType.eq(type4),PushMessageDao.Properties.SendMsgType.eq(type5));
		qb.orderDesc(PushMessageDao.Properties.Id);
		List<PushMessage> list=qb.list();
		// Gives the newest row by id across all listed types; passing the same type twice only
		// repeats a condition.
		return list !=null&&list.size()>0 ?list.get(0):null;
	}
	
	/**
	 * 根据业务推送类型
	 * @param type
	 */
	public List<PushMessage> getMessagesByType(String type,int page){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Page 1 skips the newest 20 rows and returns positions 21 to 40; a page past the end
		// returns an empty list.
		List<PushMessage> list=downInfoDao.queryBuilder()
				.where(PushMessageDao.Properties.SendMsgType.eq(type),PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId))
				.orderDesc(PushMessageDao.Properties.Id)
				.offset(page*20)
				.limit(20)
				.list();
		return list;
	}
	
	/**
	 * 根据业务推送类型
	 * @param type1
	 * @param type2
	 * @param type3
	 * @param type4
	 * @param type5
	 * @param page
	 * @return
	 */
	public List<PushMessage> getMessagesByTypes(String type1,String type2,String type3,String type4,String type5,int page){
		DaoMaster daoMaster=new DaoMaster(getReadableDatabase());
		DaoSession daoSession=daoMaster.newSession();
		final PushMessageDao downInfoDao=daoSession.getPushMessageDao();
		String userId="",projectId="";
		User user = SPUtils.getObject(context, "login_user", User.class);
		if(user!=null&&user.getUserInfo()!=null){
			userId=user.getUserInfo().getEmployeeId();
			projectId=user.getUserInfo().getProjectCode();
		}
		// Same filter as getMessageByTypes, paged 20 rows at a time in descending id order; page 0
		// returns the newest 20 across the five types combined.
		QueryBuilder<PushMessage> qb=downInfoDao.queryBuilder();
		qb.where(PushMessageDao.Properties.Owner.eq(userId),PushMessageDao.Properties.Project.eq(projectId));
		qb.whereOr(PushMessageDao.Properties.SendMsgType.eq(type1),PushMessageDao.Properties.SendMsgType.eq(type2),PushMessageDao.Properties.SendMsgType.eq(type3),PushMessageDao.Properties.SendMsgType.eq(type4),PushMessageDao.Properties.SendMsgType.eq(type5));
		qb.orderDesc(PushMessageDao.Properties.Id);
		qb.offset(page*20);
		qb.limit(20);
		List<PushMessage> list=qb.list();
		return list;
	}
}
