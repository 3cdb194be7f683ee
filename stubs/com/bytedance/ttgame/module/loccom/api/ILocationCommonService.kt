// Stand-in for the host's common location service, with the plain implementation the host
// registers: it answers the Locations the host gives it.
package com.bytedance.ttgame.module.loccom.api

import android.content.Context
import com.bytedance.ttgame.sdk.module.location.model.Location

interface ILocationCommonService {
    fun getLocationByIpSync(context: Context): Location?

    fun getLocationInfo(context: Context): Location?
}

class HostLocationCommonService(var locationByIp: Location?, var locationInfo: Location?) : ILocationCommonService {
    override fun getLocationByIpSync(context: Context) = locationByIp

    override fun getLocationInfo(context: Context) = locationInfo
}
