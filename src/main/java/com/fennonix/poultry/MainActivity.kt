/*
 * The app's home screen: it builds a navigation drawer whose sign-in and sign-out items depend on
 * the Firebase user, wires category tiles to their screens, and asks Play Core for an immediate
 * in-app update. In onCreate it calls homeViewModel.requestApi() and observes the view model's
 * LiveData. Error messages open dialogs, the loading flag toggles the progress bar, and the city
 * lists are copied into companion-object lists that other screens can read. Logout asks for
 * confirmation and then sends the user id to requestLogoutApi. A positive deleteUser result signs
 * the user out of Firebase and opens Splash.
 */
package com.fennonix.poultry

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import com.denzcoskun.imageslider.models.SlideModel
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.fennonix.poultry.ABroiler.MainBroilersActivity
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingActivity
import com.fennonix.poultry.CChicken.SelectChickHatcheryActivity
import com.fennonix.poultry.DEggs.SelectEggCategory
import com.fennonix.poultry.EMore.Farm.FarmActivity
import com.fennonix.poultry.EMore.SelectMoreCategory
import com.fennonix.poultry.EMore.Worker.WorkerActivity
import com.fennonix.poultry.FRate.SelectRateActivity
import com.fennonix.poultry.HowToUse.HowToUse
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.DivisionModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import com.fennonix.poultry.fragments.ActivityFragmentHolder

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Stays null until checkForUpdates runs in onCreate; onResume reuses it through safe calls to
     * resume an update that is already running.
     */
    var appUpdateManager: AppUpdateManager?=null
    /**
     * Built on first access with no locking (LazyThreadSafetyMode.NONE); that first access is in
     * onCreate on the main thread.
     */
    internal val homeViewModel: MainActivityViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MainActivityViewModelProvider(this, null, null)
    )
    private val sliderImageList = ArrayList<SlideModel>()
    val sharedPreferenceManager: SharedPreferenceManager by lazy(
        LazyThreadSafetyMode.NONE,
        MainActivitySharedPreferenceManagerProvider(this, null, null)
    )
    /**
     * Passed to both startUpdateFlowForResult calls, so onActivityResult can tell the update
     * flow's result apart from other results.
     */
    val MY_REQUEST_CODE = 1500
    /**
     * These lists belong to the class, not to one activity instance, so they outlive this screen
     * and last for the whole process; onResume treats an empty mainCityList as a sign that the
     * lookup data must be fetched again.
     */
    companion object{
        val mainCityList = ArrayList<CityModel>()
        val webCityList = ArrayList<CityModel>()
        val provinceList = ArrayList<ProvinceModel>()
        val divisionList = ArrayList<DivisionModel>()
        val servicesList = ArrayList<ServicesModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUpNavigation()
        manageNavigation()
        checkForUpdates()
        homeViewModel.requestApi()
        homeViewModel.errorCommonMessage.observe(this, {
            if (it != null) {
                // The null check skips values that carry no message; the Retry button's action is
                // handled by MainActivityRetryHomeRequest.
                showCustomDialog(this, "Error", it, "Retry", MainActivityRetryHomeRequest(this))
            }
        }
        )
        homeViewModel.errorLogoutMessage.observe(this, {
            if (it != null) {
                showCustomDialog(this, "Error", it, "Dismiss", MainActivityDismissError)
            }
        }
        )
        homeViewModel.showLoading.observe(this, {
            // The !! means a null posted to showLoading throws instead of hiding the bar.
            findViewById<View>(R.id.progressBar).visibility = if (it!!) View.VISIBLE else View.GONE
        })
        homeViewModel.cityList.observe(this, {
            // Clearing and refilling keeps the same list object, so any code holding a reference
            // to mainCityList sees the new contents.
            mainCityList.clear()
            mainCityList.addAll(it)
        })
        homeViewModel.webCityList.observe(this, {
            webCityList.clear()
            webCityList.addAll(it)
        })
        homeViewModel.provinceList.observe(this, MainActivityProvinceListObserver())
        homeViewModel.divisionList.observe(this, MainActivityDivisionListObserver())
        homeViewModel.servicesList.observe(this, MainActivityServicesListObserver())
        homeViewModel.deleteUser.observe(this,  {

            // On success the Firebase session is ended locally before Splash opens; on failure
            // only a toast is shown and the user stays signed in.
            if (it.status) {
                FirebaseAuth.getInstance().signOut()
                startActivity(Intent(this, Splash::class.java))
            } else {
                showToast(this, "Something went wrong")
            }

        })
        // Each category has two views, a card and an image, and both open the same screen.
        findViewById<CardView>(R.id.broilerSecondBtn).setOnClickListener {
            startActivity(Intent(this, MainBroilersActivity::class.java))
        }
        findViewById<ImageView>(R.id.broilerBtn).setOnClickListener {
            startActivity(Intent(this, MainBroilersActivity::class.java))
        }
        findViewById<CardView>(R.id.domesticFarmingSecondBtn).setOnClickListener {
            startActivity(Intent(this, MainDomesticFarmingActivity::class.java))
        }
        findViewById<ImageView>(R.id.domesticFarmingBtn).setOnClickListener {
            startActivity(Intent(this, MainDomesticFarmingActivity::class.java))
        }
        findViewById<CardView>(R.id.chickenHatcherySecondBtn).setOnClickListener {
            startActivity(Intent(this, SelectChickHatcheryActivity::class.java))
        }
        findViewById<ImageView>(R.id.chickenHatcheryBtn).setOnClickListener {
            startActivity(Intent(this, SelectChickHatcheryActivity::class.java))
        }
        findViewById<CardView>(R.id.eggSecondBtn).setOnClickListener {
            startActivity(Intent(this, SelectEggCategory::class.java))
        }
        findViewById<ImageView>(R.id.eggBtn).setOnClickListener {
            startActivity(Intent(this, SelectEggCategory::class.java))
        }
        findViewById<ImageView>(R.id.moreBtn).setOnClickListener {
            startActivity(Intent(this, SelectMoreCategory::class.java))
        }
        findViewById<LinearLayout>(R.id.rateBtn).setOnClickListener {
            startActivity(Intent(this, SelectRateActivity::class.java))
        }
        findViewById<CardView>(R.id.farmBtn).setOnClickListener {
            startActivity(Intent(this,FarmActivity::class.java))
        }
        findViewById<CardView>(R.id.workerBtn).setOnClickListener {
            startActivity(Intent(this,WorkerActivity::class.java))
        }

    }

    private fun checkForUpdates() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // appUpdateInfo is an asynchronous Task, so the check finishes later, in the success
        // listener; if the lookup fails, nothing happens.
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    // The request code to pass to startUpdateFlowForResult().
                    MY_REQUEST_CODE
                )
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are left to super; for the update flow, any result
        // other than RESULT_OK counts as failure.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
                // If the update is cancelled or fails, close the app.
                finishAffinity()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared selection to 0 whenever this activity is destroyed.
        setCurrentSelection(0)
    }

    private fun manageNavigation() {
        val myAdsNav = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_myads)
        val favoritesNav =
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_favorites)
        val signOut = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_logout)
        val signIn = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login)
        // Sign-out and sign-in are never shown together; both are computed once from the current
        // user, during onCreate.
        signOut.isVisible = FirebaseAuth.getInstance().currentUser != null
        signIn.isVisible = FirebaseAuth.getInstance().currentUser == null

    }

    private fun setUpNavigation() {
        // Because a root is passed, the header is attached to nav_view, which is why its name,
        // phoneNumber and editBtn views can later be found with the activity's findViewById.
        LayoutInflater.from(this).inflate(
            R.layout.header_nav,
            findViewById(R.id.nav_view)
        )
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        // The same string is used for the open and close descriptions; syncState after the
        // listener is added makes the toolbar icon match the drawer's current state.
        val toggle =
            ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById<Toolbar>(R.id.toolbar),
                R.string.app_name,
                R.string.app_name
            )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navView.setNavigationItemSelectedListener(this)


        // Falls back to the app name when there is no user or the user has no display name.
        findViewById<TextView>(R.id.name).text = FirebaseAuth.getInstance().currentUser?.displayName ?: getString(R.string.app_name)
        findViewById<TextView>(R.id.phoneNumber).text = FirebaseAuth.getInstance().currentUser?.phoneNumber
        // The profile edit button appears only for a signed-in user.
        findViewById<TextView>(R.id.editBtn).visibility = if (FirebaseAuth.getInstance().currentUser != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.editBtn).setOnClickListener {
            val intent = Intent(this, ProfileActivity::class.java)
            // The "mainScreen" flag tells ProfileActivity that it was opened from this screen.
            intent.putExtra("mainScreen",true)
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // Lookup data is fetched again only when the shared city list is still empty, for example
        // after a new process has started with empty companion lists.
        if(mainCityList.isEmpty())
            homeViewModel.requestApi()
        // Resetting the name here makes a display name changed on another screen appear when the
        // user returns.
        findViewById<TextView>(R.id.name).text = FirebaseAuth.getInstance().currentUser?.displayName ?: getString(R.string.app_name)
        // Resumes an immediate update that is already in progress, so the blocking flow reappears
        // after the user leaves and comes back.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    MY_REQUEST_CODE
                )

            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else
            super.onBackPressed()
    }


    /**
     * The drawer closes for every item, and returning true marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.apply {
            closeDrawer(Gravity.START)
        }
        when (item.itemId) {
            R.id.nav_home -> {
                // Home swaps the ads/favorites layout for the home layout and shows the image
                // title; the text title is set but hidden.
                findViewById<LinearLayout>(R.id.myAdFavoriteLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.homeLayout).visibility = View.VISIBLE
               setCurrentSelection(getHomeSelected())
                findViewById<TextView>(R.id.toolbarTitle).text = "پاک پولٹری"
                findViewById<ImageView>(R.id.imageTitle).visibility=View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).visibility=View.GONE
            }
            R.id.nav_myads -> {
                // Nothing happens beyond closing the drawer when isLoggedIn returns false.
                if (isLoggedIn(this)) {
                    // My ads and favorites open the same holder activity with no extras; they
                    // differ only in the value passed to setCurrentSelection just before.
                    setCurrentSelection(getMyAdSelected())

                    // my ads
                    startActivity(Intent(this, ActivityFragmentHolder::class.java))
                }
            }
            R.id.nav_favorites -> {
                if (isLoggedIn(this)) {
                    setCurrentSelection(getFavoriteSelected())

                    // favorites
                    startActivity(Intent(this, ActivityFragmentHolder::class.java))

                }
            }


            R.id.nav_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
            }

            R.id.nav_logout -> {
                // This only opens a confirmation dialog; the logout request is sent from the
                // dialog's Confirm button.
                signOut()
                drawerLayout.apply {
                    closeDrawer(Gravity.START)
                }

            }

            R.id.nav_howtouse -> {
                startActivity(Intent(this, HowToUse::class.java))
            }
        }

        return true
    }



    private fun signOut() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Log out").setMessage("Are you sure?")
        // On Confirm, a JSON body of the form {"user_id": UserId()} is built and handed to
        // requestLogoutApi; the dialog closes by itself after the button is pressed.
        builder.setPositiveButton("Confirm") { dialog, which ->
            val userObject = JsonObject()
            userObject.addProperty("user_id", UserId())


           homeViewModel.requestLogoutApi(userObject)
        }
        builder.setNegativeButton("Cancel")
        { dialog, which ->
            dialog.dismiss()
        }
        builder.show()

    }
}
