/*
 * Stores event parameter entities through the shared BaseService insert and batch methods.
 */
package app.database.service

import app.database.entity.EventParamEntity
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.EventParamDao

internal class EventParamService(daoSession: DaoSession) : BaseService<EventParamEntity, EventParamDao>(daoSession)
