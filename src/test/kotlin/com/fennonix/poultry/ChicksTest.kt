/*
 * Drives the chick hatchery ad screens as a user would on Robolectric: choosing the hatchery type,
 * browsing and filtering the broiler and domestic chick lists, posting, editing, deleting and
 * marking ads sold, favourites, the share, call and WhatsApp buttons, deep links and picking a
 * farm location on the map. Each test seeds ads straight on the backend, opens screens through the
 * helpers, and checks both the bound list rows and what a backend fetch returns. List rows are
 * never read from the live RecyclerView; `row` binds a fresh holder each time it is called. The
 * geocoder shadow answers only from the shared `places` list, so tests that use it clear and fill
 * that list first.
 */
package com.fennonix.poultry

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.fennonix.poultry.CChicken.Broiler.ChickenBroilerActivity
import com.fennonix.poultry.CChicken.Broiler.CreateChickenBroilerAdActivity
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomesticActivity
import com.fennonix.poultry.CChicken.DomesticFarming.CreateChickenDomesticAd
import com.fennonix.poultry.CChicken.SelectChickHatcheryActivity
import com.fennonix.poultry.fragments.ActivityFragmentHolder
import com.fennonix.poultry.fragments.BroilerChickFragment
import com.fennonix.poultry.fragments.DomesticChickFragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Chick hatchery ads (cat 3 broiler chicks, cat 4 domestic chicks) and the map pick, as a user drives them. */
class ChicksTest : AppTest() {

    /** The host's Geocoder here has no lookup service: this one answers from [places] (empty: no address). */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * Matches coordinates by exact `Double` equality, so a map tap or simulated fix must use
         * the very numbers a place was seeded with. Any other point gets an empty list, which the
         * map screen treats as "no address".
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            places.filter { it.latitude == latitude && it.longitude == longitude }

        /**
         * `places` sits in the companion, so it outlives a single test. Each test that installs
         * this shadow clears it before adding, so entries from an earlier test cannot answer.
         */
        companion object {
            val places = ArrayList<Address>()
            fun place(lat: Double, lng: Double, line: String) =
                Address(Locale.US).apply { latitude = lat; longitude = lng; setAddressLine(0, line) }
        }
    }

    /**
     * These strings must equal the labels the forms and rows show. For example, `fillBroiler`
     * picks grade item 1, and the posted row is then expected to show `starter`. Likewise breed
     * item 9 shows `aseel` and gender item 1 shows `male`.
     */
    private val broilerGrade = "گریڈ-A"
    private val starter = "سٹاٹر"
    private val misri = "گولڈن مصری"
    private val aseel = "اصیل"
    private val male = "میل"
    private val australorp = "اسٹریلورپ"

    // ---- test set-up: ads of a user straight on the backend ----
    private fun seedBroiler(uid: String, name: String, grade: String = broilerGrade, city: String = "92", province: String = "1") =
        backendPost("chicksBroiler_post.php", json("user_id" to uid, "hatchery_name" to name, "enter_grade" to grade,
            "chicks_quantity" to "5000", "city_id" to city, "province_id" to province, "ratetype" to "2", "rate" to "85",
            "less_on_cash" to "2", "chicks_delivery_date" to "20-5-2025", "phone_no" to "3001112223", "address" to "Main Road"))
            .asJsonObject["postedid"].asString

    /**
     * Posts a domestic chick ad for `uid` directly to the backend and returns its `postedid`. The
     * assertions bear out some of the ids used: city 94 shows Faisalabad, 95 Jhang and 96 Karachi,
     * while province 1 shows Punjab. `seedBroiler` above does the same for broiler chicks, with a
     * rate type and a cash discount.
     */
    private fun seedDomestic(uid: String, name: String, breed: String = misri, city: String = "92", province: String = "1", gender: String = male) =
        backendPost("chicksDomestic_post.php", json("user_id" to uid, "hatchery_name" to name, "hatchery_Breed" to breed,
            "gender" to gender, "enter_grade" to broilerGrade, "chicks_quantity" to "300", "city_id" to city, "province_id" to province,
            "rate" to "120", "chicks_delivery_date" to "1-6-2025", "phone_no" to "3004445556", "address" to "Canal Road"))
            .asJsonObject["postedid"].asString

    /**
     * Fetches every ad of a category from the backend. Passing the signed-in user's id makes
     * `isfavorite` reflect that user's favourites; the default "0" is used where only the stored
     * fields matter.
     */
    private fun fetch(cat: String, uid: String = "0") =
        backendPost("${cat}_fetch.php", json("user_id" to uid)).asJsonArray.map { it.asJsonObject }

    /**
     * Throws `NoSuchElementException` if no fetched ad has this id. That is how a wrongly deleted
     * ad would surface here.
     */
    private fun ad(cat: String, id: String): JsonObject = fetch(cat).first { it["id"].asString == id }

    // ---- screen helpers ----
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Both overloads read the same `recyclerView` id. The fragment overload requires the
     * fragment's view to exist already.
     */
    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    private fun rv(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Binds row [i] of the list as the RecyclerView would and returns its view. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Fails with a null-pointer exception if the list has no adapter yet. Callers therefore
        // reach rows only after `open` or `tile` has waited on the adapter.
        val a = rv.adapter!!
        // Creates a new holder on every call, so a view returned earlier never shows later
        // changes. This is why the wait loops call `row` again on each check instead of keeping
        // one view.
        val h = a.createViewHolder(rv, a.getItemViewType(i))
        a.bindViewHolder(h, i)
        return h.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Binds every row in adapter order and reads its hatchery name. The resulting list order is
     * the display order; seeded ads come back newest first.
     */
    private fun names(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { row(rv, it).text(R.id.hatcheryNameTextView) }

    /**
     * Keeps the home activity as well as the chooser, because `drawer` needs the home screen's
     * navigation view later in the same test.
     */
    private fun chooser(): Pair<MainActivity, SelectChickHatcheryActivity> {
        val main = home()
        click(main.findViewById(R.id.chickenHatcheryBtn))
        return main to follow(main) as SelectChickHatcheryActivity
    }

    /**
     * Waits until the adapter holds exactly `ads` rows, so a list still loading, or one holding
     * more ads than expected, does not pass.
     */
    private fun open(chooser: Activity, btn: Int, ads: Int): Activity {
        click(chooser.findViewById(btn))
        val list = follow(chooser)
        waitUntil("$ads ads listed") { rv(list).adapter!!.itemCount == ads }
        return list
    }

    /** Drawer → My Ads or Favourites. */
    private fun drawer(main: MainActivity, item: Int): ActivityFragmentHolder {
        // Fires the menu item as a drawer tap would. The `idle` that follows runs the posted start
        // of the next activity before `follow` looks for it.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
        return follow(main) as ActivityFragmentHolder
    }

    /** Taps category tile [tile] (2 broiler chicks, 3 domestic chicks) and waits for its [ads]. */
    private fun tile(holder: ActivityFragmentHolder, tile: Int, ads: Int): Fragment {
        // Tile rows are indexed from 0 in category order, so callers pass `cat - 1`: category 3
        // taps tile 2 and category 4 taps tile 3.
        click(row(rv(holder), tile).findViewById(R.id.cardView))
        // The tapped tile's screen is the navigation host's primary fragment. Reading it fresh
        // after each tap gives the newly loaded fragment rather than an old one.
        val host = holder.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        val f = host.childFragmentManager.primaryNavigationFragment!!
        waitUntil("$ads ads in the tile") { rv(f).adapter!!.itemCount == ads }
        return f
    }

    /**
     * Reads the standard `android.R.id.message` text of the newest dialog, such as the login or
     * delete confirmation prompt.
     */
    private fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun field(a: Activity, id: Int) = a.findViewById<EditText>(id)
    private fun type(a: Activity, id: Int, s: String) = field(a, id).setText(s)

    /**
     * Taps the logo, checks that a gallery pick was started for a result, and answers it with a
     * real PNG file. The file is written to the cache directory so that the screen can actually
     * decode and upload the image.
     */
    private fun pickLogo(create: Activity) {
        click(create.findViewById(R.id.logoImage))
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val file = File(create.cacheDir, "logo.png")
        // An 8×8 ARGB bitmap is enough for the image to be readable and uploaded; its size is not
        // checked anywhere.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * `updateDate` takes a month counted from 0. For example, (2025, 6, 15) later shows as day 15
     * of month 7 in the delivery date.
     */
    private fun pickDate(create: Activity, y: Int, m: Int, d: Int) {
        click(create.findViewById(R.id.deliveryDateDropDown))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(y, m, d)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Opens the dropdown and then picks item `index` from the dialog it shows; indexes count from
     * 0.
     */
    private fun choose(a: Activity, id: Int, index: Int) {
        click(a.findViewById(id))
        pickDialogItem(index)
    }

    /** Fills the chick-broiler form as a user does, all but the phone number. */
    private fun fillBroiler(create: Activity, name: String) {
        // The phone number is left out so `postAnAd` can see the phone field alone flagged as
        // required.
        pickLogo(create)
        type(create, R.id.hatcheryNameTextField, name)
        choose(create, R.id.gradeDropDown, 1)
        type(create, R.id.quantityTextField, "7000")
        // Selects the written-rate option before typing the rate. Without this, the rate and
        // less-on-cash values typed next may not be the ones saved.
        click(create.findViewById(R.id.writeRateRadioBtn))
        type(create, R.id.rateField, "90")
        type(create, R.id.lessTextField, "3")
        pickDate(create, 2025, 6, 15)
        // Province item 0 is the province the seeds store as "1". City item 2 under it is expected
        // to show Faisalabad once the ad is posted.
        choose(create, R.id.provinceDropDown, 0)
        choose(create, R.id.cityDropDown, 2)
    }

    /**
     * Breed item 9 is expected to show `aseel` and gender item 1 `male`. Province item 1 with city
     * item 0 is expected to show Karachi, and the month index 7 is shown as 8.
     */
    private fun fillDomestic(create: Activity, name: String) {
        pickLogo(create)
        type(create, R.id.hatcheryNameTextField, name)
        choose(create, R.id.breedDropDown, 9)
        choose(create, R.id.gradeDropDown, 0)
        choose(create, R.id.selectGenderDropDown, 1)
        type(create, R.id.quantityTextField, "250")
        type(create, R.id.rateTextField, "140")
        pickDate(create, 2025, 7, 1)
        choose(create, R.id.domesticProvinceDropDown, 1)
        choose(create, R.id.cityDropDown, 0)
    }

    /**
     * A successful post finishes the create screen, so finishing is the signal waited on. A
     * rejected form stays open, as `postAnAd` checks with `assertFalse`.
     */
    private fun post(create: Activity) {
        click(create.findViewById(R.id.postBtn))
        waitUntil("post answered") { create.isFinishing }
    }

    /**
     * The map has no view to tap here. The listener is therefore captured from the `GoogleMap`
     * handed to `getMapAsync` and read from its `onMapClickListener` field by reflection, and the
     * tests call it directly.
     */
    private fun mapListener(map: MapActivity): GoogleMap.OnMapClickListener {
        var gm: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { gm = it }
        // Runs the queued `getMapAsync` callback so that `gm` is set before the field is read. A
        // null `gm` would make the reflective read fail.
        idle()
        return GoogleMap::class.java.getDeclaredField("onMapClickListener").apply { isAccessible = true }.get(gm) as GoogleMap.OnMapClickListener
    }

    /**
     * Grants both fine and coarse location on the application shadow, so the map screen's
     * permission checks pass without a dialog.
     */
    private fun grantLocation(ctx: Context) =
        shadowOf(ctx.applicationContext as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    // ================= jobs =================

    @Test
    fun chooseHatcheryType() {
        // The same chooser is reused for both buttons. `follow` returns whichever activity the
        // latest click started.
        val (_, ch) = chooser()
        assertEquals("چکس ہیچری", text(ch, R.id.toolbarTitle))
        val banner = ch.findViewById<LinearLayout>(R.id.banner_container)
        // The banner container must hold exactly one child, and that child must be an `AdView`.
        assertEquals(1, banner.childCount)
        assertTrue(banner.getChildAt(0) is AdView)
        click(ch.findViewById(R.id.chickBroilerBtn))
        val broiler = follow(ch)
        assertTrue(broiler is ChickenBroilerActivity)
        assertEquals("برائلرچکس ہیچری", text(broiler, R.id.toolbarTitle))
        click(ch.findViewById(R.id.chickDomesticFarmingBtn))
        val domestic = follow(ch)
        assertTrue(domestic is ChickenDomesticActivity)
        assertEquals("ڈومیسٹک چکس ہیچری", text(domestic, R.id.toolbarTitle))
    }

    /**
     * Three broiler and three domestic ads are seeded over two users, two provinces and several
     * cities. Each filter below therefore leaves a different subset.
     */
    @Test
    fun browseAndFilter() {
        seedBroiler("u1", "Lahore Chicks")
        seedBroiler("u1", "Faisal Chicks", grade = starter, city = "94")
        seedBroiler("u2", "Karachi Chicks", city = "96", province = "2")
        seedDomestic("u1", "Desi Lahore", breed = misri)
        seedDomestic("u2", "Desi Jhang", breed = australorp, city = "95")
        seedDomestic("u2", "Desi Karachi", breed = misri, city = "96", province = "2", gender = "فی میل")
        val (_, ch) = chooser()

        val broiler = open(ch, R.id.chickBroilerBtn, 3)
        val b = rv(broiler)
        // Seeded Lahore, Faisal, Karachi in that order, shown reversed, so the newest ad is first.
        assertEquals(listOf("Karachi Chicks", "Faisal Chicks", "Lahore Chicks"), names(b))
        row(b, 1).apply {
            assertEquals(starter, text(R.id.chicksGradeTextView))
            assertEquals("5000", text(R.id.chicksQuantityTextView))
            // The rate and discount are shown as their seeded numbers followed by a fixed suffix:
            // rate 85 and less-on-cash 2.
            assertEquals("85روپے", text(R.id.rateTextView))
            assertEquals("2روپے", text(R.id.lessTextView))
            assertEquals("20-5-2025", text(R.id.deliveryDateTextView))
            assertEquals("Faisalabad", text(R.id.cityTextView))
            assertEquals("Main Road", text(R.id.addresTextView))
            assertTrue(findViewById<ImageView>(R.id.logoImage).drawable != null)
        }
        // Province item 0 drops Karachi Chicks, the only ad seeded with province "2".
        choose(broiler, R.id.provinceDropDown, 0)
        assertEquals(listOf("Faisal Chicks", "Lahore Chicks"), names(b))
        choose(broiler, R.id.divisionDropDown, 1)
        assertEquals(listOf("Faisal Chicks"), names(b))
        // The chip clears every filter: all three rows return and the province field is emptied.
        click(broiler.findViewById(R.id.filter_chip))
        assertEquals(3, b.adapter!!.itemCount)
        assertEquals("", text(broiler, R.id.provinceDropDown))
        choose(broiler, R.id.cityDropDown, 4)
        assertEquals(listOf("Karachi Chicks"), names(b))
        click(broiler.findViewById(R.id.filter_chip))
        // Type item 1 keeps only Faisal Chicks, the one seeded with grade `starter`. In this list
        // the type dropdown filters by grade.
        choose(broiler, R.id.typeDropDown, 1)
        assertEquals(listOf("Faisal Chicks"), names(b))
        click(broiler.findViewById(R.id.filter_chip))
        assertEquals(listOf("Karachi Chicks", "Faisal Chicks", "Lahore Chicks"), names(b))

        val domestic = open(ch, R.id.chickDomesticFarmingBtn, 3)
        val d = rv(domestic)
        // Row 0 is the newest domestic ad, Desi Karachi, which was seeded with the female gender
        // label.
        assertEquals(listOf("Desi Karachi", "Desi Jhang", "Desi Lahore"), names(d))
        row(d, 0).apply {
            // `nasalTextView` holds the breed on domestic rows.
            assertEquals(misri, text(R.id.nasalTextView))
            assertEquals("فی میل", text(R.id.genderTextView))
            assertEquals(broilerGrade, text(R.id.chicksGradeTextView))
            assertEquals("300", text(R.id.chicksQuantityTextView))
            assertEquals("120روپے", text(R.id.rateTextView))
            assertEquals("1-6-2025", text(R.id.deliveryDateTextView))
            assertEquals("Karachi", text(R.id.cityTextView))
        }
        choose(domestic, R.id.provinceDropDown, 0)
        assertEquals(listOf("Desi Jhang", "Desi Lahore"), names(d))
        choose(domestic, R.id.divisionDropDown, 0)
        assertEquals(listOf("Desi Lahore"), names(d))
        click(domestic.findViewById(R.id.filter_chip))
        // City item 3 is expected to be Jhang (city 95), leaving Desi Jhang alone.
        choose(domestic, R.id.cityDropDown, 3)
        assertEquals(listOf("Desi Jhang"), names(d))
        click(domestic.findViewById(R.id.filter_chip))
        // Type item 1 keeps only Desi Jhang, the `australorp` ad. In this list the type dropdown
        // filters by breed, not grade.
        choose(domestic, R.id.typeDropDown, 1)
        assertEquals(listOf("Desi Jhang"), names(d))
        click(domestic.findViewById(R.id.filter_chip))
        assertEquals(3, d.adapter!!.itemCount)
    }

    /**
     * Run for category 3 (broiler) and 4 (domestic). Signed out, the create button must only show
     * the login prompt. Signed in, it opens the matching form, rejects missing fields, and posts.
     */
    @Test
    fun postAnAd() {
        val (_, ch) = chooser()
        for (cat in listOf(3, 4)) {
            val list = open(ch, if (cat == 3) R.id.chickBroilerBtn else R.id.chickDomesticFarmingBtn, 0)
            click(list.findViewById(R.id.createAdBtn))
            assertEquals("Please login to proceed", dialogMessage())
            // A null next activity proves the create form was not opened for a signed-out user.
            assertNull(shadowOf(list).nextStartedActivity)
        }
        signIn()
        for (cat in listOf(3, 4)) {
            val list = open(ch, if (cat == 3) R.id.chickBroilerBtn else R.id.chickDomesticFarmingBtn, 0)
            click(list.findViewById(R.id.createAdBtn))
            val create = followForResult(list)
            assertEquals(if (cat == 3) CreateChickenBroilerAdActivity::class.java else CreateChickenDomesticAd::class.java, create.javaClass)
            val phone = if (cat == 3) R.id.phoneNumberField else R.id.phoneNumberTextField
            // Posting the empty form must flag the hatchery name as required.
            click(create.findViewById(R.id.postBtn))
            assertEquals("Required", field(create, R.id.hatcheryNameTextField).error)
            if (cat == 3) fillBroiler(create, "Nayab Hatchery") else fillDomestic(create, "Desi Nayab")
            click(create.findViewById(R.id.postBtn))
            // With everything but the phone filled, the phone field alone is flagged and the form
            // stays open.
            assertEquals("Required", field(create, phone).error)
            assertFalse(create.isFinishing)
            type(create, phone, "3217654321")
            post(create)
            assertEquals("Ad posted successfully", ShadowToast.getTextOfLatestToast())
            // Hands the create screen's result back to the list. The list is then expected to
            // reload and show the one new ad.
            returnResult(create, list)
            waitUntil("new ad listed") { rv(list).adapter!!.itemCount == 1 }
            row(rv(list), 0).apply {
                val logo = findViewById<ImageView>(R.id.logoImage)
                // The uploaded logo loads asynchronously, so its drawable becomes a bitmap only
                // after a while.
                waitUntil("uploaded logo shown") { logo.drawable is BitmapDrawable }
                if (cat == 3) {
                    assertEquals("Nayab Hatchery", text(R.id.hatcheryNameTextView))
                    assertEquals(starter, text(R.id.chicksGradeTextView))
                    assertEquals("7000", text(R.id.chicksQuantityTextView))
                    assertEquals("90روپے", text(R.id.rateTextView))
                    // Date picked as month index 6 shows as month 7, from the 0-based
                    // `DatePickerDialog` month.
                    assertEquals("15-7-2025", text(R.id.deliveryDateTextView))
                    assertEquals("Faisalabad", text(R.id.cityTextView))
                } else {
                    assertEquals("Desi Nayab", text(R.id.hatcheryNameTextView))
                    assertEquals(aseel, text(R.id.nasalTextView))
                    assertEquals(male, text(R.id.genderTextView))
                    assertEquals("250", text(R.id.chicksQuantityTextView))
                    assertEquals("140روپے", text(R.id.rateTextView))
                    assertEquals("1-8-2025", text(R.id.deliveryDateTextView))
                    assertEquals("Karachi", text(R.id.cityTextView))
                }
            }
            // `single()` also proves the backend holds exactly one ad for the category, so the
            // post was not sent twice.
            val saved = fetch(if (cat == 3) "chicksBroiler" else "chicksDomestic").single()
            assertEquals("3217654321", saved["phoneNo"].asString)
            // The logo is stored as a URL under the backend's `uploads/` path, not as the local
            // file URI that was picked.
            assertTrue(saved["logoImage"].asString.startsWith(backend.baseUrl + "uploads/"))
        }
    }

    /**
     * Each category gets one ad of the signed-in user and one of `u2`. A count of 1 in each My Ads
     * tile therefore shows the tile keeps to the user's own ads.
     */
    @Test
    fun editOwnAdFromMyAds() {
        val uid = signIn()
        seedBroiler("u2", "Not Mine")
        seedBroiler(uid, "My Chicks", grade = starter, city = "94")
        seedDomestic(uid, "My Desi", breed = aseel, city = "95", gender = male)
        seedDomestic("u2", "Not Mine Either")
        val holder = drawer(home(), R.id.nav_myads)
        assertEquals("میرے اشتہارات", text(holder, R.id.toolbarTitle))
        for (cat in listOf(3, 4)) {
            val f = tile(holder, cat - 1, 1)
            assertTrue(if (cat == 3) f is BroilerChickFragment else f is DomesticChickFragment)
            click(row(rv(f), 0).findViewById(R.id.editPostBtn))
            val edit = follow(holder)
            assertEquals("Update", text(edit, R.id.postBtn))
            assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.deleteBtn).visibility)
            // Evaluates to "300" for domestic and falls back to the broiler seed's "5000"
            // otherwise.
            assertEquals("300".takeIf { cat == 4 } ?: "5000", text(edit, R.id.quantityTextField))
            assertEquals(if (cat == 3) "Faisalabad" else "Jhang", text(edit, R.id.cityDropDown))
            // The domestic form uses its own province dropdown id. Seeded province "1" must show
            // Punjab in both forms.
            assertEquals("Punjab", text(edit, if (cat == 3) R.id.provinceDropDown else R.id.domesticProvinceDropDown))
            if (cat == 3) {
                assertEquals("My Chicks", text(edit, R.id.hatcheryNameTextField))
                assertEquals(starter, text(edit, R.id.gradeDropDown))
                assertEquals("85", text(edit, R.id.rateField))
                assertEquals("3001112223", text(edit, R.id.phoneNumberField))
            } else {
                assertEquals("My Desi", text(edit, R.id.hatcheryNameTextField))
                assertEquals(aseel, text(edit, R.id.breedDropDown))
                assertEquals(male, text(edit, R.id.selectGenderDropDown))
                assertEquals("120", text(edit, R.id.rateTextField))
                assertEquals("3004445556", text(edit, R.id.phoneNumberTextField))
            }
            assertEquals("20-5-2025".takeIf { cat == 3 } ?: "1-6-2025", text(edit, R.id.deliveryDateDropDown))
            type(edit, R.id.quantityTextField, "9999")
            post(edit)
            assertEquals("Ad updated successfully", ShadowToast.getTextOfLatestToast())
            // Re-tapping the tile loads a new fragment, so the quantity shown comes from the
            // backend after the update.
            val again = tile(holder, cat - 1, 1)
            row(rv(again), 0).apply {
                assertEquals("9999", text(R.id.chicksQuantityTextView))
                // Only the quantity was changed. The domestic seed's default grade is
                // `broilerGrade`, and that must survive the update.
                assertEquals(if (cat == 3) starter else broilerGrade, text(R.id.chicksGradeTextView))
            }
            // Checks on the backend that updating the domestic ad left its gender unchanged.
            if (cat == 4) assertEquals(male, fetch("chicksDomestic").first { it["userID"].asString == uid }["gender"].asString)
        }
    }

    /**
     * Two ads per category: the first is deleted from the edit screen after the confirmation, the
     * second from the row's own delete button. After each deletion the backend count is checked.
     */
    @Test
    fun deleteOwnAd() {
        val uid = signIn()
        seedBroiler(uid, "First"); seedBroiler(uid, "Second")
        seedDomestic(uid, "Desi First"); seedDomestic(uid, "Desi Second")
        val holder = drawer(home(), R.id.nav_myads)
        for ((cat, slug) in listOf(3 to "chicksBroiler", 4 to "chicksDomestic")) {
            val f = tile(holder, cat - 1, 2)
            click(row(rv(f), 0).findViewById(R.id.editPostBtn))
            val edit = follow(holder)
            click(edit.findViewById(R.id.deleteBtn))
            assertEquals("Please confirm to delete", dialogMessage())
            // Deletion happens only after the confirmation's positive button.
            pressDialogButton(DialogInterface.BUTTON_POSITIVE)
            waitUntil("deleted from the edit screen") { edit.isFinishing }
            assertEquals("Ad deleted successfully", ShadowToast.getTextOfLatestToast())
            assertEquals(1, fetch(slug).size)
            val again = tile(holder, cat - 1, 1)
            click(row(rv(again), 0).findViewById(R.id.deletePostBtn))
            pressDialogButton(DialogInterface.BUTTON_POSITIVE)
            waitUntil("row removed") { rv(again).adapter!!.itemCount == 0 }
            assertEquals(0, fetch(slug).size)
        }
    }

    /**
     * The sold badge starts hidden. Each tap of the sold button toggles both the badge and the
     * backend's `issold` between "1" and "0".
     */
    @Test
    fun markSoldAndUnsold() {
        val uid = signIn()
        val ids = mapOf("chicksBroiler" to seedBroiler(uid, "Mine"), "chicksDomestic" to seedDomestic(uid, "Desi Mine"))
        val holder = drawer(home(), R.id.nav_myads)
        for ((cat, slug) in listOf(3 to "chicksBroiler", 4 to "chicksDomestic")) {
            val f = tile(holder, cat - 1, 1)
            assertEquals(View.GONE, row(rv(f), 0).findViewById<View>(R.id.isSold).visibility)
            click(row(rv(f), 0).findViewById(R.id.isSoldBtn))
            waitUntil("marked sold") { row(rv(f), 0).findViewById<View>(R.id.isSold).visibility == View.VISIBLE }
            assertEquals("1", ad(slug, ids.getValue(slug))["issold"].asString)
            click(row(rv(f), 0).findViewById(R.id.isSoldBtn))
            waitUntil("marked unsold") { row(rv(f), 0).findViewById<View>(R.id.isSold).visibility == View.GONE }
            assertEquals("0", ad(slug, ids.getValue(slug))["issold"].asString)
        }
    }

    /**
     * Row 1 is "Liked", the older of the two ads, so after set, clear, set the fetch in
     * newest-first order reads ["true", "false"]. The Favourites tile then shows that one ad until
     * it is removed there.
     */
    @Test
    fun favourites() {
        val uid = signIn()
        seedBroiler("u2", "Liked"); seedBroiler("u2", "Other")
        seedDomestic("u2", "Desi Liked"); seedDomestic("u2", "Desi Other")
        val (main, ch) = chooser()
        for ((btn, slug) in listOf(R.id.chickBroilerBtn to "chicksBroiler", R.id.chickDomesticFarmingBtn to "chicksDomestic")) {
            val list = open(ch, btn, 2)
            // Both helpers re-bind row 1 on every call, so each wait sees the icon as it is now.
            fun star() = row(rv(list), 1).findViewById<ImageView>(R.id.bookMarkBtn)
            // The row counts as starred when its icon was created from `ic_bookmarked`.
            fun starred() = shadowOf(star().drawable).createdFromResId == R.drawable.ic_bookmarked
            assertFalse(starred())
            click(star()); waitUntil("favourite set") { starred() }
            click(star()); waitUntil("favourite cleared") { !starred() }
            click(star()); waitUntil("favourite set again") { starred() }
            assertEquals(listOf("true", "false"), fetch(slug, uid).map { it["isfavorite"].asString })
        }
        val holder = drawer(main, R.id.nav_favorites)
        assertEquals("فیورٹ", text(holder, R.id.toolbarTitle))
        for ((cat, slug) in listOf(3 to "chicksBroiler", 4 to "chicksDomestic")) {
            val f = tile(holder, cat - 1, 1)
            val r = row(rv(f), 0)
            assertTrue(r.text(R.id.hatcheryNameTextView).endsWith("Liked"))
            click(r.findViewById(R.id.removePostBtn))
            waitUntil("removed from favourites") { rv(f).adapter!!.itemCount == 0 }
            assertEquals(listOf("false", "false"), fetch(slug, uid).map { it["isfavorite"].asString })
        }
    }

    /** A favourite answered after a filter took its ad off the list; a filter while My Ads is open keeps to the user's ads. */
    @Test
    fun filterWithAPendingFavouriteAndInMyAds() {
        val uid = signIn()
        seedBroiler(uid, "Mine Lahore"); seedBroiler(uid, "Mine Karachi", city = "96", province = "2"); seedBroiler("u2", "Theirs Lahore")
        seedDomestic(uid, "Desi Mine Lahore"); seedDomestic(uid, "Desi Mine Karachi", city = "96", province = "2"); seedDomestic("u2", "Desi Theirs Lahore")
        val (main, ch) = chooser()
        val lists = listOf(R.id.chickBroilerBtn to "", R.id.chickDomesticFarmingBtn to "Desi ")
        for ((btn, p) in lists) {
            val list = open(ch, btn, 3)
            // The block holds the backend object's lock while the star tap and the filter run.
            synchronized(backend) { // a slow answer: the user filters the starred ad away before it comes
                click(row(rv(list), 1).findViewById(R.id.bookMarkBtn))
                choose(list, R.id.provinceDropDown, 0)
            }
            // `quiet` counts consecutive checks on which `callsEnded()` holds. Requiring more than
            // five keeps a brief gap between two calls from ending the wait early.
            var quiet = 0
            waitUntil("favourite answered") { if (callsEnded()) quiet++ else quiet = 0; quiet > 5 }
            // Only the two Lahore ads remain, newest first. The late favourite answer must not
            // bring the Karachi row back.
            assertEquals(listOf("${p}Theirs Lahore", "${p}Mine Lahore"), names(rv(list)))
            assertEquals("true", fetch(if (p == "") "chicksBroiler" else "chicksDomestic", uid).first { it["hatcheryName"].asString == "${p}Mine Karachi" }["isfavorite"].asString)
        }
        // Once My Ads is open, the hatchery lists show only the user's two ads. The province
        // filter and the chip must keep to that subset.
        drawer(main, R.id.nav_myads) // My Ads stays open while the user looks at the hatchery lists
        for ((btn, p) in lists) {
            val list = open(ch, btn, 2)
            assertEquals(listOf("${p}Mine Karachi", "${p}Mine Lahore"), names(rv(list)))
            choose(list, R.id.provinceDropDown, 0)
            assertEquals(listOf("${p}Mine Lahore"), names(rv(list)))
            click(list.findViewById(R.id.filter_chip))
            assertEquals(listOf("${p}Mine Karachi", "${p}Mine Lahore"), names(rv(list)))
        }
    }

    /**
     * Each tap opens its intent and adds one to a backend counter. The total views reach 3, with
     * share, call and WhatsApp at 1 each.
     */
    @Test
    fun shareCallWhatsApp() {
        signIn()
        val ids = mapOf("chicksBroiler" to seedBroiler("u2", "Shared"), "chicksDomestic" to seedDomestic("u2", "Desi Shared"))
        val (_, ch) = chooser()
        for ((btn, slug) in listOf(R.id.chickBroilerBtn to "chicksBroiler", R.id.chickDomesticFarmingBtn to "chicksDomestic")) {
            val list = open(ch, btn, 1)
            val phone = if (slug == "chicksBroiler") "3001112223" else "3004445556"
            // The button with id `mapBtn` starts the share chooser.
            click(row(rv(list), 0).findViewById(R.id.mapBtn))
            val share = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(if (slug == "chicksBroiler") "Shared" else "Desi Shared"))
            click(row(rv(list), 0).findViewById(R.id.callBtn))
            assertEquals(Uri.parse("tel:$phone"), shadowOf(list).nextStartedActivity.data)
            click(row(rv(list), 0).findViewById(R.id.likeBtn))
            val wa = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, wa.action)
            // The WhatsApp link puts +92 before the ad's stored phone number.
            assertTrue(wa.dataString!!.startsWith("http://api.whatsapp.com/send?phone=+92$phone"))
            waitUntil("three views counted") { ad(slug, ids.getValue(slug))["view"].asString == "3" }
            val a = ad(slug, ids.getValue(slug))
            assertEquals(listOf("1", "1", "1"), listOf("viewshare", "viewcall", "viewwhatsapp").map { a[it].asString })
        }
    }

    /**
     * A view intent sent to the splash must open the matching list with only the linked ad in it.
     * The broiler link uses id "1", and "Linked", the first broiler seeded, is the ad it must
     * show.
     */
    @Test
    fun deepLinkShowsTheOneAd() {
        signIn()
        seedBroiler("u2", "Linked"); seedBroiler("u2", "Unlinked")
        seedDomestic("u2", "Desi Unlinked"); val desi = seedDomestic("u2", "Desi Linked")
        // The permissions are granted up front so the splash's permission checks do not stop it
        // before it routes the link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        for ((cat, id, name) in listOf(Triple(3, "1", "Linked"), Triple(4, desi, "Desi Linked"))) {
            val splash = Robolectric.buildActivity(Splash::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://pakpoultry.example/ad?cat=$cat&id=$id"))).setup().get()
            // Advances the main looper by 2 seconds of clock time so that the splash's delayed
            // work runs and starts the list.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
            val list = follow(splash)
            assertTrue(if (cat == 3) list is ChickenBroilerActivity else list is ChickenDomesticActivity)
            waitUntil("the linked ad") { rv(list).adapter!!.itemCount == 1 }
            assertEquals(listOf(name), names(rv(list)))
        }
    }

    /**
     * Each form fills in, opens the map with request code 101, gets the place of a simulated
     * location fix, then takes the tapped place instead. The tapped place's coordinates and
     * address line are saved with the ad.
     */
    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun pickLocationOnMap() {
        // The first place matches the simulated fix and the second matches the tap.
        PlaceGeocoder.places.apply {
            clear()
            add(PlaceGeocoder.place(31.52, 74.35, "Here, Lahore"))
            add(PlaceGeocoder.place(31.41, 73.08, "Jhang Road, Faisalabad"))
        }
        signIn()
        val (_, ch) = chooser()
        grantLocation(ch)
        val lm = ch.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (cat in listOf(3, 4)) {
            val list = open(ch, if (cat == 3) R.id.chickBroilerBtn else R.id.chickDomesticFarmingBtn, 0)
            click(list.findViewById(R.id.createAdBtn))
            val create = followForResult(list)
            if (cat == 3) fillBroiler(create, "Mapped") else fillDomestic(create, "Desi Mapped")
            type(create, if (cat == 3) R.id.phoneNumberField else R.id.phoneNumberTextField, "3001231234")
            click(create.findViewById(R.id.locationBtn))
            assertEquals(101, shadowOf(create).peekNextStartedActivityForResult().requestCode)
            val map = followForResult(create) as MapActivity
            val tap = mapListener(map)
            // A network-provider fix at the first seeded coordinates makes the map look up "Here,
            // Lahore".
            shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.52; longitude = 74.35 })
            waitUntil("current place") { map.address == "Here, Lahore" }
            tap.onMapClick(LatLng(31.41, 73.08))
            waitUntil("tapped place") { map.address == "Jhang Road, Faisalabad" }
            click(map.findViewById(R.id.DoneBtn))
            assertEquals(Activity.RESULT_OK, shadowOf(map).resultCode)
            // Passes the map's OK result back to the create screen, which then fills the farm
            // address field from it.
            returnResult(map, create)
            assertEquals("Jhang Road, Faisalabad", text(create, R.id.farmAddressField))
            post(create)
            val saved = fetch(if (cat == 3) "chicksBroiler" else "chicksDomestic").single()
            // The backend stores the tapped coordinates and the address line as strings.
            assertEquals(listOf("31.41", "73.08", "Jhang Road, Faisalabad"), listOf("lat", "lng", "address").map { saved[it].asString })
        }
    }

    // ================= rules and error paths =================

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun mapWithoutAddressReturnsNothing() {
        // Only the current fix has a place. The tap at (30.5, 70.5) gets an empty lookup, which
        // makes the map show the no-address toast. Done then returns `RESULT_CANCELED`, and the
        // address the user typed stays in place.
        PlaceGeocoder.places.apply { clear(); add(PlaceGeocoder.place(31.52, 74.35, "Here, Lahore")) }
        signIn()
        val (_, ch) = chooser()
        grantLocation(ch)
        val list = open(ch, R.id.chickBroilerBtn, 0)
        click(list.findViewById(R.id.createAdBtn))
        val create = followForResult(list)
        type(create, R.id.farmAddressField, "Typed address")
        click(create.findViewById(R.id.locationBtn))
        val map = followForResult(create) as MapActivity
        val tap = mapListener(map)
        val lm = ch.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.52; longitude = 74.35 })
        waitUntil("current place") { map.address == "Here, Lahore" }
        tap.onMapClick(LatLng(30.5, 70.5))
        waitUntil("no address toast") { ShadowToast.getTextOfLatestToast() == "Sorry! Could not get address." }
        click(map.findViewById(R.id.DoneBtn))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).resultCode)
        returnResult(map, create)
        assertEquals("Typed address", text(create, R.id.farmAddressField))
    }

    /** Location off: MapActivity asks play-services-location's SettingsClient, which fails here (no Play services). */
    @Test
    fun mapWithLocationOffStillReturns() {
        // With location switched off, the settings check fails. Done must still return
        // `RESULT_CANCELED` and leave the typed address alone.
        signIn()
        val (_, ch) = chooser()
        grantLocation(ch)
        val lm = ch.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val list = open(ch, R.id.chickDomesticFarmingBtn, 0)
        click(list.findViewById(R.id.createAdBtn))
        val create = followForResult(list)
        type(create, R.id.farmAddressField, "Typed address")
        shadowOf(lm).setLocationEnabled(false)
        click(create.findViewById(R.id.locationBtn))
        val off = followForResult(create) as MapActivity
        // Runs the same settings check here to confirm that it fails with an `ApiException` in
        // this environment.
        val probe = LocationServices.getSettingsClient(off).checkLocationSettings(LocationSettingsRequest.Builder().build())
        waitUntil("the settings check answered") { probe.isComplete }
        assertTrue("the settings check fails as without Play services: ${probe.exception}", probe.exception is ApiException)
        // Lets the map screen's own settings check finish failing before Done is tapped.
        idle()
        click(off.findViewById(R.id.DoneBtn))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(off).resultCode)
        returnResult(off, create)
        assertEquals("Typed address", text(create, R.id.farmAddressField))
    }

    /**
     * The backend is stopped only after the chooser is open, so only the list loads fail.
     */
    @Test
    fun listsShowServerError() {
        val (_, ch) = chooser()
        backend.stop()
        for (btn in listOf(R.id.chickBroilerBtn, R.id.chickDomesticFarmingBtn)) {
            // Resetting the toasts for each list keeps the first list's "Network Error" from
            // satisfying the second list's wait.
            ShadowToast.reset()
            click(ch.findViewById(btn))
            val list = follow(ch)
            waitUntil("error shown") { ShadowToast.getTextOfLatestToast() == "Network Error" }
            // A failed load leaves the list empty rather than showing stale rows.
            assertEquals(0, rv(list).adapter!!.itemCount)
        }
    }
}
