/*
 * Checks the device-location calls of ILocationService on a host from
 * LocationModuleExample.startHost. Where permission is missing, the module starts
 * ProxyPermissionActivity and answerPermissionPrompt plays the user's answer; grantedHost grants
 * the permissions up front so requests answer without a prompt. Each result is awaited through
 * TestCallback.
 */
package com.bytedance.ttgame.module.location

import android.Manifest
import android.os.Looper
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationConfig
import com.bytedance.bdlocation.client.BDLocationException
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.DEVICE_FIX
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.LOCATION_BY_IP
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.LOCATION_INFO
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.startHost
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    /**
     * Looked up on each use, so it is the service registered by the latest startHost.
     */
    private val service get() = ModuleManager.getService(ILocationService::class.java)!!

    @Test
    fun startAppliesLocationSettingsAndKeepsAbsentKeys() {
        // Set against what the settings should produce, so each assertion proves a change: upload
        // off before report_at_start 1, uploadPoi on before report_poi_max 0, and uploadGPS on
        // with no report_gps key at all.
        BDLocationConfig.setUpload(false)
        BDLocationConfig.setUploadPoi(true)
        BDLocationConfig.setIsUploadGPS(true)
        val settings = JSONObject().put("report_at_start", 1).put("report_poi_max", 0)
            .put("report_interval_seconds", 60).put("report_wifi_max", 5)
        val host = startHost(JSONObject().put("locationsdk", settings))

        assertEquals(host.activity.application, Lifecycle.moduleContext!!.appContext)
        assertTrue(BDLocationConfig.upload)
        assertFalse(BDLocationConfig.uploadPoi)
        // Seconds are turned into milliseconds: 60 × 1000 = 60_000.
        assertEquals(60_000L, BDLocationConfig.uploadInterval)
        assertEquals(5, BDLocationConfig.wifiNum)
        assertTrue("report_gps is absent, so its value stays", BDLocationConfig.uploadGPS)
    }

    @Test
    fun currentLocationAsksPermissionThenGivesTheFix() {
        val host = startHost(null)
        val callback = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, callback)
        // error ?: result is null only when neither method has run, so the callback did not answer
        // before the prompt.
        assertNull("nothing before the prompt is answered", callback.error ?: callback.result)

        answerPermissionPrompt(host, granted = true)

        val result = callback.await().result!!
        assertEquals(0, result.code)
        assertEquals(DEVICE_FIX.latitude, result.location!!.latitude, 0.0)
        assertEquals(DEVICE_FIX.longitude, result.location!!.longitude, 0.0)
        // cityAsci comes from the fix's cityAsciName and district from its district.
        assertEquals("Beijing", result.location!!.cityAsci)
        assertEquals("东城区", result.location!!.district)
    }

    @Test
    fun geoNameIdsAreCopiedOnlyWhenWhitelisted() {
        // The permissions are already granted, so no prompt is answered and await returns the fix
        // directly.
        val host = grantedHost()
        val plain = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, plain)
        // Without the white list the ids stay at 0 even though the fix has them.
        assertEquals(0L, plain.await().result!!.location!!.cityGeoNameId)

        // The flag is changed on the same running host, so the next request has to read it anew.
        host.main.whiteListed = true
        val listed = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, listed)
        val location = listed.await().result!!.location!!
        assertEquals(DEVICE_FIX.countryId, location.countryGeoNameId)
        assertEquals(DEVICE_FIX.subdivisionId, location.administrativeAreaGeoNameId)
        assertEquals(DEVICE_FIX.cityId, location.cityGeoNameId)
        assertEquals(DEVICE_FIX.districtId, location.districtGeoNameId)
    }

    @Test
    fun deniedPermissionGives211001() {
        val host = startHost(null)
        val callback = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, callback)
        answerPermissionPrompt(host, granted = false)
        assertEquals(-211001, callback.await().error!!.code)
    }

    @Test
    fun locationErrorCodeIsPrefixedWith21OrFallsBackTo211005() {
        val host = grantedHost()
        // A numeric SDK code is joined after -21: "5001" gives -215001, and the SDK's message is
        // kept.
        BDLocationClient.deviceError = BDLocationException("5001", "timed out")
        val numeric = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, numeric)
        assertEquals(-215001, numeric.await().error!!.code)
        assertEquals("timed out", numeric.error!!.message)

        // "E_NET" is not a number, so it cannot be joined and the fallback -211005 is used.
        BDLocationClient.deviceError = BDLocationException("E_NET", "no network")
        val other = TestCallback<LocationDataResult>()
        service.requestAndUpdateCurrentLocation(host.activity, other)
        assertEquals(-211005, other.await().error!!.code)
    }

    @Test
    fun locationByIpComesFromTheCommonService() {
        val host = startHost(null)
        // No permission is granted on this host, yet the value comes straight back as it was put
        // into the common service.
        assertEquals(LOCATION_BY_IP, service.getLocationByIp(host.activity))
    }

    @Test
    fun locationInfoComesFromTheCommonService() {
        val host = startHost(null)
        assertEquals(LOCATION_INFO, service.getLocationInfo(host.activity))
    }

    companion object {
        /** A started host whose user has granted the location permissions. */
        fun grantedHost() = startHost(null).also {
            // Fine and coarse location are granted on the application's shadow before any request.
            shadowOf(it.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        /** Answers the prompt the module started, as the user would. */
        fun answerPermissionPrompt(host: LocationModuleExample.Host, granted: Boolean) {
            val intent = shadowOf(host.activity).nextStartedActivity
            assertEquals(ProxyPermissionActivity::class.java.name, intent.component!!.className)
            // Built from that intent, so the permissions and result_receiver extras reach
            // onCreate, which asks for them.
            val prompt = Robolectric.buildActivity(ProxyPermissionActivity::class.java, intent).setup().get()
            val asked = shadowOf(prompt).lastRequestedPermission
            // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one per asked
            // permission.
            val answer = IntArray(asked.requestedPermissions.size) { if (granted) 0 else -1 }
            // Called by hand because nothing plays the system dialog; the activity then sends the
            // results and finishes.
            prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer)
            assertTrue(prompt.isFinishing)
            // Runs what the answer posted to the main thread before the test awaits the callback.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
