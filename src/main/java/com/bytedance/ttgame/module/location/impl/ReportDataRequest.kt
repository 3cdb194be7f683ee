package com.bytedance.ttgame.module.location.impl

import androidx.annotation.Keep

/**
 * 上报数据请求类
 */
@Keep
data class ReportDataRequest(
    var dataSet: String,

    /**
     * 应用ID
     */
    var appId: String? = null,

    var accessToken: String? = null,

    /**
     * 上报的point
     */
    var points: List<Point>? = null
)
