// Stand-in for the host's Retrofit service, with the plain implementation the host registers.
package com.bytedance.ttgame.main.internal.net

interface IRetrofitService {
    fun createNewRetrofit(baseUrl: String): IRetrofit
}

interface IRetrofit {
    fun <T> create(service: Class<T>): T
}

class HostRetrofitService : IRetrofitService {
    override fun createNewRetrofit(baseUrl: String): IRetrofit = HttpRetrofit(baseUrl)
}
