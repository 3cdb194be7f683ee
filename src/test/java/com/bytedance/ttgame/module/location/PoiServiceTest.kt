/*
 * Checks the POI calls of ILocationService against the POI server that startHost starts, plus the
 * host's Retrofit service on its own. The report, nearCoordinates and delete helpers call the
 * service and block on TestCallback until the answer comes. Points are reported at whatever
 * BDLocationClient.deviceFix holds, so a test moves the fix between reports to place them.
 */
package com.bytedance.ttgame.module.location

import android.content.Context
import android.location.LocationManager
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.netwok.INetworkApiCopy
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.HttpRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.DEVICE_FIX
import com.bytedance.ttgame.module.location.LocationModuleExample.Companion.startHost
import com.bytedance.ttgame.module.location.LocationServiceTest.Companion.grantedHost
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter
import com.bytedance.ttgame.module.location.impl.LocationServiceCom
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PoiServiceTest {
    private val service get() = ModuleManager.getService(ILocationService::class.java)!!
    /**
     * Reported as properties and matched again by the filter kind=shop.
     */
    private val shop = mapOf("kind" to "shop")

    private fun report(host: LocationModuleExample.Host, dataSet: String, key: String, properties: Map<String, String>) =
        TestCallback<NoDataResult>().also { service.reportPoiData(host.activity, dataSet, key, properties, it) }.await()

    /**
     * Centres on DEVICE_FIX and asks for at most 10 points.
     */
    private fun nearCoordinates(dataSet: String, min: Double, max: Double, filter: List<PoiFilter>?) =
        TestCallback<NearPoiDataResult>().also {
            service.getNearPoiData(dataSet, min, max, DEVICE_FIX.longitude, DEVICE_FIX.latitude, 10, filter, it)
        }.await()

    private fun delete(dataSet: String, keys: List<String>) =
        TestCallback<NoDataResult>().also { service.deletePoiPoint(dataSet, keys, it) }.await()

    @Test
    fun reportedPointIsFoundNearTheDevice() {
        val host = grantedHost()
        assertEquals(0, report(host, "shops", "p1", shop).result!!.code)

        val near = TestCallback<NearPoiDataResult>()
        // The Activity overload searches from the current fix, 0 to 1000 m, with no filter.
        service.getNearPoiData(host.activity, "shops", 0.0, 1000.0, 10, null, near)
        val point = near.await().result!!.points!!.single()
        assertEquals("p1", point.primaryKey)
        assertEquals(shop, point.properties)
        assertEquals(DEVICE_FIX.latitude, point.latitude, 0.0)
        // Reported and searched at the same fix, so the distance is about 0.
        assertEquals(0.0, point.distance, 0.001)
    }

    @Test
    fun nearQueryWithCoordinatesKeepsRangeAndFilter() {
        val host = grantedHost()
        report(host, "range", "here", shop)
        // 0.0045° of latitude is about 500 m (one degree is about 111.2 km), and 0.045° about 5
        // km; startHost puts the fix back for the next test.
        BDLocationClient.deviceFix = DEVICE_FIX.copy(latitude = DEVICE_FIX.latitude + 0.0045)
        report(host, "range", "shop500m", shop)
        report(host, "range", "bank500m", mapOf("kind" to "bank"))
        BDLocationClient.deviceFix = DEVICE_FIX.copy(latitude = DEVICE_FIX.latitude + 0.045)
        report(host, "range", "shop5km", shop)

        // 100 to 1000 m with kind=shop keeps only shop500m: here is at 0 m, below the minimum,
        // bank500m fails the filter and shop5km lies beyond 1000 m.
        val points = nearCoordinates("range", 100.0, 1000.0, listOf(PoiFilter("kind", "shop"))).result!!.points!!
        assertEquals(listOf("shop500m"), points.map { it.primaryKey })
        assertEquals(500.4, points[0].distance, 1.0)
        // Without a filter all three shops come back nearest first, at 0, about 500 and about 5004
        // m; bank500m is dropped afterwards by the test itself.
        assertEquals(listOf("here", "shop500m", "shop5km"), nearCoordinates("range", 0.0, 10_000.0, null).result!!.points!!
            .filter { it.properties == shop }.map { it.primaryKey })
    }

    @Test
    fun deletedPointIsNoLongerNear() {
        val host = grantedHost()
        report(host, "deleted", "gone", shop)
        report(host, "deleted", "kept", shop)
        assertEquals(0, delete("deleted", listOf("gone")).result!!.code)
        // Both points sit at the fix, so 0 to 10 m would find both had the delete not taken.
        assertEquals(listOf("kept"), nearCoordinates("deleted", 0.0, 10.0, null).result!!.points!!.map { it.primaryKey })
    }

    /**
     * Exercises the Retrofit service directly, with no location service call.
     */
    @Test
    fun doPostSendsFormQueryAndHeadersAndReturnsTheBody() {
        startHost(null)
        // Port 0 lets the system pick a free port, read back from echo.address.port.
        val echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Echoes method, raw query, X-Game header and body, separated by spaces.
        echo.createContext("/echo") { exchange ->
            val text = "${exchange.requestMethod} ${exchange.requestURI.rawQuery} ${exchange.requestHeaders.getFirst("X-Game")} " +
                String(exchange.requestBody.readBytes())
            exchange.sendResponseHeaders(200, text.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(text.toByteArray()) }
        }
        echo.start()
        try {
            // doPost is given the full echo URL, which is where the request goes, not this base
            // URL.
            val api = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit("http://127.0.0.1:1/")
                .create(INetworkApiCopy::class.java)
            val body = CompletableFuture<String>()
            api.doPost(4096, "http://127.0.0.1:${echo.address.port}/echo", mapOf("page" to "1"), mapOf("name" to "a b&c"),
                listOf(Header("X-Game", "g1")), null, false).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: SsResponse<String>) { body.complete(response.body()) }

                override fun onFailure(call: Call<String>, t: Throwable) { body.completeExceptionally(t) }
            })
            // The field map is form-encoded, so the space becomes + and & becomes %26, while
            // page=1 travels in the query.
            assertEquals("POST page=1 g1 name=a+b%26c", body.get(10, TimeUnit.SECONDS))
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            echo.stop(0)
        }
    }

    @Test
    fun emptyInputFailsBeforeAnyPrompt() {
        val host = startHost(null)
        // Both calls fail on empty input with -211007, and no permission activity has been
        // started.
        assertEquals(-211007, report(host, "", "p1", shop).error!!.code)
        assertEquals(-211007, delete("shops", emptyList()).error!!.code)
        assertNull(shadowOf(host.activity).nextStartedActivity)
    }

    @Test
    fun gpsOffGives211002() {
        val host = grantedHost()
        val locationManager = host.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Permission is granted but the GPS provider is off, which the report rejects with
        // -211002.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(-211002, report(host, "shops", "p1", shop).error!!.code)
    }

    @Test
    fun notLoggedInGives211004() {
        val host = grantedHost()
        // Without a uniqueId both report and delete give -211004.
        host.login.uniqueId = null
        assertEquals(-211004, report(host, "shops", "p1", shop).error!!.code)
        assertEquals(-211004, delete("shops", listOf("p1")).error!!.code)
    }

    @Test
    fun serverErrorCodeGives211006And211009() {
        val host = grantedHost()
        // Without a token the server answers with an error code; the message is its code joined to
        // its text, and report gives -211006 while delete gives -211009.
        host.login.accessToken = null
        val reportError = report(host, "shops", "p1", shop).error!!
        assertEquals(-211006, reportError.code)
        assertEquals("10001access token is required", reportError.message)
        assertEquals(-211009, delete("shops", listOf("p1")).error!!.code)
    }

    @Test
    fun unreachableServerGives211003() {
        val host = grantedHost()
        // Takes a free port and closes the socket at once, so nothing listens there and connecting
        // fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        ModuleManager.registerService(IRetrofitService::class.java, object : IRetrofitService {
            override fun createNewRetrofit(baseUrl: String) = HttpRetrofit("http://127.0.0.1:$closedPort/")
        })
        // A fresh LocationServiceCom is registered after the swap; service finds it because it is
        // looked up on each use.
        ModuleManager.registerService(ILocationService::class.java, LocationServiceCom())
        assertEquals(-211003, report(host, "shops", "p1", shop).error!!.code)
    }
}
