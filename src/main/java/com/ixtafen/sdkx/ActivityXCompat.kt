/*
 * AppCompat counterpart of ActivityX: getResources returns a ResourcesX instance that is created
 * lazily on first use and then reused.
 */
package com.ixtafen.sdkx

import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity

@InternalApi
open class ActivityXCompat : AppCompatActivity() {
    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources {
        return resourcesX
    }
}
