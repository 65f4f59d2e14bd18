/*
 * Application base class whose getResources returns a ResourcesX instance created lazily from the
 * application.
 */
package com.ixtafen.sdkx

import android.app.Application
import android.content.res.Resources

@InternalApi
open class AppX : Application() {
    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources {
        return resourcesX
    }
}
