package com.ixtafen.sdkx

/**
 * The services that events and user properties go to.
 */
enum class EventEndPoint {
    YF, FIREBASE, ADJUST, UMENG
}
