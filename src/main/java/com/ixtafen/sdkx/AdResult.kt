package com.ixtafen.sdkx

/**
 * How a shown ad ended.
 */
enum class AdResult {
    CLOSED, REWARDED, FAILED
}
