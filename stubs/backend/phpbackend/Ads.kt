// Stand-in for the app's PHP backend (can't be had here): an in-memory replacement answering the paths of UserServices.
// Ads of the ten categories (key tables from the app's *_Model.kt files), per-user flags and user profiles.
package phpbackend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal class Category(val id: String, val slug: String, keyList: String) {
    val keys = keyList.split(' ').toSet()
    val fetch = when (id) { "9" -> "accessories.php"; "10" -> "phonebook.php"; else -> "${slug}_fetch.php" }
    val update = if (id == "7") "men_power_update.php" else "${slug}_edit_submit.php"
    val imageKey = listOf("images", "logoImage", "image").firstOrNull { it in keys }
}

private const val COMMON = "likecount userliked isfavorite id userID categoryID citiesID provinceID phoneNo address likes view date status lng lat expDate issold"
private const val NAMES = "city_name provinceName divisionName"
private const val COUNTERS = "viewcall viewwhatsapp viewshare"

internal val CATEGORIES = listOf(
    Category("1", "broiler", "$COMMON $NAMES $COUNTERS divisionID weight type rateType rate lessOnCash sellerType sellerName viewStatus 0"),
    Category("2", "domesticFarming", "$COMMON $NAMES $COUNTERS divisionID breed gender weight age quantity rateType rate images videos detail"),
    Category("3", "chicksBroiler", "$COMMON $NAMES $COUNTERS divisionID 0 eggType hatcheryName grade chicksQuantity rateType rate lessOnCash chicksDeliveryDate logoImage rating weight tray"),
    Category("4", "chicksDomestic", "$COMMON $NAMES $COUNTERS divisionID hatcheryName hatcheryBreed grade gender chicksQuantity chicksDeliveryDate rate logoImage rating"),
    Category("5", "eggLayer", "$COMMON $NAMES $COUNTERS divisionID eggType tray weight rateType rate"),
    Category("6", "eggDomestic", "$COMMON $NAMES breed gender weight age eggCount eggType rateType rate images videos"),
    Category("7", "men_power", "$COMMON name age skill experience"),
    Category("8", "shed", "$COMMON $NAMES type shedStories height width capacity rent description images videos"),
    Category("9", "accessories", "id userid categoryid item rate ratetype provinceid cityid details phoneno createdat expiredat divisionID view $COUNTERS $NAMES 0 date likecount userliked isfavorite businessname image quantity isdelivered"),
    Category("10", "phonebook", "id userid name serviceid provinceid cityid phoneno details view $COUNTERS divisionID 0 createdat likecount userliked isfavorite service $NAMES businessname"),
)

private val RENAME = mapOf(
    "city_id" to "citiesID", "province_id" to "provinceID", "phone_no" to "phoneNo", "ratetype" to "rateType",
    "less_on_cash" to "lessOnCash", "seller_type" to "sellerType", "seller_name" to "sellerName",
    "hatchery_name" to "hatcheryName", "hatchery_Breed" to "hatcheryBreed", "enter_grade" to "grade",
    "chicks_quantity" to "chicksQuantity", "chicks_delivery_date" to "chicksDeliveryDate",
    "egg_type" to "eggType", "eggtype" to "eggType", "eggcount" to "eggCount", "shed_story" to "shedStories",
)

private val SERVER_KEYS = ("id userID userid categoryID categoryid date createdat expDate expiredat view $COUNTERS likes likecount " +
    "userliked isfavorite issold rating $NAMES divisionID service images videos logoImage image 0 viewStatus").split(' ').toSet()

internal fun rd(status: Boolean, message: String = "", postedid: String? = null, postedstatus: String? = null) = JsonObject().apply {
    addProperty("status", status); addProperty("message", message)
    postedid?.let { addProperty("postedid", it) }; postedstatus?.let { addProperty("postedstatus", it) }
}

internal class Ads(private val ref: Ref) {
    private var nextId = 1
    private val ads = CATEGORIES.associate { it.id to LinkedHashMap<String, MutableMap<String, String>>() }
    private val favs = HashSet<String>()
    private val likes = HashMap<String, MutableSet<String>>()
    private val users = HashMap<String, MutableMap<String, String>>()

    fun create(c: Category, r: Req): JsonElement {
        val uid = r["user_id"].ifEmpty { r["userid"] }
        if (uid.isEmpty()) return rd(false, "user_id is required")
        val id = (nextId++).toString()
        val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val exp = LocalDate.now().plusDays(30).toString()
        val a = mutableMapOf("id" to id, "userID" to uid, "userid" to uid, "categoryID" to c.id, "categoryid" to c.id,
            "date" to now, "createdat" to now, "expDate" to exp, "expiredat" to exp, "issold" to "0", "rating" to "0", "likes" to "0")
        "view $COUNTERS".split(' ').forEach { a[it] = "0" }
        apply(c, a, r)
        ads.getValue(c.id)[id] = a
        return rd(true, "Ad posted successfully", id)
    }

    fun update(c: Category, r: Req): JsonElement {
        val a = ads.getValue(c.id)[r["post_id"]] ?: return rd(false, "Post not found")
        apply(c, a, r)
        return rd(true, "Ad updated successfully", r["post_id"])
    }

    private fun apply(c: Category, a: MutableMap<String, String>, r: Req) {
        for ((k, v) in r.p) {
            val key = RENAME[k]?.takeIf { it in c.keys } ?: k
            if (v.isNotEmpty() && key in c.keys && key !in SERVER_KEYS) a[key] = v
        }
        if (r.images.isNotEmpty() && c.imageKey != null)
            a[c.imageKey] = (if (c.imageKey == "logoImage") r.images.take(1) else r.images).joinToString(",")
        r.video?.let { a["videos"] = it }
    }

    fun delete(c: Category, r: Req): JsonElement {
        val id = r["post_id"]
        ads.getValue(c.id).remove(id) ?: return rd(false, "Post not found")
        favs.removeIf { it.startsWith("${c.id}|$id|") }
        likes.remove("${c.id}|$id")
        return rd(true, "Ad deleted successfully", id)
    }

    fun view(c: Category, r: Req): JsonElement {
        val a = ads.getValue(c.id)[r["post_id"]] ?: return rd(false, "Post not found")
        val counter = mapOf("1" to "viewcall", "2" to "viewwhatsapp", "3" to "viewshare")[r["option"]]
        (listOfNotNull("view", counter)).forEach { a[it] = ((a[it]?.toIntOrNull() ?: 0) + 1).toString() }
        return rd(true, "View counted", r["post_id"])
    }

    fun list(c: Category, r: Req, single: Boolean): JsonElement = JsonArray().apply {
        val user = r["user_id"].ifEmpty { r["userid"] }
        ads.getValue(c.id).values.sortedBy { it.getValue("id").toInt() }
            .filter { !single || it["id"] == r["post_id"] }.forEach { add(render(c, it, user)) }
    }

    private fun render(c: Category, a: Map<String, String>, user: String): JsonObject {
        val v = HashMap(a)
        val city = ref.byId(ref.cities, a["citiesID"] ?: a["cityid"] ?: "")
        val prov = (a["provinceID"] ?: a["provinceid"]).orEmpty().ifEmpty { city.s("provinceID") }
        val div = city.s("divisionID")
        v["provinceID"] = prov; v["provinceid"] = prov; v["divisionID"] = div
        v["city_name"] = city.s("city_name"); v["provinceName"] = ref.byId(ref.provinces, prov).s("provinceName")
        v["divisionName"] = ref.byId(ref.divisions, div).s("divisionName")
        v["service"] = ref.byId(ref.services, a["serviceid"].orEmpty()).s("service")
        if (c.id == "9") users[a["userid"]]?.get("businessname")?.trim()?.takeIf { it.isNotEmpty() }?.let { v["businessname"] = it }
        val likers = likes["${c.id}|${a["id"]}"].orEmpty()
        v["likecount"] = likers.size.toString()
        v["userliked"] = (user.isNotEmpty() && user in likers).toString()
        v["isfavorite"] = ("${c.id}|${a["id"]}|$user" in favs).toString()
        return JsonObject().apply { c.keys.forEach { addProperty(it, v[it] ?: "") } }
    }

    fun favorite(r: Req): JsonElement {
        val post = r["post_id"]
        if (r["favorite"].isEmpty() || r["user_id"].isEmpty()) return rd(false, "cat_id, user_id, post_id and favorite are required", post, "false")
        val on = r["favorite"] == "true" || r["favorite"] == "1"
        val key = "${r["cat_id"]}|$post|${r["user_id"]}"
        if (on) favs.add(key) else favs.remove(key)
        return rd(true, if (on) "Added to favourites" else "Removed from favourites", post, on.toString())
    }

    fun like(r: Req): JsonElement {
        val post = r["post_id"]
        if (r["status"].isEmpty() || r["user_id"].isEmpty()) return rd(false, "cat_id, user_id, post_id and status are required", post, "false")
        val on = r["status"] == "true" || r["status"] == "1"
        val set = likes.getOrPut("${r["cat_id"]}|$post") { HashSet() }
        if (on) set.add(r["user_id"]) else set.remove(r["user_id"])
        return rd(true, if (on) "Liked" else "Unliked", post, on.toString())
    }

    fun sold(r: Req): JsonElement {
        val post = r["post_id"]
        val cat = r["category"].ifEmpty { r["cat_id"] }
        val a = (ads[cat]?.let { listOf(it) } ?: ads.values).firstNotNullOfOrNull { it[post] } ?: return rd(false, "Post not found")
        a["issold"] = if (r["issold"] == "1" || r["issold"] == "true") "1" else "0"
        return rd(true, post, post, a["issold"])
    }

    fun saveUser(r: Req): JsonElement {
        val uid = r["user_id"]
        if (uid.isEmpty()) return rd(false, "user_id is required")
        val u = users.getOrPut(uid) { mutableMapOf() }
        listOf("name", "businessname", "number", "token").forEach { if (r[it].isNotBlank()) u[it] = r[it] }
        return rd(true, "User saved successfully")
    }

    fun logout(r: Req): JsonElement {
        users[r["user_id"]]?.remove("token")
        return rd(true, "Logged out successfully")
    }
}
