// Stand-in for the location SDK's client, a device: getLocation delivers the device's current
// fix, or its error, which the host sets.
package com.bytedance.bdlocation.client

import com.bytedance.bdlocation.BDLocation

class BDLocationClient(val name: String) {

    interface Callback {
        fun onLocationChanged(location: BDLocation?)

        fun onError(error: BDLocationException?)
    }

    fun setLocationMode(mode: Int) = this

    fun setLocationTimeOut(timeoutMillis: Int) = this

    fun getLocation(callback: Callback) {
        val error = deviceError
        if (error != null) callback.onError(error) else callback.onLocationChanged(deviceFix)
    }

    fun stopLocation() {}

    companion object {
        /** The device's current fix; null when it has none. */
        @JvmStatic
        var deviceFix: BDLocation? = null

        /** When set, the device fails to locate with this error. */
        @JvmStatic
        var deviceError: BDLocationException? = null
    }
}
