// Stand-in for the host SDK's location model that the location module fills in.
package com.bytedance.ttgame.sdk.module.location.model

data class Location(
    var country: String? = null,
    var countryCode: String? = null,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var disputed: Boolean = false,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var countryAsci: String? = null,
    var provinceAsci: String? = null,
    var cityAsci: String? = null,
    var districtAsci: String? = null,
    var countryGeoNameId: Long = 0,
    var administrativeAreaGeoNameId: Long = 0,
    var cityGeoNameId: Long = 0,
    var districtGeoNameId: Long = 0,
)
