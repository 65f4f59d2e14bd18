/*
 * Empty interface with a shared NoOpCallbacks object that implements it.
 */
package app.util

interface Callbacks {
    object NoOpCallbacks : Callbacks
}
