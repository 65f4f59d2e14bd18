package com.ixtafen.sdkx

/**
 * The steps of the launch flow, in the order an app lists them.
 */
enum class LaunchAction {
    SHOW_POLICY, CHECK_PERMISSIONS, LOGIN, CHECK_REAL_NAME, CHECK_GAME_TIME
}
