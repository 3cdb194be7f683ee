package com.bytedance.ttgame.module.location.impl

import androidx.annotation.Keep

/**
 * 删除数据请求
 */
@Keep
data class DelDataRequest(
    var dataSet: String,

    /**
     * 应用ID
     */
    var appId: String? = null,

    var accessToken: String? = null,

    var primaryKeys: List<String>,
)
