// Stand-in for the Retrofit fork's response: the status code, the converted body on 2xx, the raw
// text of the answer otherwise.
package com.bytedance.retrofit2

class SsResponse<T>(private val code: Int, private val body: T?, private val errorBody: String?) {
    fun code() = code

    fun body() = body

    fun errorBody() = errorBody

    fun isSuccessful() = code in 200..299
}
