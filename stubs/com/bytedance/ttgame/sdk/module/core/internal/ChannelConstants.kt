// Stand-in for the host's channel constants: the SDK server's URL comes from the system property
// gsdk.server.url, on loopback by default, where the POI server stand-in listens.
package com.bytedance.ttgame.sdk.module.core.internal

object ChannelConstants {
    @JvmField
    val GSDK_SERVER_URL: String = System.getProperty("gsdk.server.url", "http://127.0.0.1:18180/")
}
