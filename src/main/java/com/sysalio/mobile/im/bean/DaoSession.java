/*
 * Holds one greenDAO session over a database and hands out the DAOs for EaseUser and
 * InviteMessage. The constructor copies each DAO's config from the shared map, sets up an identity
 * scope of the given type, creates the DAO and registers it by entity class. clear() empties both
 * identity scopes so cached entities are dropped.
 */
package com.sysalio.mobile.im.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig easeUserDaoConfig;
    private final DaoConfig inviteMessageDaoConfig;

    private final EaseUserDao easeUserDao;
    private final InviteMessageDao inviteMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with other sessions built from the
        // same config map.
        easeUserDaoConfig = daoConfigMap.get(EaseUserDao.class).clone();
        easeUserDaoConfig.initIdentityScope(type);

        inviteMessageDaoConfig = daoConfigMap.get(InviteMessageDao.class).clone();
        inviteMessageDaoConfig.initIdentityScope(type);

        easeUserDao = new EaseUserDao(easeUserDaoConfig, this);
        inviteMessageDao = new InviteMessageDao(inviteMessageDaoConfig, this);

        registerDao(EaseUser.class, easeUserDao);
        registerDao(InviteMessage.class, inviteMessageDao);
    }
    
    public void clear() {
        easeUserDaoConfig.clearIdentityScope();
        inviteMessageDaoConfig.clearIdentityScope();
    }

    public EaseUserDao getEaseUserDao() {
        return easeUserDao;
    }

    public InviteMessageDao getInviteMessageDao() {
        return inviteMessageDao;
    }

}
