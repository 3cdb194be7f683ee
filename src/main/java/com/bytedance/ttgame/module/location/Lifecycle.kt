package com.bytedance.ttgame.module.location

import android.app.Application
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.impl.LocationServiceCom

/**
 * Module lifecycle of the location module; initializes the location SDK on init.
 */
class Lifecycle : ModuleLifecycle {

    /**
     * Stored statically so other classes in this module can reach the context after init; stays
     * null until onInit has run.
     */
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // The cast assumes the registered ILocationService is this module's LocationServiceCom; any
        // other implementation throws ClassCastException here.
        val locationService = ModuleManager.getService(
            ILocationService::class.java
        )
        (locationService as LocationServiceCom).initLocationSDK(subModuleContext.appContext as Application)
    }

}
