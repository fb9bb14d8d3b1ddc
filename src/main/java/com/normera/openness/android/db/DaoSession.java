/*
 * Holds one greenDAO session over a database. For each of the eight entity types it clones the
 * shared DAO configuration, gives the clone its own identity scope, builds the DAO on it and
 * registers that DAO under its entity class. The util classes get a new session per call from a
 * DaoMaster and take one DAO from it through a getter. clear empties every identity scope, so
 * later loads no longer return cached objects.
 */
package com.normera.openness.android.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each one carries this session's identity scope.
     */
    private final DaoConfig attendanceCarDaoConfig;
    private final DaoConfig channelGroupDaoConfig;
    private final DaoConfig channelMessageDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig cookieResulteDaoConfig;
    private final DaoConfig loginBeanDaoConfig;
    private final DaoConfig pushMessageDaoConfig;
    private final DaoConfig stepCountDaoConfig;

    /**
     * One DAO per entity type, built on the configs above and bound to this session.
     */
    private final AttendanceCarDao attendanceCarDao;
    private final ChannelGroupDao channelGroupDao;
    private final ChannelMessageDao channelMessageDao;
    private final ContactDao contactDao;
    private final CookieResulteDao cookieResulteDao;
    private final LoginBeanDao loginBeanDao;
    private final PushMessageDao pushMessageDao;
    private final StepCountDao stepCountDao;

    /**
     * daoConfigMap must hold a config for each of the eight DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope gives the copy its own cache of the requested scope type, so sessions
        // do not share cached entities through the shared map.
        attendanceCarDaoConfig = daoConfigMap.get(AttendanceCarDao.class).clone();
        attendanceCarDaoConfig.initIdentityScope(type);

        channelGroupDaoConfig = daoConfigMap.get(ChannelGroupDao.class).clone();
        channelGroupDaoConfig.initIdentityScope(type);

        channelMessageDaoConfig = daoConfigMap.get(ChannelMessageDao.class).clone();
        channelMessageDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        cookieResulteDaoConfig = daoConfigMap.get(CookieResulteDao.class).clone();
        cookieResulteDaoConfig.initIdentityScope(type);

        loginBeanDaoConfig = daoConfigMap.get(LoginBeanDao.class).clone();
        loginBeanDaoConfig.initIdentityScope(type);

        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        stepCountDaoConfig = daoConfigMap.get(StepCountDao.class).clone();
        stepCountDaoConfig.initIdentityScope(type);

        // Built only after every config is set up, so each DAO starts with its identity scope in
        // place.
        attendanceCarDao = new AttendanceCarDao(attendanceCarDaoConfig, this);
        channelGroupDao = new ChannelGroupDao(channelGroupDaoConfig, this);
        channelMessageDao = new ChannelMessageDao(channelMessageDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        cookieResulteDao = new CookieResulteDao(cookieResulteDaoConfig, this);
        loginBeanDao = new LoginBeanDao(loginBeanDaoConfig, this);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        stepCountDao = new StepCountDao(stepCountDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO from an
        // object's class.
        registerDao(AttendanceCar.class, attendanceCarDao);
        registerDao(ChannelGroup.class, channelGroupDao);
        registerDao(ChannelMessage.class, channelMessageDao);
        registerDao(Contact.class, contactDao);
        registerDao(CookieResulte.class, cookieResulteDao);
        registerDao(LoginBean.class, loginBeanDao);
        registerDao(PushMessage.class, pushMessageDao);
        registerDao(StepCount.class, stepCountDao);
    }
    
    /**
     * Drops cached entities of every type; rows in the database are not touched.
     */
    public void clear() {
        attendanceCarDaoConfig.clearIdentityScope();
        channelGroupDaoConfig.clearIdentityScope();
        channelMessageDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        cookieResulteDaoConfig.clearIdentityScope();
        loginBeanDaoConfig.clearIdentityScope();
        pushMessageDaoConfig.clearIdentityScope();
        stepCountDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the DAOs created in the constructor; each returns the same instance for
     * the life of the session.
     */
    public AttendanceCarDao getAttendanceCarDao() {
        return attendanceCarDao;
    }

    public ChannelGroupDao getChannelGroupDao() {
        return channelGroupDao;
    }

    public ChannelMessageDao getChannelMessageDao() {
        return channelMessageDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public CookieResulteDao getCookieResulteDao() {
        return cookieResulteDao;
    }

    public LoginBeanDao getLoginBeanDao() {
        return loginBeanDao;
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public StepCountDao getStepCountDao() {
        return stepCountDao;
    }

}
