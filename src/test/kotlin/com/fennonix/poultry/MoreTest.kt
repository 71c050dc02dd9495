/*
 * Robolectric tests drive the farm, worker, phone-directory, equipment and blog screens against
 * the test backend inherited from AppTest. Each test first seeds entries with backendPost, then
 * opens a screen through home() and follow(), then reads the rendered rows and the backend's
 * stored data to check both sides. Rows are rendered by binding fresh view holders, and the
 * backend is read back with fetch, which posts the viewer's id so per-user fields such as
 * isfavorite come back. The order of calls matters: data seeded before a screen opens is what its
 * first load shows, and every started intent must be consumed with next() in the order it was
 * started.
 */
package com.fennonix.poultry

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.EMore.Farm.CreateFarmAd
import com.fennonix.poultry.EMore.Farm.FarmActivity
import com.fennonix.poultry.EMore.PhoneDirectory.CreatePhoneDirectoryActivity
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryActivity
import com.fennonix.poultry.EMore.PoultryBlog.BlogActivity
import com.fennonix.poultry.EMore.PoultryEquipment.CreatePoultryEquipmentActivity
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentActivity
import com.fennonix.poultry.EMore.Worker.CreateWorkerAd
import com.fennonix.poultry.EMore.Worker.WorkerActivity
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.ViewFullAd.ViewFullAd
import com.fennonix.poultry.fragments.ActivityFragmentHolder
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The gallery's media store for a picked video: answers its file path in the DATA column, as Android's does, and no row for a file that is gone. */
open class GalleryProvider : ContentProvider() {
    /**
     * Returning true reports a successful start, which Robolectric.setupContentProvider needs
     * before the provider can answer queries.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Video.Media.DATA)).apply { if (File(uri.path!!).exists()) addRow(arrayOf(uri.path)) }
    /**
     * Every URI reports the same MIME type, whatever file it names.
     */
    override fun getType(uri: Uri) = "video/mp4"
    /**
     * Writes are not supported: insert gives no URI, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Farms, workers, phone directory, poultry equipment and the blog (issue 11, jobs E1–E14). */
class MoreTest : AppTest() {
    // ---- setup data (other users' and own entries) and screen helpers
    private fun seed(path: String, vararg p: Pair<String, Any?>) = backendPost(path, json(*p)).asJsonObject.get("postedid").asString
    /**
     * The story, capacity, phone, address and description are fixed, and later assertions depend
     * on them: fullAd expects "5000", "Road 1" and "Big shed", and the call check expects the
     * phone number. In the shown assertions, city id 92 lists as Lahore, 94 as Faisalabad and 96
     * as Karachi.
     */
    private fun farm(uid: String, type: String, city: String, rent: String) = seed("shed_post.php", "user_id" to uid, "type" to type,
        "shed_story" to "سنگل سٹوری", "capacity" to "5000", "rent" to rent, "city_id" to city, "phone_no" to "3001234567", "address" to "Road 1", "description" to "Big shed")
    /**
     * The age, experience, phone and address are fixed, so the row checks can expect "30", "2 سال"
     * and "Street 5" on any seeded worker.
     */
    private fun worker(uid: String, name: String, skill: String, city: String) = seed("men_power_post.php", "user_id" to uid, "name" to name,
        "age" to "30", "skill" to skill, "experience" to "2 سال", "city_id" to city, "phone_no" to "3001234567", "address" to "Street 5")
    /**
     * This endpoint takes keys with no underscores ("userid", "cityid"), unlike the farm and
     * worker posts. The business name and service id vary per call, while the contact name, phone
     * and details are fixed.
     */
    private fun entry(uid: String, business: String, service: String, city: String) = seed("phonebook_post.php", "userid" to uid,
        "businessname" to business, "name" to "Bilal", "serviceid" to service, "cityid" to city, "phoneno" to "3001234567", "details" to "Open daily")
    /**
     * The quantity is "10", the rate "500", rate type "1" and delivered "1". The equipment row
     * checks expect exactly these values, shown with the screen's labels for delivery and rate
     * type.
     */
    private fun item(uid: String, item: String, city: String) = seed("accessories_post.php", "userid" to uid, "item" to item, "quantity" to "10",
        "isdelivered" to "1", "rate" to "500", "ratetype" to "1", "cityid" to city, "phoneno" to "3001234567", "details" to "New stock")
    /**
     * The reply must be a JSON array. Its order is oldest first, the reverse of the screens'
     * lists. With two seeded entries, index [1] (or last()) is the newest entry, which is row 0 on
     * screen.
     */
    private fun fetch(path: String, uid: String) = backendPost(path, json("user_id" to uid)).asJsonArray.map { it.asJsonObject }
    /**
     * get returns null for a missing key, so .asString then fails the test with a
     * NullPointerException instead of returning a default.
     */
    private fun JsonObject.s(key: String) = get(key).asString

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * requireView throws if the fragment's view is not created yet, so this is only used after
     * myList has shown the fragment.
     */
    private fun rv(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun rows(a: Activity) = rows(rv(a))
    /**
     * Instead of reading the RecyclerView's laid-out children, this creates and binds one fresh
     * holder per adapter position. Every item is therefore rendered even with no layout pass, and
     * each holder gets the click listeners the adapter sets on bind. Because the views are rebuilt
     * on every call, any state change shows only on a later call, which is why waits call rows()
     * inside their condition.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.adapter!!.itemCount).map { i ->
        val ad = rv.adapter!!
        val h = ad.createViewHolder(rv, ad.getItemViewType(i)); ad.bindViewHolder(h, i); h.itemView
    }
    /**
     * Gives one text per adapter position, in list order, which is newest first on these screens.
     */
    private fun col(a: Activity, id: Int) = rows(a).map { it.t(id) }
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Each call takes the next queued started intent off the shadow, and returns null once none is
     * left. Clicks and next() calls must therefore pair up in the same order.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    /**
     * The tile click starts the screen, and follow(main) turns that start into the activity the
     * caller casts.
     */
    private fun fromHome(main: MainActivity, tile: Int): Activity { click(main.findViewById(tile)); return follow(main) }
    /**
     * Two hops: home's more button opens the more screen, whose tile then opens the category.
     */
    private fun fromMore(main: MainActivity, tile: Int): Activity = fromHome(main, R.id.moreBtn).let { click(it.findViewById(tile)); follow(it) }

    /** My Ads / Favourites from the drawer, then the category's tile; returns the holder and the category's list fragment. */
    private fun myList(main: MainActivity, item: Int, tile: Int): Pair<ActivityFragmentHolder, Fragment> {
        // performIdentifierAction fires the drawer item's handler without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        val holder = follow(main) as ActivityFragmentHolder
        // tile is a row index in the holder's category list; the tests use 6 for farms, 7 workers,
        // 8 directory and 9 equipment.
        click(rows(rv(holder))[tile].findViewById(R.id.cardView))
        // The list is nested twice: it is the primary navigation fragment of the child manager of
        // the fragment in fragment_container. Either !! fails the test if that chain is not set up
        // yet.
        return holder to holder.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** A guest tapping "create ad" gets the log-in dialog, whose Proceed opens the login screen; signed in, the tap opens the create screen. */
    private fun createAsGuestThenSignedIn(a: Activity): Activity {
        // The first tap is made while no user is signed in.
        click(a.findViewById(R.id.createAdBtn))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // This also takes the login intent off the queue, so the later followForResult is not
        // handed a stale start.
        assertEquals(LoginActivity::class.java.name, next(a).component!!.className)
        signIn()
        click(a.findViewById(R.id.createAdBtn))
        // The create screen is started for a result, and that result is what postAndBack later
        // returns to the list so it reloads.
        return followForResult(a)
    }

    /**
     * Used only where the list starts empty, because it waits for exactly one row after the list
     * reloads.
     */
    private fun postAndBack(c: Activity, a: Activity) {
        save(c)
        returnResult(c, a)
        waitUntil("list reloaded") { count(a) == 1 }
    }

    /**
     * Finishing is the only sign of success. A form that fails validation never finishes, so the
     * wait would time out.
     */
    private fun save(e: Activity) { click(e.findViewById(R.id.postBtn)); waitUntil("saved") { e.isFinishing } }
    private fun count(a: Activity) = rv(a).adapter!!.itemCount

    private fun pick(a: Activity, field: Int, index: Int) { click(a.findViewById(field)); pickDialogItem(index) }
    /**
     * setText writes directly, with no key events, which is enough for the screens' validation and
     * for what they post.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, s) -> a.findViewById<EditText>(id).setText(s) }
    /**
     * Gives null when no error is set; the tests compare it with "Required" to see which field is
     * checked next.
     */
    private fun error(a: Activity, id: Int) = a.findViewById<EditText>(id).error?.toString()

    /** Picks a picture from the gallery for the image button [btn]. */
    private fun pickPicture(a: Activity, btn: Int, name: String) {
        click(a.findViewById(btn))
        // Writes a 4×4 PNG into the cache directory. Each button gets its own file name, so the
        // three uploads are separate files.
        val f = File(a.cacheDir, name).apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, req.intent.action)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
    }

    /** Favourite set, cleared and set again on the newest row; the backend holds it each time. */
    private fun favouriteRow0(a: Activity, fetchPath: String, uid: String, isFav: () -> String) = listOf("true", "false", "true").forEach { want ->
        click(rows(a)[0].findViewById(R.id.bookMarkBtn))
        waitUntil("favourite $want") { isFav() == want }
        assertEquals(want, fetch(fetchPath, uid).last().s("isfavorite"))
    }

    /** Share, call and WhatsApp on the newest row start their intents; [views] then reads the backend's view count. */
    private fun shareCallWhatsApp(a: Activity, share: Int, call: Int, whatsApp: Int, views: () -> String) {
        // The row's views are bound once, and each of the three clicks starts exactly one intent,
        // taken off the queue in the same order.
        val r = rows(a)[0]
        click(r.findViewById(share))
        // Share is wrapped in a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent.
        next(a).let { assertEquals(Intent.ACTION_CHOOSER, it.action); assertEquals(Intent.ACTION_SEND, (it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action) }
        click(r.findViewById(call)); assertEquals("tel:3001234567", next(a).data.toString())
        // The seeded number 3001234567 is sent with +92 put in front of it.
        click(r.findViewById(whatsApp)); assertTrue(next(a).data.toString().startsWith("http://api.whatsapp.com/send?phone=+923001234567"))
        // Each of the three actions counts one view, so the count goes from "0" to "3". fullAd
        // then expects "4" and the favourites call "5", so these helpers must run in this order.
        waitUntil("three views") { views() == "3" }
    }

    /** Sold, then unsold again, on the newest of two own rows; the label follows and the backend holds it. */
    private fun soldAndUnsold(rv: RecyclerView, path: String, uid: String) = listOf("1" to View.VISIBLE, "0" to View.GONE).forEach { (sold, shown) ->
        click(rows(rv)[0].findViewById(R.id.isSoldBtn))
        waitUntil("sold $sold") { rows(rv)[0].findViewById<View>(R.id.isSold).visibility == shown }
        assertEquals(sold, fetch(path, uid)[1].s("issold"))
    }

    private fun deleteRow(rv: RecyclerView, i: Int) {
        // The count is taken before the click, so the wait below can check for exactly one fewer
        // item.
        val n = rv.adapter!!.itemCount
        click(rows(rv)[i].findViewById(R.id.deletePostBtn)); pressDialogButton()
        waitUntil("deleted from list") { rv.adapter!!.itemCount == n - 1 }
    }

    /** "View full ad" opens ViewFullAd with the row's [extras] and counts a fourth view. */
    private fun fullAd(a: Activity, views: () -> String, vararg extras: Pair<String, String>) {
        click(rows(a)[0].findViewById(R.id.viewFullAdBtn))
        // Each pair in extras is an intent-extra key and the value the row must send for it.
        next(a).let { i -> assertEquals(ViewFullAd::class.java.name, i.component!!.className); extras.forEach { assertEquals(it.second, i.getStringExtra(it.first)) } }
        waitUntil("full-ad view") { views() == "4" }
    }

    /** The Favourites list of category [tile] keeps only the favourite (newest) entry; [more] acts on it, then removal clears it in the backend too. */
    private fun favouritesList(main: MainActivity, tile: Int, path: String, uid: String, field: Pair<Int, String>, more: (Activity, RecyclerView) -> Unit = { _, _ -> }) {
        // tile picks the category row in the Favourites holder, using the same indices as My Ads.
        val (holder, f) = myList(main, R.id.nav_favorites, tile)
        val rv = rv(f)
        // Only one row is expected, because favouriteRow0 left only the newest entry as a
        // favourite.
        waitUntil("favourites") { rv.adapter!!.itemCount == 1 }
        assertEquals(field.second, rows(rv)[0].t(field.first))
        // more runs before the removal, while the row is still listed.
        more(holder, rv)
        click(rows(rv)[0].findViewById(R.id.removePostBtn))
        waitUntil("removed") { rv.adapter!!.itemCount == 0 }
        // Index [1] is the newest entry in the oldest-first fetch, and it is no longer a favourite
        // for this user.
        assertEquals("false", fetch(path, uid)[1].s("isfavorite"))
    }

    // ---- E1, E4, E7, E10: browse and filter
    @Test
    fun browseFarmsAndFilter() {
        // No one signs in, so the list is browsed as a guest. Two users' farms are mixed in, so
        // the list shows every user's entries.
        farm("u2", "کنٹرول شیڈ", "92", "1000"); farm("u2", "اوپن فارم", "94", "2000"); farm("u3", "کنٹرول شیڈ", "96", "3000")
        val a = fromHome(home(), R.id.farmBtn) as FarmActivity
        waitUntil("farms") { count(a) == 3 }
        // The list is newest first, so the last farm seeded (city 96) comes first.
        assertEquals(listOf("Karachi", "Faisalabad", "Lahore"), col(a, R.id.cityTextView))
        rows(a)[0].apply {
            // Row 0 is the 3000-rent farm; the view count is "0" because nothing has been opened
            // yet.
            assertEquals(listOf("کنٹرول شیڈ", "سنگل سٹوری", "3000روپے", "0"), listOf(R.id.typeTextView, R.id.storyTextView, R.id.farmRentTextView, R.id.viewTextView).map { t(it) })
            // The created date must have the two-digit day, two-digit month and four-digit year
            // form, separated by dashes.
            assertTrue(t(R.id.adCreatedDate).matches(Regex("\\d\\d-\\d\\d-\\d{4}")))
        }
        // Province 0 drops the city-96 farm and keeps cities 94 and 92.
        pick(a, R.id.provinceDropDown, 0)
        assertEquals(listOf("Faisalabad", "Lahore"), col(a, R.id.cityTextView))
        // The type filter is applied on top of the province filter, so only the city-92 farm of
        // the first type is left.
        pick(a, R.id.typeDropDown, 0)
        assertEquals(listOf("Lahore"), col(a, R.id.cityTextView))
        // One chip tap clears every active filter at once.
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Karachi", "Faisalabad", "Lahore"), col(a, R.id.cityTextView))
        // Division 1 and city 0 together narrow the list to the city-94 farm.
        pick(a, R.id.divisionDropDown, 1)
        pick(a, R.id.cityDropDown, 0)
        assertEquals(listOf("Faisalabad"), col(a, R.id.cityTextView))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(3, rows(a).size)
        // With no filter left, the chip hides itself.
        assertEquals(View.GONE, a.findViewById<View>(R.id.filter_chip).visibility)
    }

    @Test
    fun browseWorkersAndFilterBySkill() {
        worker("u2", "Asif", "ورکر", "92"); worker("u2", "Bashir", "باورچی", "96"); worker("u3", "Carim", "ورکر", "94")
        val a = fromHome(home(), R.id.workerBtn) as WorkerActivity
        waitUntil("workers") { count(a) == 3 }
        // The list is newest first, so the names come in the reverse of the seeding order.
        assertEquals(listOf("Carim", "Bashir", "Asif"), col(a, R.id.nameTextView))
        rows(a)[0].apply {
            assertEquals(listOf("ورکر", "Faisalabad", "30", "2 سال", "0", "Street 5"), listOf(R.id.skillTextView, R.id.cityTextView,
                R.id.ageTextView, R.id.experienceTextView, R.id.viewTextView, R.id.addressTextView).map { t(it) })
        }
        // The third skill radio keeps only the two workers with the first worker's skill.
        click(a.findViewById<RadioButton>(R.id.skillRadio3))
        assertEquals(listOf("Carim", "Asif"), col(a, R.id.nameTextView))
        // The chip's text is the chosen skill's label.
        assertEquals("ورکر", text(a, R.id.filter_chip))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Carim", "Bashir", "Asif"), col(a, R.id.nameTextView))
        assertEquals(View.GONE, a.findViewById<View>(R.id.filter_chip).visibility)
    }

    @Test
    fun browsePhoneDirectoryAndFilter() {
        // Service ids 10, 5 and 5: two entries share a service, so the service filter can keep
        // more than one row.
        entry("u2", "Ali Vets", "10", "92"); entry("u2", "Feed Hub", "5", "94"); entry("u3", "Sea Feeds", "5", "96")
        val a = fromMore(home(), R.id.phoneDirectoryBtn) as PhoneDirectoryActivity
        waitUntil("entries") { count(a) == 3 }
        assertEquals(listOf("Sea Feeds", "Feed Hub", "Ali Vets"), col(a, R.id.name))
        // Row 2 is the oldest entry, with city 92 and service 10.
        rows(a)[2].apply { assertEquals(listOf("Lahore", "پولٹری ڈاکٹر", "0"), listOf(R.id.cityName, R.id.serviceName, R.id.viewTextField).map { t(it) }) }
        pick(a, R.id.provinceDropDown, 0)
        assertEquals(listOf("Feed Hub", "Ali Vets"), col(a, R.id.name))
        // Dropdown index 4 shows the same label the lists use for service 5 (see the assertion at
        // 339).
        pick(a, R.id.typeDropDown, 4)
        assertEquals("فیڈ سپلائر", text(a, R.id.typeDropDown))
        assertEquals(listOf("Feed Hub"), col(a, R.id.name))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Sea Feeds", "Feed Hub", "Ali Vets"), col(a, R.id.name))
        pick(a, R.id.typeDropDown, 9)  // past the 4th service: the label picked is the service filtered by
        // Only the service-10 entry is left, and its row shows that service's label.
        assertEquals(listOf("Ali Vets"), col(a, R.id.name))
        assertEquals(listOf("پولٹری ڈاکٹر"), col(a, R.id.serviceName))
        click(a.findViewById(R.id.filter_chip))
        pick(a, R.id.divisionDropDown, 0)
        assertEquals(listOf("Ali Vets"), col(a, R.id.name))
        // City 1 of the chosen division has no entries, so the list becomes empty.
        pick(a, R.id.cityDropDown, 1)
        assertEquals(emptyList<String>(), col(a, R.id.name))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Sea Feeds", "Feed Hub", "Ali Vets"), col(a, R.id.name))
    }

    @Test
    fun browseEquipmentAndFilter() {
        // Only s1 is given a business name before its items are posted, and that name is what the
        // shop-name view shows.
        backendPost("user_post.php", json("user_id" to "s1", "businessname" to "Ali Traders"))
        item("s1", "Feeder", "92"); item("s2", "Drinker", "96"); item("s1", "Heater", "94")
        val a = fromMore(home(), R.id.poultryEquipmentBtn) as PoultryEquipmentActivity
        waitUntil("items") { count(a) == 3 }
        assertEquals(listOf("Heater", "Drinker", "Feeder"), col(a, R.id.itemTextView))
        // The equipment screen hides the type dropdown, so only the location filters are
        // available.
        assertEquals(View.GONE, a.findViewById<View>(R.id.typeDropDown).visibility)
        rows(a)[0].apply {
            // Row 0 is the newest item (s1's Heater). A delivered value of "1" and rate type 1
            // select the labels shown, and the price is the rate followed by a currency suffix.
            assertEquals(listOf("Ali Traders", "10", "جی ہاں", "Faisalabad", "قیمت پر یونٹ", "500روپے"), listOf(R.id.shopNameTextView,
                R.id.itemQtyTextView, R.id.deliveryTextView, R.id.cityTextView, R.id.rateTitle, R.id.priceTextView).map { t(it) })
        }
        // City 2 is chosen here with no province picked first, and it keeps only the city-94 item.
        pick(a, R.id.cityDropDown, 2)
        assertEquals(listOf("Heater"), col(a, R.id.itemTextView))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Heater", "Drinker", "Feeder"), col(a, R.id.itemTextView))
        pick(a, R.id.provinceDropDown, 0)
        // Province 0 drops the city-96 item.
        assertEquals(listOf("Heater", "Feeder"), col(a, R.id.itemTextView))
        pick(a, R.id.divisionDropDown, 0)
        assertEquals(listOf("Feeder"), col(a, R.id.itemTextView))
        click(a.findViewById(R.id.filter_chip))
        assertEquals(listOf("Heater", "Drinker", "Feeder"), col(a, R.id.itemTextView))
    }

    // ---- E2, E5, E8, E12: post
    @Test
    fun postFarmWithPicturesAndVideo() {
        val main = home()
        val a = fromHome(main, R.id.farmBtn)
        // The create screen is reached through the guest login flow, so a user is signed in from
        // here on.
        val c = createAsGuestThenSignedIn(a) as CreateFarmAd
        val uid = UserId()
        // The first post attempt, with an empty form, stops at the farm type field.
        click(c.findViewById(R.id.postBtn))
        assertEquals("Required", error(c, R.id.farmTypeDropDown))
        pick(c, R.id.farmTypeDropDown, 2); pick(c, R.id.farmStoryDropDown, 1)
        type(c, R.id.farmCapacityTextField to "8000", R.id.farmRentTextField to "150000", R.id.phoneNumberTextField to "3009876543")
        // With type, story, capacity, rent and phone filled in, the next missing field is the
        // city.
        click(c.findViewById(R.id.postBtn))
        assertEquals("Required", error(c, R.id.cityDropDown))
        pick(c, R.id.provinceDropDown, 0); pick(c, R.id.cityDropDown, 1)
        pickPicture(c, R.id.imageBtn, "a.png"); pickPicture(c, R.id.imageBtn2, "b.png"); pickPicture(c, R.id.imageBtn3, "c.png")
        val clip = File(c.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { 1 }) }
        // Registers a 5000 ms duration and no preparation delay for the clip's path, so a
        // MediaPlayer set to that path under Robolectric reports that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.path), ShadowMediaPlayer.MediaInfo(5000, 0))
        // Registers GalleryProvider under the authority "gallery.test", which the URIs below name.
        Robolectric.setupContentProvider(GalleryProvider::class.java, "gallery.test")
        listOf(File(c.cacheDir, "gone.mp4"), clip).forEach { v ->  // a video the gallery no longer has is not taken, and the screen stays
            click(c.findViewById(R.id.videoBtn))
            // The URI is the authority plus the file's absolute path, which GalleryProvider.query
            // turns back into the file path.
            shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test" + v.path)))
            // Only the existing clip gives a videoMultipart; the missing file's URI leaves it
            // null.
            assertEquals(v == clip, c.videoMultipart != null)
        }
        // Nothing reaches the backend until the post button succeeds.
        assertTrue(fetch("shed_fetch.php", uid).isEmpty())
        postAndBack(c, a)
        // Province 0 and city 1 show as Kasur, together with the picked type, the picked story and
        // the rent with a currency suffix.
        assertEquals(listOf("اوپن فارم", "Kasur", "ڈبل سٹوری", "150000روپے"), listOf(R.id.typeTextView, R.id.cityTextView, R.id.storyTextView, R.id.farmRentTextView).map { rows(a)[0].t(it) })
        val ad = fetch("shed_fetch.php", uid).single()
        // The province is stored as "1" for dropdown index 0.
        assertEquals(listOf(uid, "8000", "1", "3009876543"), listOf("userID", "capacity", "provinceID", "phoneNo").map { ad.s(it) })
        // The three pictures are stored as three comma-separated names.
        assertEquals(3, ad.s("images").split(",").size)
        assertTrue(ad.s("videos").endsWith(".mp4"))
        // editing: a first picture picked while the ad's pictures still download stays, and the other two are sent again
        val (holder, f) = myList(main, R.id.nav_myads, 6)
        waitUntil("my farm") { rv(f).adapter!!.itemCount == 1 }
        // The edit screen is opened and a picture is picked while this test holds backend's
        // monitor. The comment above relies on this to have the pick come before the ad's own
        // pictures finish downloading.
        val e = synchronized(backend) {
            click(rows(rv(f))[0].findViewById(R.id.editPostBtn))
            (follow(holder) as CreateFarmAd).also { pickPicture(it, R.id.imageBtn, "d.png") }
        }
        // The test waits until the screen's list has no null slots and no other thread has a
        // CreateFarmAd frame on its stack, meaning the screen's background work has ended before
        // saving.
        waitUntil("downloads") { e.list.none { it == null } && Thread.getAllStackTraces().none { (t, st) -> t != Thread.currentThread() && st.any { it.className.startsWith(CreateFarmAd::class.java.name) } } }
        save(e)
        // Only the first stored name contains "-android", which marks it as the newly picked
        // picture; the other two names are the ones sent again.
        assertEquals(listOf(true, false, false), fetch("shed_fetch.php", uid).single().s("images").split(",").map { it.contains("-android") })
    }

    @Test
    fun postWorkerSendsPickedCityAndProvince() {
        val a = fromHome(home(), R.id.workerBtn)
        val c = createAsGuestThenSignedIn(a) as CreateWorkerAd
        val uid = UserId()
        click(c.findViewById(R.id.postBtn))
        // The name is the first field checked when the form is empty.
        assertEquals("Required", error(c, R.id.nameTextField))
        type(c, R.id.nameTextField to "Nadeem", R.id.ageTextField to "28", R.id.addressTextField to "Block C")
        pick(c, R.id.skillDropDown, 4); pick(c, R.id.experienceDropDown, 2)
        click(c.findViewById(R.id.postBtn))
        // With name, age, address, skill and experience set, the phone number is the next field
        // checked.
        assertEquals("Required", error(c, R.id.phoneNumberField))
        type(c, R.id.phoneNumberField to "3005550000")
        // Province 1 and city 0 are stored as provinceID "2" and citiesID "96", and the list shows
        // Karachi.
        pick(c, R.id.provinceDropDown, 1); pick(c, R.id.cityDropDown, 0)
        postAndBack(c, a)
        assertEquals(listOf("Nadeem", "چوکیدار", "Karachi", "28"), listOf(R.id.nameTextView, R.id.skillTextView, R.id.cityTextView, R.id.ageTextView).map { rows(a)[0].t(it) })
        val ad = fetch("men_power_fetch.php", uid).single()
        assertEquals(listOf("96", "2", "3005550000"), listOf("citiesID", "provinceID", "phoneNo").map { ad.s(it) })
    }

    @Test
    fun postPhoneDirectoryEntry() {
        val a = fromMore(home(), R.id.phoneDirectoryBtn)
        val c = createAsGuestThenSignedIn(a) as CreatePhoneDirectoryActivity
        val uid = UserId()
        type(c, R.id.businessNameTextField to "Hamza Feeds", R.id.nameTextField to "Hamza")
        click(c.findViewById(R.id.postBtn))
        // Once the business and contact names are typed, the service is the first missing field.
        assertEquals("Required", error(c, R.id.serviceDropDown))
        // Service index 4, province 0 and city 3 show on the row as Jhang with the service-5
        // label.
        pick(c, R.id.serviceDropDown, 4); pick(c, R.id.provinceDropDown, 0); pick(c, R.id.cityDropDown, 3)
        type(c, R.id.phoneNumberField to "3007770000", R.id.descriptionTextField to "Feed for layers")
        postAndBack(c, a)
        assertEquals(listOf("Hamza Feeds", "Jhang", "فیڈ سپلائر"), listOf(R.id.name, R.id.cityName, R.id.serviceName).map { rows(a)[0].t(it) })
        // Province index 0 is stored as "1", the same mapping as for farms.
        assertEquals(listOf(uid, "Hamza", "1", "3007770000"), fetch("phonebook.php", uid).single().let { e -> listOf("userid", "name", "provinceid", "phoneno").map { e.s(it) } })
    }

    @Test
    fun postEquipmentWithPictures() {
        val a = fromMore(home(), R.id.poultryEquipmentBtn)
        val c = createAsGuestThenSignedIn(a) as CreatePoultryEquipmentActivity
        val uid = UserId()
        // The business name is registered after sign-in and before posting, so the new row can
        // show it as the shop name.
        backendPost("user_post.php", json("user_id" to uid, "businessname" to "Umar Tools"))
        click(c.findViewById(R.id.postBtn))
        assertEquals("Required", error(c, R.id.nameTextField))
        type(c, R.id.nameTextField to "Brooder", R.id.itemQty to "4", R.id.phoneNumberField to "3001112222", R.id.descriptionTextField to "Gas brooder")
        // notAvailable is stored as isdelivered "0", and totalRate as rate type "2", which shows
        // the total-price title.
        click(c.findViewById(R.id.notAvailable)); click(c.findViewById(R.id.totalRate))
        click(c.findViewById(R.id.postBtn))
        // Choosing a rate type does not fill in the price, so the price is the next field checked.
        assertEquals("Required", error(c, R.id.priceTextField))
        type(c, R.id.priceTextField to "12000")
        pick(c, R.id.provinceDropDown, 0); pick(c, R.id.cityDropDown, 0)
        pickPicture(c, R.id.imageBtn, "a.png"); pickPicture(c, R.id.imageBtn2, "b.png"); pickPicture(c, R.id.imageBtn3, "c.png")
        postAndBack(c, a)
        assertEquals(listOf("Umar Tools", "Brooder", "4", "جی نہیں", "Lahore", "کل قیمت", "12000روپے"), listOf(R.id.shopNameTextView, R.id.itemTextView,
            R.id.itemQtyTextView, R.id.deliveryTextView, R.id.cityTextView, R.id.rateTitle, R.id.priceTextView).map { rows(a)[0].t(it) })
        val ad = fetch("accessories.php", uid).single()
        // Rate type "2" and delivered "0" come from the two radio clicks; province index 0 is
        // stored as "1".
        assertEquals(listOf("9", "2", "0", "1"), listOf("categoryid", "ratetype", "isdelivered", "provinceid").map { ad.s(it) })
        assertEquals(3, ad.s("image").split(",").size)
    }

    // ---- E3, E6, E9, E13 (own entries): My Ads edit, delete, sold
    @Test
    fun myFarmsSoldDeleteEdit() {
        val uid = signIn()
        // Only the second own farm's id is kept, because the older one is deleted below. Another
        // user's farm is mixed in, so the My Ads list must leave it out.
        farm(uid, "کنٹرول شیڈ", "92", "1000"); val second = farm(uid, "اوپن فارم", "94", "2000"); farm("u2", "اوپن فارم", "96", "9")
        val (holder, f) = myList(home(), R.id.nav_myads, 6)
        val rv = rv(f)
        // Two rows, not three: the other user's farm is not shown in My Ads.
        waitUntil("my farms") { rv.adapter!!.itemCount == 2 }
        soldAndUnsold(rv, "shed_fetch.php", uid)
        // Row 1 is the older own farm, since the list is newest first.
        deleteRow(rv, 1)
        // The fetch also returns other users' farms, so it is filtered to this user before
        // checking that only the second farm is left.
        assertEquals(listOf(second), fetch("shed_fetch.php", uid).filter { it.s("userID") == uid }.map { it.s("id") })
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val e = follow(holder) as CreateFarmAd
        // The edit screen is filled from the entry: city 94 shows as Faisalabad, in the Punjab
        // province.
        assertEquals(listOf("2000", "اوپن فارم", "Faisalabad", "Punjab"), listOf(R.id.farmRentTextField, R.id.farmTypeDropDown, R.id.cityDropDown, R.id.provinceDropDown).map { text(e, it) })
        type(e, R.id.farmRentTextField to "2500")
        save(e)
        // single with the id check confirms the edit changed the existing entry rather than
        // posting a new one.
        assertEquals("2500", fetch("shed_fetch.php", uid).single { it.s("id") == second }.s("rent"))
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val d = follow(holder)
        // The delete button on the edit screen also asks for confirmation before removing the
        // entry.
        click(d.findViewById(R.id.deleteBtn)); pressDialogButton()
        waitUntil("deleted") { d.isFinishing }
        // After this, the user has no farm left in the backend.
        assertTrue(fetch("shed_fetch.php", uid).none { it.s("userID") == uid })
    }

    @Test
    fun myWorkersSoldDeleteEdit() {
        val uid = signIn()
        worker(uid, "Asif", "ورکر", "92"); val second = worker(uid, "Bashir", "باورچی", "96")
        val (holder, f) = myList(home(), R.id.nav_myads, 7)
        val rv = rv(f)
        waitUntil("my workers") { rv.adapter!!.itemCount == 2 }
        soldAndUnsold(rv, "men_power_fetch.php", uid)
        deleteRow(rv, 1)
        // Only this user's workers were seeded, so no filter is needed on the fetch.
        assertEquals(listOf(second), fetch("men_power_fetch.php", uid).map { it.s("id") })
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val e = follow(holder) as CreateWorkerAd
        // City 96 is filled in as Karachi in Sindh.
        assertEquals(listOf("Bashir", "Karachi", "Sindh"), listOf(R.id.nameTextField, R.id.cityDropDown, R.id.provinceDropDown).map { text(e, it) })
        type(e, R.id.ageTextField to "41")
        save(e)
        // Saving the edit keeps the city and leaves issold at "0", as soldAndUnsold left it.
        fetch("men_power_fetch.php", uid).single().let { assertEquals(listOf("41", "96", "0"), listOf("age", "citiesID", "issold").map { k -> it.s(k) }) }
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val d = follow(holder)
        click(d.findViewById(R.id.deleteBtn)); pressDialogButton()
        waitUntil("deleted") { d.isFinishing }
        assertTrue(fetch("men_power_fetch.php", uid).isEmpty())
    }

    @Test
    fun myDirectoryEntriesEditDelete() {
        val uid = signIn()
        val first = entry(uid, "Ali Vets", "10", "92"); entry(uid, "Feed Hub", "5", "94"); entry("u2", "Sea Feeds", "5", "96")
        val main = home()
        val (holder, f) = myList(main, R.id.nav_myads, 8)
        val rv = rv(f)
        waitUntil("my entries") { rv.adapter!!.itemCount == 2 }
        // Row 0 is the newest own entry, so the first entry is the one that remains.
        deleteRow(rv, 0)
        assertEquals(listOf(first), fetch("phonebook.php", uid).filter { it.s("userid") == uid }.map { it.s("id") })
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val e = follow(holder) as CreatePhoneDirectoryActivity
        // The service dropdown shows the label for service 10, and city 92 shows as Lahore.
        assertEquals(listOf("Ali Vets", "پولٹری ڈاکٹر", "Lahore"), listOf(R.id.businessNameTextField, R.id.serviceDropDown, R.id.cityDropDown).map { text(e, it) })
        type(e, R.id.descriptionTextField to "Open on Sundays")
        save(e)
        // Only the details change; the service and city ids are saved unchanged.
        fetch("phonebook.php", uid).single { it.s("id") == first }.let { assertEquals(listOf("Open on Sundays", "10", "92"), listOf("details", "serviceid", "cityid").map { k -> it.s(k) }) }
        // the directory opened while My Ads is on lists and filters the own entries
        val d = fromMore(main, R.id.phoneDirectoryBtn)
        // One row: the other user's entry is not listed here.
        waitUntil("own entries") { count(d) == 1 }
        pick(d, R.id.provinceDropDown, 0)
        assertEquals(listOf("Ali Vets"), col(d, R.id.name))
        click(d.findViewById(R.id.filter_chip))
        assertEquals(listOf("Ali Vets"), col(d, R.id.name))
    }

    @Test
    fun myEquipmentEditDelete() {
        val uid = signIn()
        val first = item(uid, "Feeder", "92"); item(uid, "Drinker", "96"); item("u2", "Heater", "94")
        val main = home()
        val (holder, f) = myList(main, R.id.nav_myads, 9)
        val rv = rv(f)
        waitUntil("my items") { rv.adapter!!.itemCount == 2 }
        deleteRow(rv, 0)
        assertEquals(listOf(first), fetch("accessories.php", uid).filter { it.s("userid") == uid }.map { it.s("id") })
        click(rows(rv)[0].findViewById(R.id.editPostBtn))
        val e = follow(holder) as CreatePoultryEquipmentActivity
        assertEquals(listOf("Feeder", "500", "Lahore"), listOf(R.id.nameTextField, R.id.priceTextField, R.id.cityDropDown).map { text(e, it) })
        type(e, R.id.nameTextField to "Auto Feeder")
        // rateoncall is stored as rate type "3", while the delivered flag stays at its seeded "1".
        click(e.findViewById(R.id.rateoncall))
        save(e)
        fetch("accessories.php", uid).single { it.s("id") == first }.let { assertEquals(listOf("Auto Feeder", "3", "1"), listOf("item", "ratetype", "isdelivered").map { k -> it.s(k) }) }
        // opened again, the on-call item shows no price field
        val (h2, f2) = myList(main, R.id.nav_myads, 9)
        waitUntil("my item") { rv(f2).adapter!!.itemCount == 1 }
        click(rows(rv(f2))[0].findViewById(R.id.editPostBtn))
        // The price field stays hidden for an item with rate type 3.
        assertEquals(View.GONE, follow(h2).findViewById<View>(R.id.priceTextField).visibility)
    }

    // ---- E3, E6, E9, E13 (others' entries): favourite, share, call, WhatsApp, full ad, Favourites list
    @Test
    fun farmFavouriteShareCallWhatsAppFullAd() {
        // The entries belong to u2 and are seeded before sign-in, so the signed-in user is only a
        // viewer who can favourite them.
        farm("u2", "کنٹرول شیڈ", "92", "1000"); farm("u2", "اوپن فارم", "94", "2000")
        val uid = signIn()
        val main = home()
        val a = fromHome(main, R.id.farmBtn) as FarmActivity
        waitUntil("farms") { count(a) == 2 }
        // a.list[0] is the activity's in-memory data behind row 0.
        favouriteRow0(a, "shed_fetch.php", uid) { a.list[0].isfavorite }
        // The ids are passed as the layout names them: mapBtn is the share button and likeBtn the
        // WhatsApp button.
        shareCallWhatsApp(a, R.id.mapBtn, R.id.callBtn, R.id.likeBtn) { fetch("shed_fetch.php", uid)[1].s("view") }
        fullAd(a, { fetch("shed_fetch.php", uid)[1].s("view") }, "farm_description_intent" to "Big shed", "farm_Capacity" to "5000", "farm_address" to "Road 1")
        // The favourite is the newest farm, city 94.
        favouritesList(main, 6, "shed_fetch.php", uid, R.id.cityTextView to "Faisalabad")
    }

    @Test
    fun workerFavouriteShareCallWhatsApp() {
        worker("u2", "Asif", "ورکر", "92"); worker("u2", "Bashir", "باورچی", "96")
        val uid = signIn()
        val main = home()
        val a = fromHome(main, R.id.workerBtn) as WorkerActivity
        waitUntil("workers") { count(a) == 2 }
        favouriteRow0(a, "men_power_fetch.php", uid) { a.list[0].isfavorite }
        shareCallWhatsApp(a, R.id.mapBtn, R.id.callBtn, R.id.likeBtn) { fetch("men_power_fetch.php", uid)[1].s("view") }
        // The worker screen has no full-ad check; the favourites list shows the newest worker's
        // name.
        favouritesList(main, 7, "men_power_fetch.php", uid, R.id.nameTextView to "Bashir")
    }

    @Test
    fun directoryFavouriteShareCallWhatsAppFullAd() {
        entry("u2", "Ali Vets", "10", "92"); entry("u2", "Feed Hub", "5", "94")
        val uid = signIn()
        val main = home()
        val a = fromMore(main, R.id.phoneDirectoryBtn) as PhoneDirectoryActivity
        waitUntil("entries") { count(a) == 2 }
        favouriteRow0(a, "phonebook.php", uid) { a.list[0].isfavorite }
        shareCallWhatsApp(a, R.id.shareBtn, R.id.callBtn, R.id.whatsAppBtn) { fetch("phonebook.php", uid)[1].s("view") }
        // The directory row sends the contact name in addition to the details and phone.
        fullAd(a, { fetch("phonebook.php", uid)[1].s("view") }, "farm_description_intent" to "Open daily", "phone" to "3001234567", "name" to "Bilal")
        favouritesList(main, 8, "phonebook.php", uid, R.id.name to "Feed Hub")
    }

    @Test
    fun equipmentFavouriteShareCallWhatsAppFullAd() {
        item("u2", "Feeder", "92"); item("u2", "Drinker", "96")
        val uid = signIn()
        val main = home()
        val a = fromMore(main, R.id.poultryEquipmentBtn) as PoultryEquipmentActivity
        waitUntil("items") { count(a) == 2 }
        favouriteRow0(a, "accessories.php", uid) { a.list[0].isfavorite }
        shareCallWhatsApp(a, R.id.share, R.id.call, R.id.whatsApp) { fetch("accessories.php", uid)[1].s("view") }
        fullAd(a, { fetch("accessories.php", uid)[1].s("view") }, "farm_description_intent" to "New stock", "phone" to "3001234567")
        // The extra call from the Favourites list starts a dial intent from the holder and counts
        // a fifth view.
        favouritesList(main, 9, "accessories.php", uid, R.id.itemTextView to "Drinker") { holder, rv ->
            click(rows(rv)[0].findViewById(R.id.call))
            assertEquals("tel:3001234567", next(holder).data.toString())
            waitUntil("view from favourites") { fetch("accessories.php", uid)[1].s("view") == "5" }
        }
    }

    /** A bookmark tap on the newest row whose answer arrives after [hide] took the post off the list: the screen stays and shows [shown]. */
    private fun favouriteAnswerAfter(a: Activity, vm: LikeFavoriteViewModel, field: Int, shown: List<String>, hide: () -> Unit) {
        // The tap and hide() run while this test holds backend's monitor, so the list is changed
        // before the favourite answer can arrive.
        synchronized(backend) { click(rows(a)[0].findViewById(R.id.bookMarkBtn)); hide() }
        // The answer is recognised by the view model's LiveData reporting postedstatus "true".
        waitUntil("favourite answer") { vm.favoriteReturnedData.value?.postedstatus == "true" }
        assertEquals(shown, col(a, field))
    }

    @Test
    fun favouriteAnswerForAPostNoLongerShown() {
        farm("u2", "کنٹرول شیڈ", "92", "1000"); farm("u2", "اوپن فارم", "94", "2000")
        worker("u2", "Asif", "ورکر", "92"); worker("u2", "Bashir", "باورچی", "96")
        // The second entry is in city 96 here, so province 0 below hides it.
        entry("u2", "Ali Vets", "10", "92"); entry("u2", "Feed Hub", "5", "96")
        backendPost("user_post.php", json("user_id" to "s1", "businessname" to "Ali Traders"))
        item("s1", "Feeder", "92"); item("s2", "Drinker", "96")
        signIn()
        val main = home()
        (fromHome(main, R.id.farmBtn) as FarmActivity).let { a ->
            waitUntil("farms") { count(a) == 2 }
            // Type 0 leaves only the older farm, so the newest farm's answer arrives after it is
            // gone from the list.
            favouriteAnswerAfter(a, a.likeFavoriteViewModel, R.id.farmRentTextView, listOf("1000روپے")) { pick(a, R.id.typeDropDown, 0) }
        }
        (fromHome(main, R.id.workerBtn) as WorkerActivity).let { a ->
            waitUntil("workers") { count(a) == 2 }
            // The skill radio hides the newest worker, whose skill differs.
            favouriteAnswerAfter(a, a.likeFavoriteViewModel, R.id.nameTextView, listOf("Asif")) { click(a.findViewById(R.id.skillRadio3)) }
        }
        (fromMore(main, R.id.phoneDirectoryBtn) as PhoneDirectoryActivity).let { a ->
            waitUntil("entries") { count(a) == 2 }
            favouriteAnswerAfter(a, a.likeFavoriteViewModel, R.id.name, listOf("Ali Vets")) { pick(a, R.id.provinceDropDown, 0) }
        }
        (fromMore(main, R.id.poultryEquipmentBtn) as PoultryEquipmentActivity).let { a ->
            waitUntil("items") { count(a) == 2 }
            // Tapping row 1's shop name switches to s1's store, which leaves out s2's newer item.
            favouriteAnswerAfter(a, a.likeFavoriteViewModel, R.id.itemTextView, listOf("Feeder")) { click(rows(a)[1].findViewById(R.id.shopNameTextView)) }
        }
    }

    // ---- error paths: the server's refusal and an unreachable server are shown to the user
    @Test
    fun serverRefusalAndNetworkErrorAreShown() {
        val uid = signIn()
        val id = worker(uid, "Asif", "ورکر", "92")
        val main = home()
        val (holder, f) = myList(main, R.id.nav_myads, 7)
        waitUntil("my workers") { rv(f).adapter!!.itemCount == 1 }
        click(rows(rv(f))[0].findViewById(R.id.editPostBtn))
        val e = follow(holder)
        // The post is deleted in the backend while its edit screen is still open.
        backendPost("men_power_delete.php", json("post_id" to id))
        click(e.findViewById(R.id.postBtn))
        // Saving the deleted post brings back the server's refusal, which is shown as a toast.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Post not found" }
        assertFalse(e.isFinishing)
        // The backend is stopped for the rest of this test, so only the network-error path is
        // left.
        backend.stop()
        val a = fromHome(main, R.id.farmBtn)
        waitUntil("network error") { ShadowToast.getTextOfLatestToast() == "Network Error" }
        assertEquals(0, count(a))
        // After the failure the list stays empty and the progress bar is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
    }

    // ---- J3 for categories 7–10: deep link to one entry
    @Test
    fun deepLinksShowTheOneEntry() {
        signIn()
        // The ids kept are not always the newest: w and e are newest, but fa and i are older. A
        // single matching row therefore shows that post_id selects the entry, not the list's
        // order.
        worker("u2", "Asif", "ورکر", "92"); val w = worker("u2", "Bashir", "باورچی", "96")
        val fa = farm("u2", "اوپن فارم", "94", "2000"); farm("u2", "کنٹرول شیڈ", "92", "1000")
        val i = item("u2", "Feeder", "92"); item("u2", "Drinker", "96")
        entry("u2", "Ali Vets", "1", "92"); val e = entry("u2", "Feed Hub", "2", "94")
        home()
        listOf(Triple(WorkerActivity::class.java, w, R.id.nameTextView to "Bashir"), Triple(FarmActivity::class.java, fa, R.id.farmRentTextView to "2000روپے"),
            Triple(PoultryEquipmentActivity::class.java, i, R.id.itemTextView to "Feeder"), Triple(PhoneDirectoryActivity::class.java, e, R.id.name to "Feed Hub"),
        ).forEach { (cls, id, field) ->
            val a = launch(cls, Intent().putExtra("has_extra", true).putExtra("post_id", id))
            waitUntil("${cls.simpleName} post $id") { count(a) > 0 }
            // Exactly one row, holding the linked entry's value.
            assertEquals(listOf(field.second), col(a, field.first))
        }
    }

    // ---- E11: seller's store
    @Test
    fun sellerStoreShowsOnlyThatSellersItems() {
        backendPost("user_post.php", json("user_id" to "s1", "businessname" to "Ali Traders"))
        backendPost("user_post.php", json("user_id" to "s2", "businessname" to "Zee Store"))
        item("s1", "Feeder", "92"); item("s2", "Drinker", "96"); item("s1", "Heater", "94")
        val a = fromMore(home(), R.id.poultryEquipmentBtn) as PoultryEquipmentActivity
        waitUntil("items") { count(a) == 3 }
        // Row 0 is s1's newest item, so the store opened is s1's.
        click(rows(a)[0].findViewById(R.id.shopNameTextView))
        // The title joins the store label with the business name registered for s1.
        assertEquals(" سٹورAli Traders", text(a, R.id.toolbarTitle))
        assertEquals(View.GONE, a.findViewById<View>(R.id.filterLayout).visibility)
        // Sets are compared, because the order of the store's items is not checked.
        assertEquals(setOf("Feeder", "Heater"), col(a, R.id.itemTextView).toSet())
        // The first back press leaves the store view and restores the full list rather than
        // closing the screen.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals("پولٹری سازوسامان", text(a, R.id.toolbarTitle))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.filterLayout).visibility)
        assertEquals(setOf("Feeder", "Drinker", "Heater"), col(a, R.id.itemTextView).toSet())
        a.onBackPressed()
        // A second back press, with the full list showing, finishes the screen.
        assertTrue(a.isFinishing)
    }

    // ---- E14: the blog
    @Test
    fun blogOpensItsLinksAndGoesBackInPageHistory() {
        val blog = fromMore(home(), R.id.poultryBlogBtn)
        click(blog.findViewById(R.id.poultryMedicine))
        // Each blog button opens BlogActivity with its own page URL.
        assertEquals("https://www.farmguide.example/diseases/", shadowOf((follow(blog) as BlogActivity).findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        click(blog.findViewById(R.id.learnPoultry))
        val b = follow(blog) as BlogActivity
        val wv = b.findViewById<WebView>(R.id.webView)
        val learn = "https://www.farmguide.example/learn/"
        assertEquals(learn, shadowOf(wv).lastLoadedUrl)
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.progressBar).visibility)
        // The client's page callbacks are called by hand, in the order a real load fires them.
        shadowOf(wv).webViewClient.apply { onPageStarted(wv, learn, null); onPageCommitVisible(wv, learn); onPageFinished(wv, learn) }
        // The progress bar is hidden once the page has finished.
        assertEquals(View.GONE, b.findViewById<View>(R.id.progressBar).visibility)
        // History entries are added through the shadow, so the WebView can go back in its shadowed
        // history.
        shadowOf(wv).pushEntryToHistory(learn)
        wv.loadUrl(learn + "feed"); shadowOf(wv).pushEntryToHistory(learn + "feed")
        b.onBackPressed()
        // Back returns the WebView to the previous page and keeps the screen open.
        assertEquals(learn, wv.url)
        assertFalse(b.isFinishing)
        b.onBackPressed()
        // With no earlier page in history, back finishes the screen.
        assertTrue(b.isFinishing)
    }
}
