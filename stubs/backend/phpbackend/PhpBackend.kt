// Stand-in for the app's PHP backend (can't be had here): an in-memory replacement answering the paths of UserServices.
// HTTP server (JDK HttpServer + Gson): routing by last path segment, JSON and multipart bodies, uploads, main().
package phpbackend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

internal class Req(val p: Map<String, String>, val images: List<String> = emptyList(), val video: String? = null) {
    operator fun get(key: String) = p[key] ?: ""
}

class PhpBackend(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val ref = Ref(baseUrl)
    private val ads = Ads(ref)
    private val uploads = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val routes = HashMap<String, (Req) -> JsonElement>().apply {
        for (c in CATEGORIES) {
            put(c.fetch) { ads.list(c, it, false) }
            put("${c.slug}_edit.php") { ads.list(c, it, true) }
            put("${c.slug}_post.php") { ads.create(c, it) }
            put(c.update) { ads.update(c, it) }
            put("${c.slug}_delete.php") { ads.delete(c, it) }
            put("${c.slug}_view.php") { ads.view(c, it) }
        }
        put("favorite.php", ads::favorite); put("Like.php", ads::like); put("update_sold.php", ads::sold)
        put("user_post.php", ads::saveUser); put("delete_user.php", ads::logout)
        put("city_fetch.php") { ref.cities }; put("web_city_fetch.php") { ref.webCities }
        put("province_fetch.php") { ref.provinces }; put("division_fetch.php") { ref.divisions }
        put("service.php") { ref.services }; put("banner.php") { ref.banners }; put("how_to_use.php") { ref.howToUse }
        put("users") { JsonArray() }
        put("boiler_rate.php") { ref.broilerLatest(Req(mapOf("user_id" to it["user_id"]))) }
        put("boiler_rate_by_date.php", ref::broilerLatest); put("broiler_rate_by_city.php", ref::broilerCity)
        put("boilerFavarourite_by_city.php", ref::starCity)
        put("odoc_rate.php") { ref.chickLatest(Req(mapOf("cat_id" to it["cat_id"]))) }
        put("odoc_rate_by_date.php", ref::chickLatest); put("odoc_rate_by_city.php", ref::chickCity)
        put("egg.php") { ref.eggLatest(Req(mapOf("cat_id" to it["cat_id"]))) }
        put("egg_rate_by_date.php", ref::eggLatest); put("egg_rate_by_city.php", ref::eggCity)
        put("mandi_rate.php") { ref.mandiLatest(Req(emptyMap())) }
        put("mandi_rate_of_lastyear.php", ref::mandiLatest); put("mandi_rate_by_city.php", ref::mandiCity)
    }

    init {
        server.createContext("/") { ex -> try { synchronized(this) { handle(ex) } } finally { ex.close() } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) = try {
        val segs = ex.requestURI.path.split('/').filter { it.isNotEmpty() }
        val name = segs.lastOrNull() ?: ""
        val route = routes[name]
        when {
            segs.size >= 2 && segs[segs.size - 2] == "uploads" -> uploads[name]?.let { (type, bytes) -> send(ex, 200, bytes, type) }
                ?: send(ex, 404, rd(false, "No such upload: $name"))
            route == null -> send(ex, 404, rd(false, "Unknown path: ${ex.requestURI.path}"))
            else -> send(ex, 200, runCatching { parse(ex) }.fold(route) { rd(false, "Bad request body: ${it.message}") })
        }
    } catch (e: Exception) {
        send(ex, 500, rd(false, "Server error: $e"))
    }

    private fun send(ex: HttpExchange, code: Int, body: JsonElement) =
        send(ex, code, gson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun text(v: JsonElement): String? =
        (if (v.isJsonNull) null else if (v.isJsonPrimitive) v.asString else v.toString())?.let { if (it == "null") "" else it }

    private fun parse(ex: HttpExchange): Req {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.startsWith("multipart/", true)) return multipart(body, type)
        if (String(body, Charsets.UTF_8).isBlank()) return Req(emptyMap())
        val json = JsonParser.parseString(String(body, Charsets.UTF_8))
        require(json.isJsonObject) { "expected a JSON object" }
        return Req(json.asJsonObject.entrySet().mapNotNull { (k, v) -> text(v)?.let { k to it } }.toMap())
    }

    private fun multipart(body: ByteArray, type: String): Req {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: error("no multipart boundary")
        val data = "\r\n".toByteArray() + body
        val delim = "\r\n--$boundary".toByteArray()
        val fields = LinkedHashMap<String, String>()
        val images = ArrayList<String>()
        var video: String? = null
        var pos = indexOf(data, delim, 0)
        while (pos >= 0 && pos + delim.size + 2 <= data.size && data[pos + delim.size] != '-'.code.toByte()) {
            val start = pos + delim.size + 2
            val next = indexOf(data, delim, start).takeIf { it >= 0 } ?: error("unterminated multipart body")
            val headEnd = indexOf(data, "\r\n\r\n".toByteArray(), start).takeIf { it in 0 until next } ?: error("bad part headers")
            val head = String(data, start, headEnd - start, Charsets.UTF_8)
            val content = data.copyOfRange(headEnd + 4, next)
            val name = Regex("""\bname="([^"]*)"""").find(head)?.groupValues?.get(1) ?: ""
            val file = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            if (file == null) fields[name] = String(content, Charsets.UTF_8).let { if (it == "null") "" else it }
            else if (content.isNotEmpty()) {
                val ctype = Regex("""(?i)content-type:\s*(\S+)""").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
                val stored = "${uploads.size + 1}-" + file.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_")
                uploads[stored] = ctype to content
                if (name.startsWith("video")) video = baseUrl + "uploads/" + stored else images += baseUrl + "uploads/" + stored
            }
            pos = next
        }
        return Req(fields, images, video)
    }

    private fun indexOf(data: ByteArray, pat: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pat.size) {
            for (j in pat.indices) if (data[i + j] != pat[j]) continue@outer
            return i
        }
        return -1
    }
}

fun main(args: Array<String>) {
    val backend = PhpBackend(args.getOrNull(0)?.toIntOrNull() ?: 8080)
    println(backend.baseUrl)
    Thread.currentThread().join()
}
