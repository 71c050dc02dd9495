/*
 * Robolectric UI tests for layer-egg and domestic-egg ads. Each test seeds ads straight through
 * the backend's post endpoints, then drives the real screens through clicks, drop-down dialogs and
 * confirm dialogs. It checks what the lists show, using rows() to bind every adapter position, and
 * reads fetch() to confirm the stored state. Kind gathers everything that differs between the two
 * categories, so most tests run one loop per kind. Waits for network results go through waitUntil
 * and callsEnded from AppTest.
 */
package com.fennonix.poultry

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.DEggs.Chicken.CreateLayerEggAd
import com.fennonix.poultry.DEggs.Chicken.LayerEggActivity
import com.fennonix.poultry.DEggs.Domestic.CreateDomesticAd
import com.fennonix.poultry.DEggs.Domestic.DomesticEggActivity
import com.fennonix.poultry.DEggs.SelectEggCategory
import com.fennonix.poultry.fragments.DomesticEggFragment
import com.fennonix.poultry.fragments.LayerEggFragment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Layer-egg (cat 5) and domestic-egg (cat 6) ads, reached from the home screen's egg tiles through SelectEggCategory. */
class EggsTest : AppTest() {

    /** One egg category: its backend slug, its SelectEggCategory choice, its list screen, its My Ads tile and the texts a row shows. */
    private class Kind(val slug: String, val choice: Int, val list: Class<out Activity>, val tile: Int,
                       val types: List<String>, val typeView: Int, val rowTexts: List<Pair<Int, String>>)

    /**
     * The row texts mirror the values post() sends for this kind: tray 10, weight 55 and rate 5200
     * show as the quantity, weight and rate with their unit suffixes. The tile value 4 is the
     * index of this category's card among the My Ads or Favourites rows that tile() clicks.
     */
    private val layer = Kind("eggLayer", R.id.layerEggBtn, LayerEggActivity::class.java, 4, listOf("فریش", "سٹور"), R.id.eggTypeTextView,
        listOf(R.id.eggQtyTextView to "10 پیٹیاں", R.id.vazenTextView to "55گرام", R.id.rateTextView to "5200روپے"))
    /**
     * The rows show what post() sends for a domestic ad: eggcount 30, weight 45, rate 40 and the
     * fixed eggtype. Here the breed, not an egg type, is what the types list and typeView
     * describe.
     */
    private val domestic = Kind("eggDomestic", R.id.domesticEggBtn, DomesticEggActivity::class.java, 5, listOf("گولڈن مصری", "اسٹریلورپ"), R.id.breedTextView,
        listOf(R.id.eggQtyTextView to "30انڈے ", R.id.weightTextView to "45گرام", R.id.rateTextView to "40روپے", R.id.typeTextView to "فرٹیل"))
    /**
     * Seeding loops run over both kinds before any screen opens, so each list starts with that
     * kind's full set of ads.
     */
    private val kinds = listOf(layer, domestic)

    /** Test setup: an ad of [uid] in [city] (92 Lahore, 94 Faisalabad, 96 Karachi), posted straight to the backend. */
    private fun post(k: Kind, uid: String, city: Int, type: String, address: String): String {
        /**
         * The province is derived from the city: 96 gives province 2, and 92 and 94 give province
         * 1. The list tests rely on this, because picking the first province keeps the 92 and 94
         * ads and drops 96. The fixed phone number comes back later in the edit form and in the
         * call and WhatsApp intents.
         */
        val where = arrayOf("city_id" to city, "province_id" to (if (city == 96) 2 else 1), "phone_no" to "3001112233", "address" to address)
        /**
         * The two endpoints use different field names (egg_type, tray and rateType against breed,
         * eggcount and ratetype), so the body is built per kind. The shared location fields are
         * spread onto the end. k == layer is an identity check, which works because Kind is a
         * plain class and each kind is a single instance.
         */
        val body = if (k == layer) json("user_id" to uid, "egg_type" to type, "tray" to 10, "weight" to 55, "rateType" to 2, "rate" to 5200, *where)
        else json("user_id" to uid, "breed" to type, "eggcount" to 30, "eggtype" to "فرٹیل", "weight" to 45, "ratetype" to 1, "rate" to 40, *where)
        /**
         * The postedid is returned as a string so the tests can pass it as post_id in deep-link
         * intents and in favorite.php calls.
         */
        return backendPost("${k.slug}_post.php", body).asJsonObject["postedid"].asString
    }

    /**
     * The answer is parsed as a JSON array of ad objects for the slug's category. The tests read
     * per-user fields from it, such as isfavorite, issold and view, for the given uid.
     */
    private fun fetch(k: Kind, uid: String): List<JsonObject> =
        backendPost("${k.slug}_fetch.php", json("user_id" to uid)).asJsonArray.map { it.asJsonObject }

    /** The rows of a list as the user sees them (each bound by the screen's own adapter). */
    private fun rows(root: View): List<View> {
        // The rows come from the screen's RecyclerView, found by its id.
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        // An adapter must already be attached, or the !! fails the test.
        val a = rv.adapter!!
        // Every position gets a new holder that the adapter binds itself, so rows off the visible
        // area are included too. Because each call builds fresh views, checks that must see later
        // state, such as the sold and marked lambdas, call rows() again.
        return (0 until a.itemCount).map { i -> a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
    }

    /**
     * The addresses come back in adapter order. For example, three ads posted A, B, then C read as
     * C street, B street, A street when the list is newest first.
     */
    private fun addresses(root: View) = rows(root).map { it.findViewById<TextView>(R.id.addressTextView).text.toString() }

    /**
     * Loading counts as finished once the progress bar is anything other than VISIBLE.
     */
    private fun settle(root: View) = waitUntil("loading") { root.findViewById<View>(R.id.progressBar).visibility != View.VISIBLE }

    /**
     * The item argument is a position in the dialog's list, not an id. The comments beside the
     * calls name the entry they choose.
     */
    private fun pick(a: Activity, dropDown: Int, item: Int) { click(a.findViewById(dropDown)); pickDialogItem(item) }

    /** Home → egg tile → SelectEggCategory → the category's list, loaded. */
    private fun openList(k: Kind): Activity {
        // Every open starts again from the home screen, so earlier screens in the test do not
        // affect the path.
        val main = home()
        click(main.findViewById(R.id.eggBtn))
        val select = follow(main)
        click(select.findViewById(k.choice))
        // The list is returned only once its first load has settled.
        return follow(select).also { settle(it.window.decorView) }
    }

    /** Home → drawer item (My Ads / Favourites) → the category's tile; returns the holder screen and the tile's list fragment. */
    private fun openDrawerList(k: Kind, navItem: Int): Pair<Activity, Fragment> {
        val main = home()
        // The menu action runs the navigation item's handler directly, without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(navItem, 0)
        val holder = follow(main)
        return holder to tile(holder, k)
    }

    private fun tile(holder: Activity, k: Kind): Fragment {
        // The category card sits at position k.tile among the holder's rows.
        click(rows(holder.window.decorView)[k.tile].findViewById(R.id.cardView))
        // The tile's content lives inside the fragment in fragment_container. The !! fails the
        // test if that fragment is missing.
        val host = (holder as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The egg list is the host's primary navigation fragment, which must be one of the two egg
        // fragments.
        val f = host.childFragmentManager.primaryNavigationFragment!!
        assertTrue(f is LayerEggFragment || f is DomesticEggFragment)
        settle(f.requireView())
        return f
    }

    /**
     * This returns the newest toast of the run, which may be stale. The tests reset ShadowToast
     * wherever an earlier toast could match.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** A double tap on [button]: the second tap comes while the answer to the first is on its way to the screen. */
    private fun doubleTap(button: View) {
        // Draining the main looper first means the first tap starts from an idle queue.
        shadowOf(Looper.getMainLooper()).idle()
        button.performClick()
        val end = System.currentTimeMillis() + 15000
        // The loop polls every 5 ms until the calls have ended and the main looper has work
        // queued, meaning the answer has arrived but has not yet run. After 15 seconds it gives up
        // and taps anyway.
        while ((!callsEnded() || shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < end) Thread.sleep(5)
        button.performClick()
    }

    @Test
    fun eggTilesOpenSelectEggCategoryWhoseChoicesOpenTheTwoLists() {
        // Both home tiles must lead to the same category picker.
        val main = home()
        for (tile in listOf(R.id.eggBtn, R.id.eggSecondBtn)) {
            click(main.findViewById(tile))
            val select = follow(main)
            assertTrue(select is SelectEggCategory)
            click(select.findViewById(R.id.layerEggBtn))
            // The same picker screen starts both lists in turn, so it is still usable after the
            // first list opens.
            val layerList = follow(select)
            assertTrue(layerList is LayerEggActivity)
            assertEquals("لئیر انڈے", text(layerList, R.id.toolbarTitle))
            click(select.findViewById(R.id.domesticEggBtn))
            val domesticList = follow(select)
            assertTrue(domesticList is DomesticEggActivity)
            assertEquals("ڈومیسٹک انڈے", text(domesticList, R.id.toolbarTitle))
        }
    }

    @Test
    fun browseShowsEveryAdNewestFirstAndTheDropDownsNarrowItUntilTheChipClearsThem() {
        // The ads are posted in city order 92, 94, 96. Newest first, the C street ad in Karachi is
        // therefore the top row.
        for (k in kinds) {
            post(k, "seller", 92, k.types[0], "A street"); post(k, "seller", 94, k.types[1], "B street"); post(k, "seller", 96, k.types[0], "C street")
        }
        for (k in kinds) {
            val list = openList(k)
            val root = list.window.decorView
            val all = listOf("C street", "B street", "A street")
            assertEquals(all, addresses(root))
            val top = rows(root)[0]
            assertEquals(k.types[0], top.findViewById<TextView>(k.typeView).text.toString())
            assertEquals("Karachi", top.findViewById<TextView>(R.id.cityTextView).text.toString())
            k.rowTexts.forEach { (id, s) -> assertEquals(s, top.findViewById<TextView>(id).text.toString()) }

            // Punjab keeps cities 92 and 94, which are province 1, and drops C street.
            pick(list, R.id.provinceDropDown, 0)                     // Punjab
            assertEquals(listOf("B street", "A street"), addresses(root))
            // Faisalabad Division narrows the list to the city 94 ad.
            pick(list, R.id.divisionDropDown, 1)                     // Faisalabad Division
            assertEquals(listOf("B street"), addresses(root))
            // The chip clears every filter and also empties the province field.
            click(list.findViewById(R.id.filter_chip))
            assertEquals(all, addresses(root))
            assertEquals("", text(list, R.id.provinceDropDown))
            // In the list, a city can be picked with no province chosen, unlike in the create form
            // checked later.
            pick(list, R.id.cityDropDown, 0)                         // Lahore
            assertEquals(listOf("A street"), addresses(root))
            click(list.findViewById(R.id.filter_chip))
            // Type index 1 is types[1], which only the B street ad was posted with.
            pick(list, R.id.typeDropDown, 1)
            assertEquals(listOf("B street"), addresses(root))
            click(list.findViewById(R.id.filter_chip))
            assertEquals(all, addresses(root))
            // The chip hides itself once no filter is left.
            assertEquals(View.GONE, list.findViewById<View>(R.id.filter_chip).visibility)
        }
    }

    /** Fills the create form as a user does, all but the phone number. */
    private fun fillAllButPhone(k: Kind, a: Activity) {
        // The layer form takes an egg type, a quantity of 12, a weight of 60 and a written rate of
        // 5300.
        if (k == layer) {
            pick(a, R.id.eggTypeDropDown, 1)
            a.findViewById<EditText>(R.id.eggQtyField).setText("12")
            a.findViewById<EditText>(R.id.eggWeightTextView).setText("60")
            click(a.findViewById(R.id.writeRateRadioBtn))
            a.findViewById<EditText>(R.id.rateField).setText("5300")
        } else {
            // The domestic form takes a breed and an egg type, then a quantity of 24, a weight of
            // 50 and a rate per egg of 35.
            pick(a, R.id.breedDropDown, 1)
            pick(a, R.id.eggTypeDropDown, 0)
            a.findViewById<EditText>(R.id.eggQtyField).setText("24")
            a.findViewById<EditText>(R.id.eggWeightTextField).setText("50")
            click(a.findViewById(R.id.ratePrEggRadioBtn))
            a.findViewById<EditText>(R.id.rateTextField).setText("35")
        }
        // The province is picked before the city because the form refuses a city without one, as
        // the form-rules test shows.
        pick(a, R.id.provinceDropDown, 0)                            // Punjab
        pick(a, R.id.cityDropDown, 1)                                // Kasur
        a.findViewById<EditText>(R.id.addressTextField).setText("New farm")
    }

    /**
     * The phone field has a different id in each create form.
     */
    private fun phoneField(k: Kind) = if (k == layer) R.id.phoneNumberTextField else R.id.phoneNumberField

    @Test
    fun postAnAdAsGuestAsksToLogInThenTheFormChecksPostsAndTheListShowsIt() {
        for (k in kinds) {
            // Signing out makes the create button show the login dialog instead of the form.
            FirebaseAuth.getInstance().signOut()
            val list = openList(k)
            // Clearing the recorded starts means the later assertNull sees only what this click
            // started.
            shadowOf(list).clearNextStartedActivities()
            click(list.findViewById(R.id.createAdBtn))
            assertEquals("Please login to proceed", latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            assertNull(shadowOf(list).nextStartedActivity)
            pressDialogButton(DialogInterface.BUTTON_NEGATIVE)

            val uid = signIn()
            click(list.findViewById(R.id.createAdBtn))
            // The form is opened for a result. returnResult then hands that result back, which is
            // what makes the list reload.
            val create = followForResult(list)
            assertTrue(create is CreateLayerEggAd || create is CreateDomesticAd)
            fillAllButPhone(k, create)
            click(create.findViewById(R.id.postBtn))
            // An empty phone number marks the field Required, and the form stays open.
            assertEquals("Required", create.findViewById<EditText>(phoneField(k)).error?.toString())
            assertFalse(create.isFinishing)

            create.findViewById<EditText>(phoneField(k)).setText("3009998877")
            click(create.findViewById(R.id.postBtn))
            waitUntil("posted") { create.isFinishing }
            returnResult(create, list)
            waitUntil("list reloaded") { addresses(list.window.decorView) == listOf("New farm") }
            val row = rows(list.window.decorView)[0]
            assertEquals("Kasur", row.findViewById<TextView>(R.id.cityTextView).text.toString())
            // Exactly one ad is expected, and it is stored under the signed-in uid.
            assertEquals(uid, fetch(k, uid).single()["userID"].asString)
        }
    }

    @Test
    fun editOwnAdFromMyAdsOpensTheFilledFormAndUpdateSavesIt() {
        val uid = signIn()
        // Another user's ad is seeded too, so the test can show that My Ads lists only the
        // signed-in user's ad.
        for (k in kinds) { post(k, "seller", 94, k.types[1], "Their farm"); post(k, uid, 92, k.types[0], "My farm") }
        for (k in kinds) {
            val (holder, f) = openDrawerList(k, R.id.nav_myads)
            assertEquals(listOf("My farm"), addresses(f.requireView()))
            click(rows(f.requireView())[0].findViewById(R.id.editPostBtn))
            val edit = follow(holder)
            // The edit form comes prefilled from the stored ad: city 92 shows as Lahore in Punjab,
            // and the phone is the one post() sent.
            assertEquals(k.types[0], text(edit, if (k == layer) R.id.eggTypeDropDown else R.id.breedDropDown))
            assertEquals("Lahore", text(edit, R.id.cityDropDown))
            assertEquals("Punjab", text(edit, R.id.provinceDropDown))
            assertEquals("3001112233", text(edit, phoneField(k)))
            assertEquals("Update", text(edit, R.id.postBtn))
            val weight = edit.findViewById<EditText>(if (k == layer) R.id.eggWeightTextView else R.id.eggWeightTextField)
            weight.setText("70")
            click(edit.findViewById(R.id.postBtn))
            waitUntil("updated") { edit.isFinishing }
            assertEquals("Ad updated successfully", toast())

            // Clicking the tile again reloads the list, which then shows the weight changed from
            // 55 or 45 to 70.
            val again = tile(holder, k)
            assertEquals("70گرام", rows(again.requireView())[0].findViewById<TextView>(if (k == layer) R.id.vazenTextView else R.id.weightTextView).text.toString())
        }
    }

    @Test
    fun deleteOwnAdFromTheEditScreenAndFromTheMyAdsList() {
        val uid = signIn()
        // Both ads belong to the user. The one posted second, Delete in form, is newest and so
        // becomes row 0.
        for (k in kinds) { post(k, uid, 92, k.types[0], "Delete in list"); post(k, uid, 94, k.types[1], "Delete in form") }
        for (k in kinds) {
            val (holder, f) = openDrawerList(k, R.id.nav_myads)
            assertEquals(listOf("Delete in form", "Delete in list"), addresses(f.requireView()))
            click(rows(f.requireView())[0].findViewById(R.id.editPostBtn))
            val edit = follow(holder)
            click(edit.findViewById(R.id.deleteBtn))
            pressDialogButton(DialogInterface.BUTTON_POSITIVE)
            waitUntil("deleted in form") { edit.isFinishing }
            // A delete confirmed on the edit form closes that form and shows a toast.
            assertEquals("Ad deleted successfully", toast())

            val again = tile(holder, k)
            assertEquals(listOf("Delete in list"), addresses(again.requireView()))
            click(rows(again.requireView())[0].findViewById(R.id.deletePostBtn))
            pressDialogButton(DialogInterface.BUTTON_POSITIVE)
            waitUntil("deleted in list") { addresses(again.requireView()).isEmpty() }
            // After both deletes the user has no ads left on the backend.
            assertTrue(fetch(k, uid).isEmpty())
        }
    }

    @Test
    fun markSoldAndUnsoldInMyAds() {
        val uid = signIn()
        for (k in kinds) post(k, uid, 92, k.types[0], "My farm")
        for (k in kinds) {
            val f = openDrawerList(k, R.id.nav_myads).second
            // Sold state shows as the isSold badge. The lambda rebuilds the rows each time so it
            // sees the newest binding.
            val sold = { rows(f.requireView())[0].findViewById<View>(R.id.isSold).visibility == View.VISIBLE }
            assertFalse(sold())
            click(rows(f.requireView())[0].findViewById(R.id.isSoldBtn))
            waitUntil("sold") { sold() }
            // The same button toggles the ad, and the backend stores 1 for sold and 0 for unsold.
            assertEquals("1", fetch(k, uid)[0]["issold"].asString)
            click(rows(f.requireView())[0].findViewById(R.id.isSoldBtn))
            waitUntil("unsold") { !sold() }
            assertEquals("0", fetch(k, uid)[0]["issold"].asString)
        }
    }

    @Test
    fun favouriteSetAndClearInTheListThenRemoveFromFavourites() {
        val uid = signIn()
        for (k in kinds) { post(k, "seller", 92, k.types[0], "Liked farm"); post(k, "seller", 94, k.types[1], "Other farm") }
        for (k in kinds) {
            val list = openList(k)
            val root = list.window.decorView
            // Row 1 is Liked farm, because the later Other farm sorts first. Favourite state is
            // read from the bookmark's drawable resource.
            val marked = { shadowOf(rows(root)[1].findViewById<ImageView>(R.id.bookMarkBtn).drawable).createdFromResId == R.drawable.ic_bookmarked }
            click(rows(root)[1].findViewById(R.id.bookMarkBtn))
            waitUntil("favourite set") { marked() }
            assertEquals("true", fetch(k, uid).first { it["address"].asString == "Liked farm" }["isfavorite"].asString)
            click(rows(root)[1].findViewById(R.id.bookMarkBtn))
            waitUntil("favourite cleared") { !marked() }
            // The bookmark is set, cleared and set again, so Liked farm ends up as a favourite for
            // the Favourites step.
            click(rows(root)[1].findViewById(R.id.bookMarkBtn))
            waitUntil("favourite set again") { marked() }
        }
        for (k in kinds) {
            val f = openDrawerList(k, R.id.nav_favorites).second
            assertEquals(listOf("Liked farm"), addresses(f.requireView()))
            // A second remove is sent while the answer to the first is still pending. The test
            // then requires the row gone, all calls ended and no ad left as a favourite.
            doubleTap(rows(f.requireView())[0].findViewById(R.id.removePostBtn))
            waitUntil("removed from favourites") { addresses(f.requireView()).isEmpty() && callsEnded() }
            assertTrue(fetch(k, uid).none { it["isfavorite"].asString == "true" })
        }
    }

    /** A shared link opened while My Ads or Favourites is open shows the list in that mode: the drop-downs narrow and the
     *  chip restores that list, and an ad deleted or removed (tapped twice) under a filter stays gone when the chip clears it. */
    @Test
    fun linkOpenedDuringMyAdsOrFavouritesFiltersThatListAndKeepsDeletedAndRemovedAdsGone() {
        val uid = signIn()
        for (k in kinds) {
            val mine = post(k, uid, 92, k.types[0], "My farm")
            val liked = post(k, "seller", 94, k.types[1], "Liked farm")
            val cat = if (k == layer) layerEggCategoryId else domesticEggCategoryId
            // The liked ad is marked as a favourite straight through the backend, using the
            // category id for this kind.
            backendPost("favorite.php", json("cat_id" to cat, "user_id" to uid, "post_id" to liked, "favorite" to "true"))
            for ((navItem, id, address) in listOf(Triple(R.id.nav_myads, mine, "My farm"), Triple(R.id.nav_favorites, liked, "Liked farm"))) {
                // The holder is opened only for its effect: the mode it leaves active while the
                // linked list is launched.
                openDrawerList(k, navItem)
                // A list started with has_extra and the post id shows only that ad.
                val list = launch(k.list, Intent().putExtra("has_extra", true).putExtra("post_id", id))
                val root = list.window.decorView
                settle(root)
                assertEquals(listOf(address), addresses(root))
                // Both ads are in Punjab cities, so this filter keeps the linked ad.
                pick(list, R.id.provinceDropDown, 0)                     // Punjab
                assertEquals(listOf(address), addresses(root))
                // In this mode the chip restores the linked list rather than every ad in the
                // category.
                click(list.findViewById(R.id.filter_chip))
                assertEquals(listOf(address), addresses(root))
                pick(list, R.id.provinceDropDown, 0)
                if (navItem == R.id.nav_myads) {
                    click(rows(root)[0].findViewById(R.id.deletePostBtn))
                    pressDialogButton(DialogInterface.BUTTON_POSITIVE)
                } else doubleTap(rows(root)[0].findViewById(R.id.removePostBtn))
                // The removal must hold even while the province filter is active.
                waitUntil("gone from the list") { addresses(root).isEmpty() && callsEnded() }
                click(list.findViewById(R.id.filter_chip))
                assertEquals(listOf<String>(), addresses(root))
            }
            // By the end, the user's own ad is deleted and the liked ad is no longer a favourite,
            // leaving one ad whose isfavorite is false.
            assertEquals(listOf("false"), fetch(k, uid).map { it["isfavorite"].asString })
        }
    }

    @Test
    fun shareCallAndWhatsAppStartTheirIntentsAndCountViews() {
        val uid = signIn()
        for (k in kinds) post(k, "seller", 92, k.types[0], "Shared farm")
        for (k in kinds) {
            val list = openList(k)
            val row = rows(list.window.decorView)[0]
            // The mapBtn starts a chooser that wraps an ACTION_SEND carrying the ad's address.
            click(row.findViewById(R.id.mapBtn))
            val share = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Shared farm"))
            click(row.findViewById(R.id.callBtn))
            assertEquals("tel:3001112233", shadowOf(list).nextStartedActivity.data.toString())
            click(row.findViewById(R.id.likeBtn))
            val whatsApp = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, whatsApp.action)
            assertEquals("api.whatsapp.com", whatsApp.data!!.host)
            // The stored phone gets the 92 prefix, so 3001112233 becomes +923001112233 in the
            // WhatsApp link.
            assertTrue(whatsApp.data.toString().contains("phone=+923001112233"))
            // Share, call and WhatsApp each add one view, so the count reaches 3.
            waitUntil("three views counted") { fetch(k, uid)[0]["view"].asString == "3" }
        }
    }

    @Test
    fun deepLinkOpensTheListWithTheOneAd() {
        for (k in kinds) {
            post(k, "seller", 92, k.types[0], "First farm")
            val id = post(k, "seller", 94, k.types[1], "Linked farm")
            post(k, "seller", 96, k.types[0], "Last farm")
            // The linked ad is the middle of three, so a list that ignored the extras would show
            // all three.
            val list = launch(k.list, Intent().putExtra("has_extra", true).putExtra("post_id", id))
            settle(list.window.decorView)
            assertEquals(listOf("Linked farm"), addresses(list.window.decorView))
        }
    }

    @Test
    fun formRulesCityNeedsAProvinceAndTheRateChoiceShowsInTheList() {
        signIn()
        for (k in kinds) {
            val list = openList(k)
            click(list.findViewById(R.id.createAdBtn))
            val create = followForResult(list)
            // Tapping the city before any province is chosen only shows a toast.
            click(create.findViewById(R.id.cityDropDown))
            assertEquals("پہلے صوبہ منتخب کریں", toast())
            fillAllButPhone(k, create)
            // This switches to the market rate for layer ads and to the rate per peti for domestic
            // ads.
            click(create.findViewById(if (k == layer) R.id.marketRateRadioBtn else R.id.ratePerPetyRadioBtn))
            if (k == layer) assertEquals(View.GONE, create.findViewById<View>(R.id.rateField).visibility)
            else assertEquals("5200 فی پیٹی", create.findViewById<EditText>(R.id.rateTextField).hint.toString())
            create.findViewById<EditText>(phoneField(k)).setText("3009998877")
            click(create.findViewById(R.id.postBtn))
            waitUntil("posted") { create.isFinishing }
            returnResult(create, list)
            // The new ad is the only row in the list.
            waitUntil("list reloaded") { rows(list.window.decorView).size == 1 }
            val row = rows(list.window.decorView)[0]
            // The row's rate text, rate title and quantity suffix follow the rate choice made in
            // the form.
            if (k == layer) assertEquals("مارکیٹ کے مطابق", row.findViewById<TextView>(R.id.rateTextView).text.toString())
            else {
                assertEquals("ریٹ فی پیٹی", row.findViewById<TextView>(R.id.rateTitle).text.toString())
                assertEquals("24پیٹیاں", row.findViewById<TextView>(R.id.eggQtyTextView).text.toString())
            }
        }
    }

    @Test
    fun serverErrorsShowTheErrorAndKeepTheScreen() {
        signIn()
        // Both forms are opened and filled while the backend is still up.
        val forms = kinds.map { k ->
            val list = openList(k)
            click(list.findViewById(R.id.createAdBtn))
            followForResult(list).also { fillAllButPhone(k, it); it.findViewById<EditText>(phoneField(k)).setText("3009998877") }
        }
        val main = home()
        // The category picker is also opened before the stop, so the lists can be opened
        // afterwards.
        click(main.findViewById(R.id.eggBtn))
        val select = follow(main)
        // After this, every backend call fails.
        backend.stop()
        for ((k, create) in kinds.zip(forms)) {
            // Resetting first means that only a toast caused by this click can satisfy the wait.
            ShadowToast.reset()
            click(create.findViewById(R.id.postBtn))
            waitUntil("post error") { toast() == "Network Error" }
            // A failed post leaves the form open.
            assertFalse(create.isFinishing)
            ShadowToast.reset()
            click(select.findViewById(k.choice))
            follow(select)
            waitUntil("list error") { toast() == "Network Error" }
        }
    }
}
