// Stand-in for the app's PHP backend (can't be had here): an in-memory replacement answering the paths of UserServices.
// Reference lists and the four rate boards, read from stubs/backend/seed.json.
package phpbackend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

internal fun JsonObject?.s(key: String): String = this?.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

private fun seedFile(): File {
    System.getProperty("phpbackend.seed")?.let { return File(it) }
    val starts = listOfNotNull(File("").absoluteFile,
        runCatching { File(Ref::class.java.protectionDomain.codeSource.location.toURI()) }.getOrNull())
    return starts.flatMap { generateSequence(it) { f -> f.parentFile }.toList() }
        .map { File(it, "stubs/backend/seed.json") }.firstOrNull { it.isFile }
        ?: error("stubs/backend/seed.json not found from ${File("").absolutePath}")
}

internal class Ref(base: String) {
    private val seed = JsonParser.parseString(seedFile().readText().replace("{base}", base)).asJsonObject
    private fun arr(name: String): JsonArray = seed.getAsJsonArray(name) ?: JsonArray()
    val cities = arr("cities")
    val webCities = seed.getAsJsonArray("webCities") ?: cities
    val provinces = arr("provinces")
    val divisions = arr("divisions")
    val services = arr("services")
    val banners = arr("banners")
    val howToUse = arr("howToUse")
    private val broiler = rows("broilerRates", "id c_id city_name farm_rate loading supply_rate rdate userliked")
    private val chicks = rows("chickRates", "id c_id city_name subcat_id rate sale_rate name_of_breed chick_type rdate")
    private val eggs = rows("eggRates", "id c_id city_name subcat_id cage floor starter rdate")
    private val mandi = rows("mandiRates", "id city_name start_rate farm_rate close_rate point date")
    private val starred = HashSet<String>()

    fun byId(list: JsonArray, id: String): JsonObject? =
        list.map { it.asJsonObject }.firstOrNull { it.s("id") == id && id.isNotEmpty() }

    private fun rows(name: String, keys: String) = arr(name).mapIndexed { i, e ->
        val o = e.asJsonObject
        JsonObject().apply {
            keys.split(' ').forEach { addProperty(it, o.s(it)) }
            if (o.s("id").isEmpty()) addProperty("id", (i + 1).toString())
            if (o.s("city_name").isEmpty()) addProperty("city_name", byId(webCities, o.s("c_id")).s("city_name"))
        }
    }

    private fun day(d: String) = Regex("""(\d{2})-(\d{2})-(\d{4})""").matchEntire(d)?.destructured?.let { (dd, mm, y) -> "$y-$mm-$dd" } ?: d

    private fun latest(rows: List<JsonObject>, cityKey: String, dateKey: String, upTo: String): List<JsonObject> {
        val best = LinkedHashMap<String, JsonObject>()
        rows.filter { upTo.isEmpty() || it.s(dateKey) <= day(upTo) }.forEach {
            val b = best[it.s(cityKey)]
            if (b == null || it.s(dateKey) >= b.s(dateKey)) best[it.s(cityKey)] = it
        }
        return best.values.toList()
    }

    private fun history(rows: List<JsonObject>, cityKey: String, dateKey: String, city: String) =
        rows.filter { city.isNotEmpty() && it.s(cityKey).equals(city.trim(), true) }.sortedBy { it.s(dateKey) }

    private fun sub(rows: List<JsonObject>, cat: String) = rows.filter { cat.isEmpty() || it.s("subcat_id") == cat }

    private fun out(rows: List<JsonObject>, user: String? = null) = JsonArray().apply {
        rows.forEach { r -> add(r.deepCopy().apply { if (user != null) addProperty("userliked", ("$user|${r.s("c_id")}" in starred).toString()) }) }
    }

    fun broilerLatest(r: Req) = out(latest(broiler, "c_id", "rdate", r["end_date"]), r["user_id"])
    fun broilerCity(r: Req) = out(history(broiler, "c_id", "rdate", r["city_id"]), r["user_id"])
    fun chickLatest(r: Req) = out(latest(sub(chicks, r["cat_id"]), "c_id", "rdate", r["end_date"]))
    fun chickCity(r: Req) = out(history(sub(chicks, r["cat_id"]), "c_id", "rdate", r["city_id"]))
    fun eggLatest(r: Req) = out(latest(sub(eggs, r["cat_id"]), "c_id", "rdate", r["end_date"]))
    fun eggCity(r: Req) = out(history(sub(eggs, r["cat_id"]), "c_id", "rdate", r["city_id"]))
    fun mandiLatest(r: Req) = out(latest(mandi, "city_name", "date", r["date"]))
    fun mandiCity(r: Req) = out(history(mandi, "city_name", "date", r["city_name"]))

    fun starCity(r: Req): JsonElement {
        if (r["user_id"].isEmpty() || r["city_id"].isEmpty()) return rd(false, "user_id and city_id are required")
        val on = r["status"] == "true" || r["status"] == "1"
        if (on) starred.add("${r["user_id"]}|${r["city_id"]}") else starred.remove("${r["user_id"]}|${r["city_id"]}")
        return rd(true, if (on) "City added to favourites" else "City removed from favourites", r["city_id"], on.toString())
    }
}
