/*
 * Robolectric tests drive the app's start and home flows against a local PHP backend replacement.
 * They cover the splash gate (network, permissions, routing by sign-in state and deep links), home
 * data loading with an error-dialog retry, home tiles, drawer actions, phone login, code
 * verification, profile registration, logout, my ads and favourites, and how-to-use videos. The
 * main looper is advanced by hand, either idling queued work or moving the clock forward so
 * delayed steps and countdowns fire. Results are checked on started intents, toasts, dialogs, view
 * visibility and MainActivity's static lists, and backend state is read through backendPost or by
 * reflecting into the replacement's stored user profiles.
 */
package com.fennonix.poultry

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.ABroiler.MainBroilersActivity
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingActivity
import com.fennonix.poultry.CChicken.Broiler.ChickenBroilerActivity
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomesticActivity
import com.fennonix.poultry.CChicken.SelectChickHatcheryActivity
import com.fennonix.poultry.DEggs.Chicken.LayerEggActivity
import com.fennonix.poultry.DEggs.Domestic.DomesticEggActivity
import com.fennonix.poultry.DEggs.SelectEggCategory
import com.fennonix.poultry.EMore.Farm.FarmActivity
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryActivity
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentActivity
import com.fennonix.poultry.EMore.SelectMoreCategory
import com.fennonix.poultry.EMore.Worker.WorkerActivity
import com.fennonix.poultry.FRate.SelectRateActivity
import com.fennonix.poultry.HowToUse.HowToUse
import com.fennonix.poultry.fragments.ActivityFragmentHolder
import com.fennonix.poultry.fragments.DomesticFarmingFragment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.poovam.pinedittextfield.SquarePinField
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import phpbackend.PhpBackend

class HomeTest : AppTest() {

    /**
     * Runs only the tasks already due on the main looper without moving the clock, so delayed work
     * such as the splash timer stays queued; timed steps use idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app at Splash (optionally with a link), waits out the splash and allows the permissions it asks for. */
    private fun startFromSplash(link: Uri? = null): Splash {
        // With no link, Intent(ACTION_VIEW, null) carries no data, so Splash sees an ordinary
        // launch; with a link it sees the deep link.
        val splash = launch(Splash::class.java, Intent(Intent.ACTION_VIEW, link))
        // Two simulated seconds let the splash's delayed step run, the same wait the gate test
        // uses before checking toasts and permission requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // lastRequestedPermission is null when the splash asked for nothing, and then the grant
        // step is skipped.
        shadowOf(splash).lastRequestedPermission?.let { asked ->
            shadowOf(splash.application).grantPermissions(*asked.requestedPermissions)
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // Callers either follow the splash to its next screen or read its started intent directly.
        return splash
    }

    private fun nav(main: MainActivity, id: Int) {
        // performIdentifierAction runs the drawer item's action as a tap would; idling afterwards
        // lets any dialog or activity start it posts take place before the caller asserts.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * Used to check which of login and logout the drawer shows for guests and for signed-in users.
     */
    private fun menuItem(main: MainActivity, id: Int) = main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id)

    /**
     * Builds and binds a holder for position i straight from the adapter, so row views can be
     * inspected without relying on layout; the adapter must be set and i must be below its item
     * count.
     */
    private fun <T : RecyclerView.ViewHolder> holder(rv: RecyclerView, i: Int): T {
        @Suppress("UNCHECKED_CAST")
        val h = rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(i)) as T
        @Suppress("UNCHECKED_CAST")
        (rv.adapter as RecyclerView.Adapter<T>).bindViewHolder(h, i)
        return h
    }

    /** The profile the backend replacement keeps for [uid] (name, businessname, number, token). */
    private fun backendUser(uid: String): Map<*, *>? {
        // Reads the private "ads" field of the backend, then its "users" map keyed by uid; a
        // missing entry gives null, which tests use to prove nothing was registered. Renaming
        // either field makes getDeclaredField throw NoSuchFieldException.
        val ads = backend.javaClass.getDeclaredField("ads").apply { isAccessible = true }.get(backend)
        return (ads.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(ads) as Map<*, *>)[uid] as Map<*, *>?
    }

    /** No backend call is running (MainActivity loads its data twice: in onCreate and, while the lists are empty, in onResume). */
    private val pushToken get() = FirebaseInstanceId.getInstance().getInstanceId().result.token

    /**
     * Reads the standard message view of the latest dialog, used for both the framework and the
     * AppCompat alert dialogs shown here.
     */
    private fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun startGate_offlineOrPermissionDeniedCloses() {
        // setup() runs the splash through create, start and resume while the network still looks
        // connected.
        val offline = Robolectric.buildActivity(Splash::class.java).setup().get()
        val cm = shadowOf(offline.getSystemService(ConnectivityManager::class.java))
        // The original network info is kept so the second half of the test can restore
        // connectivity.
        val online = offline.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Swapping in a disconnected Wi-Fi network after setup still counts, because the splash
        // checks only after its delay, which the next line lets pass.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast())
        assertTrue(offline.isFinishing)

        // Restored connectivity lets the second splash get past the network check and ask for
        // permissions.
        cm.setActiveNetworkInfo(online)
        val splash = launch(Splash::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val asked = shadowOf(splash).lastRequestedPermission
        // Consumes any intent already started, so the final assertNull checks only what happens
        // after the denial.
        shadowOf(splash).nextStartedActivity
        // Compared as sets, so the order in which the splash asks for the three permissions does
        // not matter.
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toSet())
        // Denying every requested permission must produce the toast, finish the splash and start
        // nothing.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("Permission not available", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun splashRoutesByUserState_andHomeDataComesFromTheBackend() {
        // With no signed-in user the splash still routes to MainActivity, as a guest.
        assertTrue(follow(startFromSplash()) is MainActivity)
        // The lists are static on MainActivity and filled asynchronously, so the test waits for
        // both before comparing.
        waitUntil("home data") { MainActivity.mainCityList.isNotEmpty() && MainActivity.provinceList.isNotEmpty() }
        // Expected names come from the backend's own fetch responses, so the asserts also check
        // that the home screen keeps the backend's order.
        val cities = backendPost("city_fetch.php", json()).asJsonArray.map { it.asJsonObject["city_name"].asString }
        val provinces = backendPost("province_fetch.php", json()).asJsonArray.map { it.asJsonObject["provinceName"].asString }
        assertEquals(cities, MainActivity.mainCityList.map { it.city_name })
        assertEquals(provinces, MainActivity.provinceList.map { it.provinceName })

        // A user without a display name is routed to ProfileActivity; the same route with a name
        // ends at MainActivity.
        signIn("+923001110201", null)
        assertTrue(follow(startFromSplash()) is ProfileActivity)
        signIn("+923001110202", "Ali")
        assertTrue(follow(startFromSplash()) is MainActivity)
    }

    @Test
    fun deepLinkOpensTheCategoryListShowingThatAd() {
        val uid = signIn("+923001110301", "Ali")
        val screens = listOf(MainBroilersActivity::class.java, MainDomesticFarmingActivity::class.java,
            ChickenBroilerActivity::class.java, ChickenDomesticActivity::class.java, LayerEggActivity::class.java,
            DomesticEggActivity::class.java, WorkerActivity::class.java, FarmActivity::class.java,
            PoultryEquipmentActivity::class.java, PhoneDirectoryActivity::class.java)
        // Categories 1 to 10 map to the screens in list order, for example cat=3 gives screens[2],
        // ChickenBroilerActivity; 0 and 11 lie outside that range and both fall back to
        // MainBroilersActivity.
        val expected = (1..10).associateWith { screens[it - 1] } + mapOf(0 to MainBroilersActivity::class.java, 11 to MainBroilersActivity::class.java)
        for ((cat, cls) in expected) {
            // Each pass starts a fresh splash and reads only the first activity it starts.
            val next = shadowOf(startFromSplash(Uri.parse("https://pakpoultry.example/post?cat=$cat&id=7"))).nextStartedActivity
            assertEquals("cat=$cat", cls.name, next.component!!.className)
            // The ad id from the link arrives as the string extra post_id, together with has_extra
            // set to true.
            assertTrue(next.getBooleanExtra("has_extra", false))
            assertEquals("7", next.getStringExtra("post_id"))
        }

        // Three broiler ads are posted with the signed-in user's in the middle, so showing only
        // that ad proves the list was narrowed to the linked id.
        backendPost("broiler_post.php", json("user_id" to "other", "seller_name" to "Bilal", "weight" to "1800", "city_id" to "92"))
        val m = backendPost("broiler_post.php", json("user_id" to uid, "seller_name" to "Kashif", "weight" to "2100", "city_id" to "93"))
            .asJsonObject["postedid"].asString
        backendPost("broiler_post.php", json("user_id" to "other", "seller_name" to "Dawood", "weight" to "1900", "city_id" to "94"))
        val list = follow(startFromSplash(Uri.parse("https://pakpoultry.example/post?cat=1&id=$m"))) as MainBroilersActivity
        waitUntil("ad $m") { list.list.isNotEmpty() }
        // Only the linked ad is loaded, not the other two.
        assertEquals(listOf(m), list.list.map { it.id })
        val row = holder<RecyclerView.ViewHolder>(list.findViewById(R.id.recyclerView), 0)
        assertEquals("Kashif", row.itemView.findViewById<TextView>(R.id.brokerFarmerName).text.toString())
    }

    @Test
    fun homeLoadsReferenceData_errorDialogRetries() {
        val port = backend.baseUrl.substringAfterLast(':').trimEnd('/').toInt()
        backend.stop()
        // a socket on the backend's port that never answers keeps the load in flight; closing it makes the server unreachable
        val silent = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port)) }
        val main = launch(MainActivity::class.java)
        idle()
        // While the request hangs on the silent socket, the progress bar stays visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progressBar).visibility)
        silent.close()
        // Waiting for both the dialog and the end of backend calls keeps the following asserts
        // from racing a load that is still failing.
        waitUntil("error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && callsEnded() }
        assertEquals("Network Error", dialogMessage())
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
        // A failed load leaves the static city list empty.
        assertTrue(MainActivity.mainCityList.isEmpty())

        // A fresh backend on the same port is what the retry reaches.
        backend = PhpBackend(port)
        // Pressing the negative button of the error dialog starts the load again.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
        // servicesList being filled is taken as the point where the retried load has finished.
        waitUntil("home data") { MainActivity.servicesList.isNotEmpty() }
        // The counts match the fresh backend's data: 5 cities of each kind, 2 provinces and 3
        // divisions.
        assertEquals(5, MainActivity.mainCityList.size)
        assertEquals(5, MainActivity.webCityList.size)
        assertEquals(listOf("Punjab", "Sindh"), MainActivity.provinceList.map { it.provinceName })
        assertEquals(3, MainActivity.divisionList.size)
        assertTrue(main.homeViewModel.bannerList.value!!.isNotEmpty())
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun homeTilesOpenTheirScreens() {
        val main = home()
        val tiles = mapOf(R.id.broilerSecondBtn to MainBroilersActivity::class.java, R.id.broilerBtn to MainBroilersActivity::class.java,
            R.id.domesticFarmingSecondBtn to MainDomesticFarmingActivity::class.java, R.id.domesticFarmingBtn to MainDomesticFarmingActivity::class.java,
            R.id.chickenHatcherySecondBtn to SelectChickHatcheryActivity::class.java, R.id.chickenHatcheryBtn to SelectChickHatcheryActivity::class.java,
            R.id.eggSecondBtn to SelectEggCategory::class.java, R.id.eggBtn to SelectEggCategory::class.java,
            R.id.moreBtn to SelectMoreCategory::class.java, R.id.rateBtn to SelectRateActivity::class.java,
            R.id.farmBtn to FarmActivity::class.java, R.id.workerBtn to WorkerActivity::class.java)
        // Each tile, including the paired first and second buttons of a category, must open its
        // screen; the resource entry name in the message tells which tile failed.
        for ((id, cls) in tiles) {
            click(main.findViewById(id))
            assertEquals(main.resources.getResourceEntryName(id), cls, follow(main).javaClass)
        }
    }

    @Test
    fun loginAsksForTheNumberThenOpensTheCodeScreen() {
        val main = home()
        nav(main, R.id.nav_login)
        val login = follow(main) as LoginActivity
        val field = login.findViewById<EditText>(R.id.phoneNumberField)
        // With the field empty, Next only sets an error on the field and starts nothing.
        click(login.findViewById(R.id.nextBtn))
        assertEquals("Please enter phone number", field.error)
        assertNull(shadowOf(login).nextStartedActivity)
        field.setText("3001110601")
        click(login.findViewById(R.id.nextBtn))
        val next = shadowOf(login).nextStartedActivity
        assertEquals(VerifyCodeActivity::class.java.name, next.component!!.className)
        // The number is passed on exactly as typed, in the phoneNumber extra.
        assertEquals("3001110601", next.getStringExtra("phoneNumber"))
    }

    @Test
    fun verifyCodeSignsInAndRegistersANamedUser() {
        // signIn creates the account for this number and signOut clears it, so the verify screen
        // has to sign the same uid in again.
        val uid = signIn("+923001110701", "Sana")
        FirebaseAuth.getInstance().signOut()
        val verify = launch(VerifyCodeActivity::class.java, Intent().putExtra("phoneNumber", "3001110701"))
        val resend = verify.findViewById<TextView>(R.id.resendCodeBtn)
        assertEquals("3001110701", text(verify, R.id.tvOtpMessage))
        assertTrue(resend.text.startsWith("Resend Code in") && !resend.isEnabled)
        // Sixty-one simulated seconds carry the countdown past its end, turning the button back to
        // "Resend code".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("Resend code", resend.text.toString())
        // Resending restarts the countdown and disables the button again.
        click(resend)
        assertTrue(resend.text.startsWith("Resend Code in") && !resend.isEnabled)

        val pin = verify.findViewById<SquarePinField>(R.id.editText_otp)
        // A five-digit code does not sign anyone in.
        pin.setText("12345")
        click(verify.findViewById(R.id.verifyButton))
        assertNull(FirebaseAuth.getInstance().currentUser)
        // A six-digit code signs in as the uid created for this number.
        pin.setText("123456")
        click(verify.findViewById(R.id.verifyButton))
        waitUntil("next screen") { shadowOf(verify).peekNextStartedActivity() != null }
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals(ProfileActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast())
        val user = backendUser(uid)!!
        // The stored number is the full signed-in form, not the shorter extra, and the token must
        // equal the device's push token, which pushToken reads from an already completed Firebase
        // task.
        assertEquals(listOf("Sana", "+923001110701", pushToken), listOf(user["name"], user["number"], user["token"]))
    }

    @Test
    fun profileNeedsBusinessNameThenRegistersAndGoesHome() {
        // As a guest, pressing Next shows a dialog with a "Proceed" button instead of starting the
        // save, and the progress bar stays hidden.
        val guest = launch(ProfileActivity::class.java)
        guest.findViewById<EditText>(R.id.businessName).setText("Usman Farms")
        click(guest.findViewById(R.id.nextBtn))
        assertEquals(View.GONE, guest.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("Proceed", (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        val uid = signIn("+923001110801", null)
        val profile = launch(ProfileActivity::class.java)
        // Opened this way the toolbar is hidden; opened from the drawer's edit button it is
        // visible.
        assertFalse(profile.findViewById<Toolbar>(R.id.toolbar).visibility == View.VISIBLE)
        profile.findViewById<EditText>(R.id.nameField).setText("Usman")
        // A missing business name stops the save with "Required" and sends nothing to the backend.
        click(profile.findViewById(R.id.nextBtn))
        assertEquals("Required", profile.findViewById<EditText>(R.id.businessName).error)
        assertNull(backendUser(uid))

        profile.findViewById<EditText>(R.id.businessName).setText("Usman Farms")
        click(profile.findViewById(R.id.nextBtn))
        // The save finishes asynchronously, so the test waits until the next activity has been
        // requested.
        waitUntil("home screen") { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertTrue(profile.isFinishing)
        // Saving updates the signed-in user's display name as well as the backend profile.
        assertEquals("Usman", FirebaseAuth.getInstance().currentUser!!.displayName)
        val user = backendUser(uid)!!
        assertEquals(listOf("Usman", "Usman Farms", "+923001110801", pushToken),
            listOf(user["name"], user["businessname"], user["number"], user["token"]))
        // Mode 0 is MODE_PRIVATE; the business name is also kept locally under "businessName".
        assertEquals("Usman Farms", RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).getString("businessName", null))
    }

    @Test
    fun logoutConfirmsCallsTheBackendAndReturnsToSplash() {
        val uid = signIn("+923001110901", "Ali")
        // A stored token "t1" makes the logout's effect visible: the profile remains but its token
        // becomes null.
        backendPost("user_post.php", json("user_id" to uid, "name" to "Ali", "number" to "+923001110901", "token" to "t1"))
        val main = home()
        nav(main, R.id.nav_logout)
        // The confirmation is a framework AlertDialog titled "Log out"; its positive button
        // confirms.
        val dialog = latestDialog() as android.app.AlertDialog
        assertEquals("Log out", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("signed out") { FirebaseAuth.getInstance().currentUser == null }
        assertEquals(Splash::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(backendUser(uid)!!["token"])
    }

    @Test
    fun drawerHeaderShowsTheUser_editOpensProfile_homeRestores() {
        // The guest header shows the app name, an empty number, no edit button, and only the login
        // item.
        val guest = home()
        assertEquals(guest.getString(R.string.app_name), text(guest, R.id.name))
        assertEquals("", text(guest, R.id.phoneNumber))
        assertEquals(View.GONE, guest.findViewById<View>(R.id.editBtn).visibility)
        assertTrue(menuItem(guest, R.id.nav_login).isVisible && !menuItem(guest, R.id.nav_logout).isVisible)

        signIn("+923001111001", "Hamza")
        val main = home()
        assertEquals("Hamza", text(main, R.id.name))
        assertEquals("+923001111001", text(main, R.id.phoneNumber))
        assertTrue(!menuItem(main, R.id.nav_login).isVisible && menuItem(main, R.id.nav_logout).isVisible)

        // The edit button opens the profile with the toolbar visible and the current name filled
        // in.
        click(main.findViewById(R.id.editBtn))
        val profile = follow(main) as ProfileActivity
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.toolbar).visibility)
        assertEquals("Hamza", profile.findViewById<EditText>(R.id.nameField).text.toString())
        profile.findViewById<EditText>(R.id.businessName).setText("Hamza Farms")
        click(profile.findViewById(R.id.nextBtn))
        // Saving an edited profile just closes it, starting nothing, so the user is back on home.
        waitUntil("profile closes") { profile.isFinishing }
        assertNull(shadowOf(profile).nextStartedActivity)

        nav(main, R.id.nav_myads)
        // Choosing my ads changes the current selection, and choosing home afterwards restores the
        // home selection and layout.
        assertEquals(myAdSelected, currentSelection)
        nav(main, R.id.nav_home)
        assertEquals(homeSelected, currentSelection)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.homeLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.myAdFavoriteLayout).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imageTitle).visibility)
    }

    @Test
    fun myAdsAndFavouritesNeedLogin_thenShowTheCategoryHolder() {
        val guest = home()
        // For a guest both items show the login prompt and start nothing; the second dialog is the
        // one still showing after the loop.
        for (item in listOf(R.id.nav_myads, R.id.nav_favorites)) {
            nav(guest, item)
            assertEquals("Please login to proceed", dialogMessage())
            assertNull(shadowOf(guest).nextStartedActivity)
        }
        // Accepting the prompt opens LoginActivity.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        val uid = signIn("+923001111101", "Ali")
        // One domestic farming ad belongs to the signed-in user and one to someone else, so the
        // fragment must filter by owner.
        backendPost("domesticFarming_post.php", json("user_id" to uid, "breed" to "Aseel", "city_id" to "92"))
        backendPost("domesticFarming_post.php", json("user_id" to "other", "breed" to "Misri", "city_id" to "93"))
        val main = home()
        nav(main, R.id.nav_myads)
        val myAds = follow(main) as ActivityFragmentHolder
        assertEquals("میرے اشتہارات", text(myAds, R.id.toolbarTitle))
        val tiles = myAds.findViewById<RecyclerView>(R.id.recyclerView)
        // The holder shows ten category tiles; position 1 is the domestic farming tile.
        assertEquals(10, tiles.adapter!!.itemCount)
        val tile = holder<RecyclerView.ViewHolder>(tiles, 1)
        assertEquals("ڈومیسٹک فارمنگ", tile.itemView.findViewById<TextView>(R.id.itemName).text.toString())
        click(tile.itemView.findViewById(R.id.cardView))
        // The shown list is the primary navigation fragment of the child fragment manager inside
        // fragment_container.
        val shown = myAds.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment
        assertTrue(shown is DomesticFarmingFragment)
        waitUntil("my domestic farming ads") { (shown as DomesticFarmingFragment).list.isNotEmpty() }
        // Only the signed-in user's "Aseel" ad appears.
        assertEquals(listOf("Aseel"), (shown as DomesticFarmingFragment).list.map { it.breed })

        nav(main, R.id.nav_favorites)
        val favourites = follow(main) as ActivityFragmentHolder
        assertEquals("فیورٹ", text(favourites, R.id.toolbarTitle))
        // Favourites use the same holder and the same ten category tiles, under their own title.
        assertEquals(10, favourites.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun howToUseListsVideosNewestFirstAndPlaysOne() {
        val main = home()
        nav(main, R.id.nav_howtouse)
        val how = follow(main) as HowToUse
        waitUntil("videos") { how.list.isNotEmpty() }
        // Videos come out newest first, by descending id.
        assertEquals(listOf("3", "2", "1"), how.list.map { it.id })
        val row = holder<RecyclerView.ViewHolder>(how.findViewById(R.id.recyclerView), 0)
        // Tapping a row starts an ACTION_VIEW intent typed video/mp4 whose URL is the backend base
        // URL plus the upload path, so the base URL must end with a slash.
        click(row.itemView.findViewById(R.id.cardBtn))
        val play = shadowOf(how).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/mp4", play.type)
        assertEquals(backend.baseUrl + "uploads/how_to_edit_ad.mp4", play.data.toString())
    }

    @Test
    fun updateCheckWithoutPlayStoreLeavesHomeAsIs() {
        val main = home()
        // Ten simulated seconds give the update check time to run; without the Play Store it must
        // neither finish home nor start another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(main.appUpdateManager != null)
        assertFalse(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.homeLayout).visibility)
    }

    @Test
    fun verifyCodeWithoutName_goesToProfileUnregistered_logoutErrorKeepsUser() {
        // Here the extra already carries the full number.
        val verify = launch(VerifyCodeActivity::class.java, Intent().putExtra("phoneNumber", "+923001111301"))
        verify.findViewById<SquarePinField>(R.id.editText_otp).setText("654321")
        click(verify.findViewById(R.id.verifyButton))
        waitUntil("next screen") { shadowOf(verify).peekNextStartedActivity() != null }
        assertEquals(ProfileActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
        // A user without a name is sent to the profile screen and gets no backend record yet.
        assertNull(backendUser(FirebaseAuth.getInstance().currentUser!!.uid))

        val main = home()
        // Home's own loads must finish before the backend stops, so only the logout call meets the
        // outage.
        waitUntil("home loads ended") { callsEnded() }
        backend.stop()
        nav(main, R.id.nav_logout)
        (latestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The error is an AppCompat AlertDialog, which tells it apart from the framework
        // confirmation dialog.
        waitUntil("error dialog") { latestDialog() is androidx.appcompat.app.AlertDialog }
        assertEquals("Network Error", dialogMessage())
        // When the logout call fails the user stays signed in and no screen is started.
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
