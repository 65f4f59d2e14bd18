/*
 * Stores user property entities through BaseService, which finds UserPropertyDao by the entity
 * type argument.
 */
package app.database.service

import app.database.entity.UserPropertyEntity
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.UserPropertyDao

internal class UserPropertyService(daoSession: DaoSession) : BaseService<UserPropertyEntity, UserPropertyDao>(daoSession)
