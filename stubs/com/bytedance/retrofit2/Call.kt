// Stand-in for the Retrofit fork's call: one HTTP request, answered once through the Callback.
package com.bytedance.retrofit2

interface Call<T> {
    fun enqueue(callback: Callback<T>)
}
