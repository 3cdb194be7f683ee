// Stand-in for the host's settings service, with the plain implementation the host registers:
// it hands over the settings JSONObject the host holds.
package com.bytedance.ttgame.main.internal.settings

import org.json.JSONObject

interface IGsdkSettingsService {
    /** A null id asks for all of the app's settings. */
    fun initAPPSettings(settingsId: String?): IAppSettings
}

interface IAppSettings {
    fun requestAPPSettings(listener: SettingsListener)
}

fun interface SettingsListener {
    fun onSettingsFetched(settings: JSONObject?)
}

class HostSettingsService(var settings: JSONObject?) : IGsdkSettingsService, IAppSettings {
    override fun initAPPSettings(settingsId: String?) = this

    override fun requestAPPSettings(listener: SettingsListener) = listener.onSettingsFetched(settings)
}
