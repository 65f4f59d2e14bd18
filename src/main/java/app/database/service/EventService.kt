/*
 * Stores event entities; BaseService finds EventDao from the first type argument.
 */
package app.database.service

import app.database.entity.EventEntity
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.EventDao

internal class EventService(daoSession: DaoSession) : BaseService<EventEntity, EventDao>(daoSession)
