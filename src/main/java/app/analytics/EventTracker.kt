/*
 * Records analytics events and user properties in a local greenDAO database from a background
 * RxJava worker. init runs initDatabase on a new thread, which creates the worker, then opens the
 * "ew_event" database and gives one DAO session to the three services. logEvent and
 * setUserProperty only schedule work on that worker, so any call made while it is still null is
 * dropped. Each event row is inserted first, and its row id links its parameter rows.
 */
package app.analytics

import android.app.Application
import app.database.entity.EventEntity
import app.database.entity.EventParamEntity
import app.database.entity.UserPropertyEntity
import app.database.service.EventParamService
import app.database.service.EventService
import app.database.service.UserPropertyService
import com.ixtafen.event.database.dao.DaoMaster
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object EventTracker {

    private var worker: Scheduler.Worker? = null
    private var eventService: EventService? = null
    private var eventParamService: EventParamService? = null
    private var userPropertyService: UserPropertyService? = null

    private fun initDatabase(application: Application) {
        try {
            // Skip setup when the RxJava schedulers class cannot be loaded
            Schedulers::class.java
        } catch (error: Throwable) {
            return
        }

        // The worker is created before the services, so a task that runs in between finds null
        // services and stores nothing; a Worker runs its tasks one at a time.
        worker = Schedulers.io().createWorker()

        val daoMaster = DaoMaster(EventDbHelper(application).writableDatabase)
        val daoSession = daoMaster.newSession()

        eventService = EventService(daoSession)
        eventParamService = EventParamService(daoSession)
        userPropertyService = UserPropertyService(daoSession)
    }

    private fun recordEvent(eventName: String, internal: Int, params: Map<String, Any>?) {
        val now = System.currentTimeMillis()

        val event = EventEntity(eventName, now, 0, internal)
        val eventService = eventService
        val id = eventService?.insert(event) ?: return

        // A null map stores the event without parameters.
        val params = params ?: return
        val eventParamService = eventParamService ?: return

        val eventParams = ArrayList<EventParamEntity>(params.size)
        for ((key, value) in params) {
            // Int is widened to Long and Float to Double, so mapOf("count" to 3, "ratio" to 0.5f)
            // stores 3L and 0.5; any other type is stored as its toString text.
            val param = when (value) {
                is String -> EventParamEntity(key, value, id, eventName, now, 0)
                is Int -> EventParamEntity(key, value.toLong(), id, eventName, now, 0)
                is Long -> EventParamEntity(key, value, id, eventName, now, 0)
                is Float -> EventParamEntity(key, value.toDouble(), id, eventName, now, 0)
                is Double -> EventParamEntity(key, value, id, eventName, now, 0)
                is Boolean -> EventParamEntity(key, value, id, eventName, now, 0)
                else -> EventParamEntity(key, value.toString(), id, eventName, now, 0)
            }
            eventParams.add(param)
        }
        // insertInTx writes all the parameters in one transaction.
        eventParamService.insertAll(eventParams)
    }

    private fun recordUserProperty(name: String, value: String?, internal: Int) {
        val now = System.currentTimeMillis()
        val property = UserPropertyEntity(name, value, now, 0, internal)
        val userPropertyService = userPropertyService
        userPropertyService?.insert(property)
    }

    fun init(application: Application) {
        // init returns before the database is open.
        Thread {
            initDatabase(application)
        }.start()
    }

    fun logEvent(event: String, params: Map<String, Any>?, internal: Int) {
        worker?.schedule {
            recordEvent(event, internal, params)
        }
    }

    fun setUserProperty(name: String, value: String?, internal: Int) {
        worker?.schedule {
            recordUserProperty(name, value, internal)
        }
    }

    private class EventDbHelper(application: Application) : DaoMaster.OpenHelper(application, "ew_event", null)
}
