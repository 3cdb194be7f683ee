// Stand-in for the host's main internal service, with the plain implementation the host
// registers: the app id and geo name id whitelist the host sets, and an executor running each task.
package com.bytedance.ttgame.main.internal

import java.util.concurrent.Executor

interface IMainInternalService {
    fun getSdkConfig(): SdkConfig

    fun getExecutor(type: Int): Executor

    fun geoNameIdWhiteList(): Boolean
}

class SdkConfig(@JvmField var appId: String? = null)

class HostMainInternalService(appId: String, var whiteListed: Boolean = false) : IMainInternalService {
    private val sdkConfig = SdkConfig(appId)

    override fun getSdkConfig() = sdkConfig

    override fun getExecutor(type: Int) = Executor { it.run() }

    override fun geoNameIdWhiteList() = whiteListed
}
