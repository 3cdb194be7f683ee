// Stand-in for the host's game SDK config service (login state), with the plain implementation
// the host registers: the host sets the logged-in user's unique id and access token.
package com.bytedance.ttgame.main.internal

interface IGameSdkConfigService {
    /** Empty or null while nobody is logged in. */
    val uniqueId: String?

    val accessToken: String?
}

class HostGameSdkConfig(override var uniqueId: String? = null, override var accessToken: String? = null) : IGameSdkConfigService
