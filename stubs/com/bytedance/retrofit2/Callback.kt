// Stand-in for the Retrofit fork's callback: a response, or the failure to get one.
package com.bytedance.retrofit2

interface Callback<T> {
    fun onResponse(call: Call<T>, response: SsResponse<T>)

    fun onFailure(call: Call<T>, t: Throwable)
}
