// Stand-in for the SDK's POI server: the JDK's HTTP server on loopback, at the host and port of
// the base URL, answering the report, near and delete paths with Response-shaped JSON
// ({"code": 0, "message", "data"} on success). Points are kept in memory by data set and primary key.
package com.bytedance.ttgame.sdk.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class PoiServer(baseUrl: String) {
    private val dataSets = HashMap<String, MutableMap<String, JsonObject>>()
    private val server: HttpServer

    init {
        val uri = URI(baseUrl)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
        server.createContext(uri.path + "gsdk/lbs/poi/report") { handle(it, ::report) }
        server.createContext(uri.path + "gsdk/lbs/poi/near") { handle(it, ::near) }
        server.createContext(uri.path + "gsdk/lbs/poi/delete") { handle(it, ::delete) }
        server.start()
    }

    private fun handle(exchange: HttpExchange, action: (JsonObject) -> JsonElement?) {
        val request = JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject
        val answer = JsonObject()
        val token = request.get("accessToken")
        if (token == null || token.isJsonNull || token.asString.isEmpty()) {
            answer.addProperty("code", 10001)
            answer.addProperty("message", "access token is required")
        } else {
            val data = synchronized(dataSets) { action(request) }
            answer.addProperty("code", 0)
            answer.addProperty("message", "success")
            answer.add("data", data)
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun points(request: JsonObject) = dataSets.getOrPut(request.get("dataSet").asString) { HashMap() }

    private fun report(request: JsonObject): JsonElement? {
        val points = points(request)
        request.getAsJsonArray("points")?.forEach { points[it.asJsonObject.get("primaryKey").asString] = it.asJsonObject }
        return null
    }

    private fun near(request: JsonObject): JsonElement {
        val center = request.getAsJsonObject("latLng")
        val filters = request.getAsJsonArray("filter") ?: JsonArray()
        val minDistance = request.get("minDistance").asDouble
        val maxDistance = request.get("maxDistance").asDouble
        val found = points(request).values.map { point ->
            point to distance(center, point.getAsJsonObject("latLng"))
        }.filter { (point, distance) ->
            distance in minDistance..maxDistance &&
                filters.all { filter -> matches(point.getAsJsonObject("properties"), filter.asJsonObject) }
        }.sortedBy { it.second }.take(request.get("num").asInt)
        val result = JsonArray()
        found.forEach { (point, distance) ->
            val latLng = point.getAsJsonObject("latLng")
            result.add(JsonObject().apply {
                add("primaryKey", point.get("primaryKey"))
                add("properties", point.get("properties"))
                add("longitude", latLng.get("longitude"))
                add("latitude", latLng.get("latitude"))
                addProperty("distance", distance)
            })
        }
        return JsonObject().apply { add("points", result) }
    }

    private fun matches(properties: JsonObject?, filter: JsonObject): Boolean =
        properties?.get(filter.get("key").asString)?.asString == filter.get("value").asString

    private fun delete(request: JsonObject): JsonElement? {
        val points = points(request)
        request.getAsJsonArray("primaryKeys").forEach { points.remove(it.asString) }
        return null
    }

    /** Great-circle distance in meters, by the haversine formula on the mean Earth radius. */
    private fun distance(a: JsonObject, b: JsonObject): Double {
        val lat1 = Math.toRadians(a.get("latitude").asDouble)
        val lat2 = Math.toRadians(b.get("latitude").asDouble)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(b.get("longitude").asDouble - a.get("longitude").asDouble)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h))
    }

    private companion object {
        const val EARTH_RADIUS_METERS = 6_371_008.8
    }
}
