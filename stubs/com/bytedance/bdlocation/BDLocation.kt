// Stand-in for the location SDK's fix: coordinates with the place names and geo name ids.
package com.bytedance.bdlocation

data class BDLocation(
    val longitude: Double,
    val latitude: Double,
    val country: String? = null,
    val countryCode: String? = null,
    val administrativeArea: String? = null,
    val city: String? = null,
    val district: String? = null,
    @get:JvmName("getIsDisputed")
    val isDisputed: Boolean = false,
    val countryAsciName: String? = null,
    val subdivisionAsciName: String? = null,
    val cityAsciName: String? = null,
    val districtAsciName: String? = null,
    val countryId: Long = 0,
    val subdivisionId: Long = 0,
    val cityId: Long = 0,
    val districtId: Long = 0,
)
