/*
 * Contract for logging named events with optional parameters and for setting user properties.
 */
package app.log

interface StatsLogger {
    fun logEvent(name: String, params: Map<String, Any>?)
    fun setUserProperty(name: String, value: String)
}
