package com.bytedance.ttgame.module.location.impl

import com.bytedance.bdlocation.BDLocation

/**
 * One device fix, or the reason there is none.
 */
interface LocationCallback {
    fun onGetLocation(location: BDLocation)

    fun onFailed(msg: String?)
}
