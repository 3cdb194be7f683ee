/*
 * Joins map entries as key:value, each followed by a comma; a null map gives an empty string.
 */
package com.bytedance.ttgame.module.location.impl

internal fun map2String(map: Map<String, Any>?): String{
    val builder = StringBuilder()
    map?.forEach { entry ->
        builder.append(entry.key + ':' + entry.value + ',')
    }
    return builder.toString()
}
