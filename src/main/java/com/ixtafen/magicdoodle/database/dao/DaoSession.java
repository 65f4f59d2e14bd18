/*
 * Builds one greenDAO session over a Database. It gives each of the five DAOs its own copy of the
 * shared configuration, with an identity scope of the requested type, and builds the DAOs on those
 * copies. Each DAO is registered under its entity class, so the session's generic calls reach the
 * right DAO. clear() empties all five identity scopes, and the getters return the same DAO
 * instances for the life of the session.
 */
package com.ixtafen.magicdoodle.database.dao;

import com.ixtafen.magicdoodle.database.model.Color;
import com.ixtafen.magicdoodle.database.model.ColoringPicture;
import com.ixtafen.magicdoodle.database.model.MaskPicture;
import com.ixtafen.magicdoodle.database.model.ShinePicture;
import com.ixtafen.magicdoodle.database.model.Work;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Copies owned by this session; each holds the identity scope created in the constructor,
     * which clear() empties.
     */
    private final DaoConfig colorDaoConfig;
    private final DaoConfig coloringPictureDaoConfig;
    private final DaoConfig maskPictureDaoConfig;
    private final DaoConfig shinePictureDaoConfig;
    private final DaoConfig workDaoConfig;

    private final ColorDao colorDao;
    private final ColoringPictureDao coloringPictureDao;
    private final MaskPictureDao maskPictureDao;
    private final ShinePictureDao shinePictureDao;
    private final WorkDao workDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Each of the five DAO classes must be a key in daoConfigMap, or get returns null and
        // clone throws NullPointerException. Cloning lets initIdentityScope act on this session's
        // copy rather than the map's entry.
        colorDaoConfig = daoConfigMap.get(ColorDao.class).clone();
        colorDaoConfig.initIdentityScope(type);

        coloringPictureDaoConfig = daoConfigMap.get(ColoringPictureDao.class).clone();
        coloringPictureDaoConfig.initIdentityScope(type);

        maskPictureDaoConfig = daoConfigMap.get(MaskPictureDao.class).clone();
        maskPictureDaoConfig.initIdentityScope(type);

        shinePictureDaoConfig = daoConfigMap.get(ShinePictureDao.class).clone();
        shinePictureDaoConfig.initIdentityScope(type);

        workDaoConfig = daoConfigMap.get(WorkDao.class).clone();
        workDaoConfig.initIdentityScope(type);

        // The configs are prepared first because each DAO is built from its config; passing this
        // links every DAO to this session.
        colorDao = new ColorDao(colorDaoConfig, this);
        coloringPictureDao = new ColoringPictureDao(coloringPictureDaoConfig, this);
        maskPictureDao = new MaskPictureDao(maskPictureDaoConfig, this);
        shinePictureDao = new ShinePictureDao(shinePictureDaoConfig, this);
        workDao = new WorkDao(workDaoConfig, this);

        // Registering by entity class lets the session find the DAO from an object's class, so a
        // Work goes to workDao.
        registerDao(Color.class, colorDao);
        registerDao(ColoringPicture.class, coloringPictureDao);
        registerDao(MaskPicture.class, maskPictureDao);
        registerDao(ShinePicture.class, shinePictureDao);
        registerDao(Work.class, workDao);
    }
    
    /**
     * Drops the entities each identity scope has cached, so later loads are no longer answered
     * from memory; database rows are not touched.
     */
    public void clear() {
        colorDaoConfig.clearIdentityScope();
        coloringPictureDaoConfig.clearIdentityScope();
        maskPictureDaoConfig.clearIdentityScope();
        shinePictureDaoConfig.clearIdentityScope();
        workDaoConfig.clearIdentityScope();
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public ColoringPictureDao getColoringPictureDao() {
        return coloringPictureDao;
    }

    public MaskPictureDao getMaskPictureDao() {
        return maskPictureDao;
    }

    public ShinePictureDao getShinePictureDao() {
        return shinePictureDao;
    }

    public WorkDao getWorkDao() {
        return workDao;
    }

}
