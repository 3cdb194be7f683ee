// Stand-in for the host's Retrofit: each call of a service interface becomes a real HTTP request
// through the JDK's HttpURLConnection. @POST(path) is resolved against the base URL, or the @Url
// argument is; @Body is sent as JSON by Gson; @QueryMap is appended as the query; @FormUrlEncoded
// with @FieldMap makes the form body; @HeaderList gives request headers. @MaxLength, @ExtraInfo and
// @AddCommonParam are taken and change nothing here: this host adds no common parameters, has no
// extra info to carry and caps no response length.
package com.bytedance.ttgame.main.internal.net

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.google.gson.Gson
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class HttpRetrofit(private val baseUrl: String) : IRetrofit {
    private val gson = Gson()

    override fun <T> create(service: Class<T>): T =
        service.cast(Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            HttpCall<Any?>(method, args ?: emptyArray())
        })

    private inner class HttpCall<T>(method: Method, args: Array<Any?>) : Call<T> {
        private var url = URL(URL(baseUrl), method.getAnnotation(POST::class.java).value)
        private val headers = ArrayList<Header>()
        private var body = ""
        private val type: Type = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]

        init {
            var query = ""
            method.parameterAnnotations.forEachIndexed { i, annotations ->
                for (annotation in annotations) {
                    when (annotation) {
                        is Url -> url = URL(URL(baseUrl), args[i] as String)
                        is Body -> {
                            body = gson.toJson(args[i])
                            headers += Header("Content-Type", "application/json; charset=UTF-8")
                        }
                        is QueryMap -> query = form(args[i], true)
                        is FieldMap -> {
                            body = form(args[i], annotation.encode)
                            headers += Header("Content-Type", "application/x-www-form-urlencoded")
                        }
                        is HeaderList -> @Suppress("UNCHECKED_CAST") headers.addAll(args[i] as List<Header>)
                    }
                }
            }
            if (query.isNotEmpty()) url = URL("$url${if (url.query == null) "?" else "&"}$query")
        }

        private fun form(map: Any?, encode: Boolean) = (map as Map<*, *>).entries.joinToString("&") { (key, value) ->
            if (encode) URLEncoder.encode("$key", "UTF-8") + "=" + URLEncoder.encode("$value", "UTF-8") else "$key=$value"
        }

        override fun enqueue(callback: Callback<T>) {
            thread(name = "HttpRetrofit") {
                val response = try {
                    execute()
                } catch (e: Exception) {
                    callback.onFailure(this, e)
                    return@thread
                }
                callback.onResponse(this, response)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun execute(): SsResponse<T> {
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                headers.forEach { connection.setRequestProperty(it.name, it.value) }
                connection.outputStream.use { it.write(body.toByteArray()) }
                val code = connection.responseCode
                val text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.use { String(it.readBytes()) } ?: ""
                if (code !in 200..299) return SsResponse(code, null, text)
                return SsResponse(code, if (type == String::class.java) text as T else gson.fromJson<T>(text, type), null)
            } finally {
                connection.disconnect()
            }
        }
    }
}
