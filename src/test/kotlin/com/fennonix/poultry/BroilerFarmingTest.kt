/*
 * Robolectric tests that drive the broiler and domestic-farming screens from MainActivity, seed
 * ads straight on PhpBackend, and check both what the screens show and the rows the backend keeps.
 * Each test runs the same steps for both entries of cats. Lists are read by binding every adapter
 * position afresh, and drop-downs are driven by clicking them and picking from the list dialog
 * they open.
 */
package com.fennonix.poultry

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.ABroiler.MainBroilersActivity
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingActivity
import com.fennonix.poultry.ViewFullAd.ViewFullAd
import com.fennonix.poultry.fragments.ActivityFragmentHolder
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** A recent Android's media store: a picked video's DATA column holds no file path. */
class NoPathGalleryProvider : GalleryProvider() {
    /**
     * Ignores the uri and every selection argument: any query gets one row whose DATA column holds
     * null.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Video.Media.DATA)).apply { addRow(arrayOf<Any?>(null)) }
}

/** Jobs of categories 1 (broiler) and 2 (domestic farming): browse, post, edit, delete, sold, favourite, share/call/WhatsApp, deep link, view full ad. */
class BroilerFarmingTest : AppTest() {

    /**
     * homeTile is a view id on MainActivity and tile is a row index in the holder's category list.
     * weight, city and type are view ids in list rows, while weightField and typeField are ids on
     * the create form. types holds the type names in the picker's order.
     */
    private class Cat(
        val id: String, val slug: String, val list: Class<out Activity>, val homeTile: Int, val tile: Int,
        val weight: Int, val city: Int, val type: Int, val weightField: Int, val typeField: Int, val types: List<String>, val fields: Map<Int, String>,
    )

    /**
     * Broiler is row 0 in the holder list. Its fields texts come from the seeded rate 250,
     * less_on_cash 5 and address.
     */
    private val broiler = Cat("1", "broiler", MainBroilersActivity::class.java, R.id.broilerSecondBtn, 0,
        R.id.weightTextView, R.id.cityTextView, R.id.typeTextView, R.id.weightEditText, R.id.typeDropDown,
        listOf("برائلر کنٹرول", "برائلر اوپن"), mapOf(R.id.brokerFarmerName to "Bashir", R.id.brokerFarmerTitle to "فارمر کا نام",
            R.id.nasalTextView to "250روپے", R.id.lessrateTextView to "5روپے", R.id.addressTextView to "Farm road"))
    /**
     * Domestic farming is row 1 in the holder list. Its row shows weight and type in other views
     * than broiler, and its create form takes the weight in weightTextView.
     */
    private val farming = Cat("2", "domesticFarming", MainDomesticFarmingActivity::class.java, R.id.domesticFarmingSecondBtn, 1,
        R.id.weightTextField, R.id.cityTextField, R.id.breadTextField, R.id.weightTextView, R.id.selectBreedDropDown,
        listOf("گولڈن مصری", "اسٹریلورپ"), mapOf(R.id.genderTextField to "مکس", R.id.rateTitle to "ریٹ فی نگ", R.id.rateTextField to "250روپے"))
    private val cats = listOf(broiler, farming)
    /**
     * User id that owns the ads of other sellers; it never signs in, so those ads are never the
     * signed-in user's.
     */
    private val other = "other-user"

    /** Test setup: an ad of [uid] straight on the backend; returns its id. */
    private fun ad(c: Cat, uid: String, weight: Int, city: String = "92", type: Int = 0): String =
        backendPost("${c.slug}_post.php", json("user_id" to uid, "type" to c.types[type], "breed" to c.types[type],
            "seller_type" to "1", "seller_name" to "Bashir", "gender" to "مکس", "weight" to weight, "age" to 40, "quantity" to 25,
            "rateType" to "3", "rate" to 250, "less_on_cash" to 5, "city_id" to city, "province_id" to (if (city == "96") "2" else "1"),
            "phone_no" to "3001112222", "address" to "Farm road", "detail" to "Healthy birds")).asJsonObject["postedid"].asString

    /**
     * Rows of the category's fetch endpoint for user_id uid; per-user fields such as isfavorite
     * depend on that id.
     */
    private fun fetch(c: Cat, uid: String): List<JsonObject> =
        backendPost("${c.slug}_fetch.php", json("user_id" to uid)).asJsonArray.map { it.asJsonObject }

    /** The rows of a list, each bound as the screen binds it. */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.adapter!!.itemCount).map { i ->
        rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(i)).also { rv.adapter!!.bindViewHolder(it, i) }.itemView
    }

    /** Row [i] as the list shows it now, after a layout pass (the rows a pending change did not touch stay as drawn). */
    private fun onScreen(rv: RecyclerView, i: Int): View {
        // An exact 1080 by 6000 measure and layout lays rows out without a window, so the holder
        // at position i exists and is the one drawn.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    private fun rv(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Drops the unit that rows append to the weight, so "1500گرام" reads "1500".
     */
    private fun weights(c: Cat, rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(c.weight).text.toString().removeSuffix("گرام") }
    /**
     * Builds and binds every row on each call, so it reflects the adapter's data now, not what was
     * drawn before.
     */
    private fun row(rv: RecyclerView, id: Int, i: Int = 0): View = rows(rv)[i].findViewById(id)

    /** Home → the category's tile → its list, loaded. */
    private fun open(c: Cat, count: Int): Activity {
        val main = home()
        click(main.findViewById(c.homeTile))
        val list = follow(main)
        assertEquals(c.list, list.javaClass)
        // Waits for exactly count rows; any other final count fails after waitUntil's 15-second
        // default.
        waitUntil("$count ${c.slug} rows") { rv(list).adapter!!.itemCount == count }
        return list
    }

    /** Home → drawer item (My Ads / Favourites) → the holder, then the category's tile, loaded. */
    private fun holder(item: Int): ActivityFragmentHolder {
        val main = home()
        // Runs the drawer item's handler as a tap would, which starts ActivityFragmentHolder from
        // MainActivity.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        return follow(main) as ActivityFragmentHolder
    }

    private fun tile(h: ActivityFragmentHolder, c: Cat, count: Int): Fragment {
        // The holder's own list shows one row per category; tile picks the row, and its cardView
        // takes the click.
        click(rows(h.findViewById(R.id.recyclerView))[c.tile].findViewById<CardView>(R.id.cardView))
        val f = shown(h)
        waitUntil("$count ${c.slug} rows in ${f.javaClass.simpleName}") { f.view != null && rv(f).adapter!!.itemCount == count }
        return f
    }

    /**
     * Goes two levels down: the fragment in fragment_container, then the primary navigation
     * fragment of its child manager, which is the screen the tile opened.
     */
    private fun shown(h: ActivityFragmentHolder) = h.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment!!

    private fun pick(a: Activity, id: Int, item: Int) {
        click(a.findViewById(id)); pickDialogItem(item)
    }

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun confirm() = pressDialogButton(DialogInterface.BUTTON_POSITIVE)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun browseListsEveryAdNewestFirstAndTheDropDownsNarrowIt() = cats.forEach { c ->
        ad(c, other, 1001, "92", 0); ad(c, other, 1002, "94", 1); ad(c, other, 1003, "96", 0)
        // Seeded in order: 1001 in city 92 and 1003 in city 96 with types[0], and 1002 in city 94
        // with types[1]. Cities 92 and 94 go with province 1 and city 96 with province 2. Newest
        // first gives 1003, 1002, 1001.
        val list = open(c, 3)
        assertEquals(listOf("1003", "1002", "1001"), weights(c, rv(list)))
        val first = rows(rv(list))[0]
        assertEquals("Karachi", first.findViewById<TextView>(c.city).text.toString())
        assertEquals(c.types[0], first.findViewById<TextView>(c.type).text.toString())
        c.fields.forEach { (id, shown) -> assertEquals(shown, first.findViewById<TextView>(id).text.toString()) }
        val chip = list.findViewById<Chip>(R.id.filter_chip)
        // Province index 0 keeps the province-1 ads, 1002 and 1001.
        pick(list, R.id.provinceDropDown, 0)
        assertEquals(listOf("1002", "1001"), weights(c, rv(list)))
        // City index 0 within that province keeps only the city-92 ad, 1001.
        pick(list, R.id.cityDropDown, 0)
        assertEquals(listOf("1001"), weights(c, rv(list)))
        assertEquals(View.VISIBLE, chip.visibility)
        click(chip)
        assertEquals(View.GONE, chip.visibility)
        assertEquals("", text(list, R.id.provinceDropDown) + text(list, R.id.cityDropDown))
        assertEquals(listOf("1003", "1002", "1001"), weights(c, rv(list)))
        // Division index 1 keeps only 1002, the city-94 ad.
        pick(list, R.id.divisionDropDown, 1)
        assertEquals(listOf("1002"), weights(c, rv(list)))
        click(chip)
        // Type index 0 keeps the types[0] ads, 1003 and 1001.
        pick(list, R.id.typeDropDown, 0)
        assertEquals(listOf("1003", "1001"), weights(c, rv(list)))
        click(chip)
        assertEquals(listOf("1003", "1002", "1001"), weights(c, rv(list)))
    }

    @Test
    fun postAnAdAsksAGuestToLogInRefusesAnEmptyFieldAndShowsTheNewAd() {
        val lists = cats.map { c -> open(c, 0) }
        lists.forEach { list ->
            click(list.findViewById(R.id.createAdBtn))
            // A guest tapping create gets the log-in dialog, whose positive button reads Proceed,
            // and no screen starts.
            assertEquals("Proceed", (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            assertNull(shadowOf(list).nextStartedActivity)
        }
        // Signs in only after both guest checks, then posts from the same lists, which are still
        // open.
        val uid = signIn()
        cats.zip(lists).forEach { (c, list) -> post(c, list, uid) }
    }

    private fun post(c: Cat, list: Activity, uid: String) {
        click(list.findViewById(R.id.createAdBtn))
        // The form is started for a result, which returnResult later hands back so that the list
        // reloads.
        val create = followForResult(list)
        click(create.findViewById(R.id.postBtn))
        // An empty post marks the first required field with Required and keeps the form open. That
        // field is the weight for broiler and the breed picker for domestic farming.
        val firstRequired = if (c === broiler) R.id.weightEditText else R.id.selectBreedDropDown
        assertEquals("Required", create.findViewById<EditText>(firstRequired).error?.toString())
        assertFalse(create.isFinishing)
        pick(create, c.typeField, 1)
        type(create, c.weightField, "1500")
        type(create, R.id.rateField, "260")
        type(create, R.id.phoneNumberField, "3004445555")
        pick(create, R.id.provinceDropDown, 0)
        // Province index 0, then city index 2; the new row must read Faisalabad.
        pick(create, R.id.cityDropDown, 2)
        if (c === broiler) type(create, R.id.farmerBrokerNameField, "Aslam")
        else {
            pick(create, R.id.selectGenderDropDown, 0)
            type(create, R.id.ageTextView, "45"); type(create, R.id.quantityTextField, "30")
            // Writes the PNG bytes to a file in cacheDir; that file's URI is the gallery pick
            // delivered below.
            val png = File(create.cacheDir, "hen.png").apply {
                writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0))
            }
            click(create.findViewById(R.id.imageBtn))
            val gallery = shadowOf(create).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, gallery.intent.action)
            shadowOf(create).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
            Robolectric.setupContentProvider(NoPathGalleryProvider::class.java, "recent.gallery.test")
            val clip = Uri.parse("content://recent.gallery.test/clip.mp4")
            // Tells the shadow media player that the clip lasts 5000 ms with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(create, clip), ShadowMediaPlayer.MediaInfo(5000, 0))
            click(create.findViewById(R.id.videoBtn))
            // The clip's content URI has a null DATA path, so the form shows "Something went
            // wrong"; the test then posts anyway.
            shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(clip))
            assertEquals("Something went wrong", toast())
        }
        click(create.findViewById(R.id.postBtn))
        // Posting runs off the main thread, so the test polls until the form finishes.
        waitUntil("ad posted") { create.isFinishing }
        assertEquals("Ad posted successfully", toast())
        returnResult(create, list)
        waitUntil("new ad listed") { rv(list).adapter!!.itemCount == 1 }
        val row = rows(rv(list))[0]
        assertEquals("1500گرام", row.findViewById<TextView>(c.weight).text.toString())
        assertEquals("Faisalabad", row.findViewById<TextView>(c.city).text.toString())
        assertEquals(c.types[1], row.findViewById<TextView>(c.type).text.toString())
        val saved = fetch(c, uid).single()
        // The saved row must carry the signed-in uid and the typed phone and rate.
        assertEquals(listOf(uid, "3004445555", "260"), listOf(saved["userID"].asString, saved["phoneNo"].asString, saved["rate"].asString))
        // Only the domestic-farming form got an image, and its URL must lie under the backend's
        // uploads/ path.
        if (c === farming) assertTrue(saved["images"].asString, saved["images"].asString.startsWith(backend.baseUrl + "uploads/"))
    }

    @Test
    fun editOwnAdFromMyAdsOpensTheFilledFormAndUpdateSaves() {
        val me = signIn()
        // Each category gets one own ad (1001) and one ad of other (2002), so My Ads lists exactly
        // one.
        cats.forEach { c -> ad(c, me, 1001); ad(c, other, 2002) }
        val h = holder(R.id.nav_myads)
        cats.forEach { c ->
            click(row(rv(tile(h, c, 1)), R.id.editPostBtn))
            val edit = follow(h)
            // The form is filled from the ad: weight 1001, types[0], city 92 shown as Lahore,
            // province Punjab and the seeded phone, and the button reads Update.
            assertEquals(listOf("1001", c.types[0], "Lahore", "Punjab", "3001112222", "Update"),
                listOf(c.weightField, c.typeField, R.id.cityDropDown, R.id.provinceDropDown, R.id.phoneNumberField, R.id.postBtn).map { text(edit, it) })
            type(edit, c.weightField, "1750")
            click(edit.findViewById(R.id.postBtn))
            waitUntil("ad updated") { edit.isFinishing }
            assertEquals("Ad updated successfully", toast())
            assertEquals(listOf("1750"), weights(c, rv(tile(h, c, 1))))
            // fetch returns other users' ads too, so the own row is picked by its userID.
            assertEquals("1750", fetch(c, me).first { it["userID"].asString == me }["weight"].asString)
        }
    }

    @Test
    fun deleteOwnAdFromTheEditScreenAndFromMyAdsAfterConfirming() {
        val me = signIn()
        // Two own ads per category; rows come newest first, so row 0 is 1002.
        cats.forEach { c -> ad(c, me, 1001); ad(c, me, 1002) }
        val h = holder(R.id.nav_myads)
        cats.forEach { c ->
            click(row(rv(tile(h, c, 2)), R.id.editPostBtn))
            val edit = follow(h)
            // Deleting from the edit screen removes 1002, which leaves 1001 in the reopened tile.
            click(edit.findViewById<ImageView>(R.id.deleteBtn))
            confirm()
            waitUntil("deleted from the edit screen") { edit.isFinishing }
            assertEquals("Ad deleted successfully", toast())
            val f = tile(h, c, 1)
            assertEquals(listOf("1001"), weights(c, rv(f)))
            click(row(rv(f), R.id.deletePostBtn))
            // Before confirming, the row is still there: the delete waits for the dialog's
            // positive button.
            assertEquals(1, rv(f).adapter!!.itemCount)
            confirm()
            waitUntil("deleted from My Ads") { rv(f).adapter!!.itemCount == 0 }
            assertEquals(0, fetch(c, me).size)
        }
    }

    @Test
    fun markSoldAndUnsoldInMyAds() {
        val me = signIn()
        cats.forEach { c -> ad(c, me, 1001) }
        val h = holder(R.id.nav_myads)
        cats.forEach { c ->
            val f = tile(h, c, 1)
            assertEquals(View.GONE, row(rv(f), R.id.isSold).visibility)
            // Toggles to sold ("1") and back ("0"); each tap must change both the row's badge and
            // the backend's issold.
            for (state in listOf("1", "0")) {
                click(row(rv(f), R.id.isSoldBtn))
                val shown = if (state == "1") View.VISIBLE else View.GONE
                waitUntil("row shows sold=$state") { row(rv(f), R.id.isSold).visibility == shown }
                assertEquals(state, fetch(c, me)[0]["issold"].asString)
            }
        }
    }

    @Test
    fun myAdsModeListFiltersMarksSoldAndDeletesAmongOwnAdsOnly() {
        val me = signIn()
        // Own ads are 1001 (city 92, province 1) and 1002 (city 96, province 2); 2001 belongs to
        // other and must not appear.
        cats.forEach { c -> ad(c, me, 1001); ad(c, me, 1002, "96"); ad(c, other, 2001) }
        val main = home()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_myads, 0)
        // The drawer choice starts the holder, but MainActivity keeps the My Ads mode, so its home
        // tiles below open lists of own ads.
        assertEquals(ActivityFragmentHolder::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        cats.forEach { c ->
            click(main.findViewById(c.homeTile))
            val list = follow(main)
            waitUntil("own ${c.slug} ads") { rv(list).adapter!!.itemCount == 2 }
            val chip = list.findViewById<Chip>(R.id.filter_chip)
            // Province index 0 keeps 1001; clearing with the chip brings back both own ads.
            pick(list, R.id.provinceDropDown, 0)
            assertEquals(listOf("1001"), weights(c, rv(list)))
            click(chip)
            assertEquals(listOf("1002", "1001"), weights(c, rv(list)))
            if (c === farming) {
                // Row 1 is 1001. onScreen reads the drawn holder, so this check needs the list to
                // redraw that row after the sold change.
                click(onScreen(rv(list), 1).findViewById(R.id.isSoldBtn))
                waitUntil("sold row redrawn") { onScreen(rv(list), 1).findViewById<View>(R.id.isSold).visibility == View.VISIBLE }
            }
            click(row(rv(list), R.id.deletePostBtn))
            confirm()
            waitUntil("deleted") { rv(list).adapter!!.itemCount == 1 }
            // Filtering and clearing again must work on the list as the delete left it, ending
            // with 1001 alone.
            pick(list, R.id.provinceDropDown, 0)
            click(chip)
            assertEquals(listOf("1001"), weights(c, rv(list)))
        }
    }

    @Test
    fun favouritesRemovedTwiceOrLeftBeforeTheAnswerKeepTheScreenWorking() {
        val me = signIn()
        // Marks two of other's ads per category as favourites of the signed-in user, directly on
        // the backend.
        cats.forEach { c ->
            listOf(ad(c, other, 1001), ad(c, other, 1002)).forEach { id ->
                backendPost("favorite.php", json("cat_id" to c.id, "user_id" to me, "post_id" to id, "favorite" to true))
            }
        }
        val h = holder(R.id.nav_favorites)
        cats.forEach { c ->
            val f = tile(h, c, 2)
            val remove = row(rv(f), R.id.removePostBtn)
            // Two taps on one remove button before any answer; the list must end with one row and
            // no call still running.
            remove.performClick(); remove.performClick()
            waitUntil("one left in ${c.slug}") { rv(f).adapter!!.itemCount == 1 && callsEnded() }
        }
        val f = tile(h, broiler, 1)
        // Removing and switching to the farming tile happen inside one block synchronized on
        // backend; the farming list must still load its one remaining favourite.
        synchronized(backend) {
            row(rv(f), R.id.removePostBtn).performClick()
            click(rows(h.findViewById(R.id.recyclerView))[farming.tile].findViewById<CardView>(R.id.cardView))
        }
        waitUntil("domestic farming favourites") { shown(h).view != null && rv(shown(h)).adapter!!.itemCount == 1 && callsEnded() }
    }

    @Test
    fun bookmarkSetsAndClearsTheFavouriteAndFavouritesCanRemoveIt() {
        val me = signIn()
        // Reads isfavorite of the 1001 ad as fetched for the signed-in user.
        fun favourite(c: Cat) = fetch(c, me).first { it["weight"].asString == "1001" }["isfavorite"].asString
        cats.forEach { c ->
            ad(c, other, 1001); ad(c, other, 1002)
            val list = open(c, 2)
            for (state in listOf("true", "false", "true")) {
                // Row 1 is 1001, the older ad. The three taps set, clear and set its favourite,
                // and each state is checked both on the backend and in the icon's drawable
                // resource.
                click(row(rv(list), R.id.bookMarkBtn, 1))
                val icon = if (state == "true") R.drawable.ic_bookmarked else R.drawable.ic_unbookmarked
                waitUntil("favourite=$state") {
                    favourite(c) == state && shadowOf((row(rv(list), R.id.bookMarkBtn, 1) as ImageView).drawable).createdFromResId == icon
                }
            }
        }
        val h = holder(R.id.nav_favorites)
        cats.forEach { c ->
            val f = tile(h, c, 1)
            // Only 1001 ends as a favourite, so the holder lists it alone.
            assertEquals(listOf("1001"), weights(c, rv(f)))
            val remove = row(rv(f), R.id.removePostBtn) as Button
            assertEquals(View.VISIBLE, remove.visibility)
            click(remove)
            waitUntil("removed from Favourites") { rv(f).adapter!!.itemCount == 0 }
            assertEquals("false", favourite(c))
        }
    }

    @Test
    fun shareCallAndWhatsAppStartTheirIntentsAndCountViews() {
        signIn()
        cats.forEach { c -> shareCallWhatsApp(c) }
    }

    private fun shareCallWhatsApp(c: Cat) {
        ad(c, other, 1001)
        val list = open(c, 1)
        click(row(rv(list), R.id.mapBtn))
        val chooser = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text must include the weight, city name, address and phone.
        listOf("1001", "Lahore", "Farm road", "3001112222").forEach { assertTrue(text, text.contains(it)) }
        click(row(rv(list), R.id.callBtn))
        assertEquals("tel:3001112222", shadowOf(list).nextStartedActivity.data.toString())
        click(row(rv(list), R.id.likeBtn))
        val whatsApp = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        // The WhatsApp link carries the seeded phone 3001112222 with +92 put in front.
        assertTrue(whatsApp.dataString!!, whatsApp.dataString!!.startsWith("http://api.whatsapp.com/send?phone=+923001112222"))
        // Share, call and WhatsApp each add one to view and one to their own counter, so view
        // reaches 3.
        waitUntil("3 views counted") { fetch(c, other)[0]["view"].asString == "3" }
        assertEquals(listOf("1", "1", "1"), listOf("viewshare", "viewcall", "viewwhatsapp").map { fetch(c, other)[0][it].asString })
    }

    @Test
    fun deepLinkShowsOnlyTheLinkedAd() = cats.forEach { c ->
        ad(c, other, 1001); val id = ad(c, other, 1002); ad(c, other, 1003)
        // Started directly, as a link would start it, with has_extra set and post_id naming 1002;
        // of the three ads only that one must be listed.
        val list = launch(c.list, Intent().putExtra("has_extra", true).putExtra("post_id", id))
        waitUntil("linked ad") { rv(list).adapter!!.itemCount > 0 }
        assertEquals(listOf("1002"), weights(c, rv(list)))
    }

    @Test
    fun viewFullAdShowsPicturesVideoQuantityAgeDescriptionAndAddress() {
        signIn()
        val png = "image/png".toMediaType()
        // A multipart post of one farming ad with two images and one video, so the full ad has
        // three items.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            mapOf("user_id" to other, "breed" to farming.types[0], "gender" to "مکس", "weight" to "1001", "age" to "40", "quantity" to "25",
                "ratetype" to "1", "rate" to "250", "city_id" to "92", "province_id" to "1", "phone_no" to "3001112222",
                "address" to "Farm road", "detail" to "Healthy birds").forEach { (k, v) -> addFormDataPart(k, v) }
            addFormDataPart("images[]", "a.png", byteArrayOf(1).toRequestBody(png))
            addFormDataPart("images[]", "b.png", byteArrayOf(2).toRequestBody(png))
            addFormDataPart("videos", "c.mp4", byteArrayOf(3).toRequestBody("video/mp4".toMediaType()))
        }.build()
        OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + "domesticFarming_post.php").post(body).build()).execute().close()
        val saved = fetch(farming, other)[0]
        val list = open(farming, 1)
        click(row(rv(list), R.id.viewFullAdBtn))
        val full = follow(list) as ViewFullAd
        // Items keep the saved order: the comma-separated image URLs, then the video URL, and only
        // the last is flagged as video.
        assertEquals(saved["images"].asString.split(",") + saved["videos"].asString, full.list.map { it.url })
        assertEquals(listOf(false, false, true), full.list.map { it.isVideo })
        assertEquals(3, rv(full).adapter!!.itemCount)
        assertEquals(View.GONE, full.findViewById<View>(R.id.playIcon).visibility)
        // Quantity and age show with unit suffixes appended, so 25 reads "25برڈز".
        assertEquals(listOf("25برڈز", "40دن", "Healthy birds", "Farm road"),
            listOf(R.id.quantity, R.id.ageTextField, R.id.descriptionTextView, R.id.addressTextField).map { text(full, it) })
        waitUntil("view counted") { fetch(farming, other)[0]["view"].asString == "1" }
    }

    @Test
    fun guestRowActionsAskForLogInAndStartNothing() = cats.forEach { c ->
        ad(c, other, 1001)
        val list = open(c, 1)
        // Each of the four row actions shows the log-in dialog instead of acting, and the dialog
        // is dismissed before the next action.
        for (id in listOf(R.id.bookMarkBtn, R.id.mapBtn, R.id.callBtn, R.id.likeBtn)) {
            click(row(rv(list), id))
            assertEquals("Proceed", (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            (latestDialog() as AlertDialog).dismiss()
            assertNull(shadowOf(list).nextStartedActivity)
        }
        // Nothing was counted or favourited: view stays 0, and isfavorite is false for user_id
        // "0".
        assertEquals(listOf("0", "false"), listOf(fetch(c, "")[0]["view"].asString, fetch(c, "0")[0]["isfavorite"].asString))
    }

    @Test
    fun serverErrorShowsOnTheList() {
        val main = home()
        // Stops the backend after home has loaded its data, so every list fetch fails.
        backend.stop()
        cats.forEach { c ->
            ShadowToast.reset()
            click(main.findViewById(c.homeTile))
            val list = follow(main)
            waitUntil("error toast") { toast() == "Network Error" }
            assertEquals(0, rv(list).adapter!!.itemCount)
        }
    }
}
