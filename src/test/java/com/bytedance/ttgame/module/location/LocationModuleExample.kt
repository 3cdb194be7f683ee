/*
 * Builds the host side of the location module under Robolectric and starts it, for this class's
 * own test and for the other test classes, which call startHost before each check. startHost
 * registers host services in ModuleManager, creates the POI server once, resets the device's fix
 * and error in BDLocationClient's static fields and runs Lifecycle.onInit. The returned Host
 * exposes the activity and the login and main services, so a test can change them after start.
 */
package com.bytedance.ttgame.module.location

import android.app.Activity
import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.main.internal.HostGameSdkConfig
import com.bytedance.ttgame.main.internal.HostMainInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.HostRetrofitService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.StdoutLogService
import com.bytedance.ttgame.main.internal.settings.HostSettingsService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.impl.LocationServiceCom
import com.bytedance.ttgame.module.loccom.api.HostLocationCommonService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.location.model.Location
import com.bytedance.ttgame.sdk.server.PoiServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the location module as its host does: `mvn -q test -Dtest=LocationModuleExample`. The
 * module's start log shows on standard output.
 */
@RunWith(RobolectricTestRunner::class)
class LocationModuleExample {

    /**
     * Asserts nothing: it passes when startup throws no exception.
     */
    @Test
    fun start() {
        // Settings sit under the "locationsdk" key; LocationServiceTest shows
        // report_interval_seconds 60 becoming an upload interval of 60_000 ms.
        startHost(JSONObject().put("locationsdk", JSONObject().put("report_at_start", 1).put("report_interval_seconds", 60)))
    }

    /** What the host hands the module, for the caller to change. */
    class Host(
        val activity: Activity,
        val login: HostGameSdkConfig,
        val main: HostMainInternalService,
    )

    companion object {
        /** The device's fix: Tian'anmen Square, Beijing. */
        val DEVICE_FIX = BDLocation(
            longitude = 116.3975, latitude = 39.9087, country = "中国", countryCode = "CN",
            administrativeArea = "北京市", city = "北京市", district = "东城区", countryAsciName = "China",
            subdivisionAsciName = "Beijing", cityAsciName = "Beijing", districtAsciName = "Dongcheng",
            countryId = 1814991, subdivisionId = 2038349, cityId = 1816670, districtId = 2037910,
        )
        /**
         * Two different cities, so a test can tell whether getLocationByIp or getLocationInfo
         * answered; both go into the common service below.
         */
        val LOCATION_BY_IP = Location(country = "中国", countryCode = "CN", city = "上海市", latitude = 31.23, longitude = 121.47)
        val LOCATION_INFO = Location(country = "中国", countryCode = "CN", city = "广州市", latitude = 23.13, longitude = 113.26)

        /**
         * Created by the first startHost and kept for every later call in the same class loader.
         */
        private var poiServer: PoiServer? = null

        /** The host's part: registers its services and the module's, then starts the module. */
        @JvmStatic
        fun startHost(settings: JSONObject?): Host {
            // The logger first: LocationServiceCom takes it when its class loads.
            ModuleManager.registerService(ISdkMonitorLogService::class.java, StdoutLogService())
            ModuleManager.registerService(IGsdkSettingsService::class.java, HostSettingsService(settings))
            // The login and main objects go into the returned Host, so tests can clear uniqueId or
            // accessToken or set whiteListed after start.
            val login = HostGameSdkConfig("user-1", "token-1")
            ModuleManager.registerService(IGameSdkConfigService::class.java, login)
            val main = HostMainInternalService("app-1")
            ModuleManager.registerService(IMainInternalService::class.java, main)
            ModuleManager.registerService(ILocationCommonService::class.java, HostLocationCommonService(LOCATION_BY_IP, LOCATION_INFO))
            // The POI server is bound to the same base URL that Request's paths are relative to.
            if (poiServer == null) poiServer = PoiServer(ChannelConstants.GSDK_SERVER_URL)
            ModuleManager.registerService(IRetrofitService::class.java, HostRetrofitService())
            // The location service is registered last; PoiServiceTest likewise registers a fresh
            // LocationServiceCom after replacing IRetrofitService.
            ModuleManager.registerService(ILocationService::class.java, LocationServiceCom())

            // setup() drives the activity through create, start and resume, so it can start the
            // permission activity and be inspected through its shadow.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // Both fields are static and tests change them, so each start puts back the default
            // fix and clears the error.
            BDLocationClient.deviceFix = DEVICE_FIX
            BDLocationClient.deviceError = null
            // LocationServiceTest checks that the module context keeps this application as its
            // appContext.
            Lifecycle().onInit(SubModuleContext(activity.application))
            return Host(activity, login, main)
        }
    }
}
