/*
 * Acts as the launch gate of the app. After a two-second pause it checks for a network connection,
 * then for location and storage permissions, and only then routes the user. Routing in mainWork
 * sends a signed-out user to MainActivity. A signed-in user who arrives through a link with a data
 * URI goes to the category screen named by its cat parameter, with the id parameter passed as
 * post_id. Any other signed-in user goes to ProfileActivity or MainActivity, depending on whether
 * a display name is set. Permissions are either already held, leading straight to mainWork, or
 * requested with code 100, whose answer returns through onRequestPermissionsResult.
 */
package com.fennonix.poultry

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.firebase.auth.FirebaseAuth
import com.fennonix.poultry.ABroiler.MainBroilersActivity
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingActivity
import com.fennonix.poultry.CChicken.Broiler.ChickenBroilerActivity
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomesticActivity
import com.fennonix.poultry.DEggs.Chicken.LayerEggActivity
import com.fennonix.poultry.DEggs.Domestic.DomesticEggActivity
import com.fennonix.poultry.EMore.Farm.FarmActivity
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryActivity
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentActivity
import com.fennonix.poultry.EMore.Worker.WorkerActivity

class Splash : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val intent = intent
        if (intent != null) {
            val action = intent.action
        }
        // The check runs once, 2000 ms after creation, so the splash layout stays up for at least
        // two seconds. Without a connection, the "Internet not available" text is passed to
        // showToast and the activity closes without routing anywhere.
        Handler().postDelayed({
            val isConnected = isNetworkConnected
            if (isConnected) {
                splash()
            } else {
                showToast(this@Splash, "Internet not available")
                finish()
            }
        }, 2000)
    }

    /**
     * Reads the active network through ConnectivityManager. It is true only when an active network
     * exists and reports itself connected, so having no active network gives false rather than an
     * exception.
     */
    private val isNetworkConnected: Boolean
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
        }

    /**
     * Decides the next screen from the Firebase sign-in state and the launching intent's data URI.
     * It is reached either when all three permissions were already held, or after the first
     * requested permission was granted.
     */
    private fun mainWork() {
        val targetUrl: Uri?
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // A signed-out user goes to MainActivity whatever link was used. Calling finish first does
        // not stop the new activity from starting; it only drops the splash from the back stack.
        if (firebaseUser == null) {
            finish()
            startActivity(Intent(this@Splash, MainActivity::class.java))
        } else {
            val intent = intent
            targetUrl = intent?.data

            // Deep link: open the post "id" in the screen chosen by "cat"
            if (targetUrl != null) {
                // Both parameters go through toString, so an absent one becomes the text "null". A
                // missing id is passed on as post_id "null", and a missing cat makes toInt below
                // throw.
                val catID = targetUrl.getQueryParameter("cat").toString()
                val postID = targetUrl.getQueryParameter("id").toString()
                Log.d("catID", catID)
                try {
                    // Each matched category constant opens its own screen with has_extra set to
                    // true and the post id. Any other whole number, for example cat=9999 when no
                    // constant equals it, falls to the else branch and opens MainBroilersActivity
                    // in the same way.
                    when (catID.toInt()) {
                        broilerCategoryId -> {
                            val intent1 = Intent(this@Splash, MainBroilersActivity::class.java)
                            intent1.putExtra("has_extra", true)
                            intent1.putExtra("post_id", postID)
                            startActivity(intent1)
                        }
                        domesticFarmingCategoryId -> {
                            val intent2 = Intent(
                                this@Splash,
                                MainDomesticFarmingActivity::class.java
                            )
                            intent2.putExtra("has_extra", true)
                            intent2.putExtra("post_id", postID)
                            startActivity(intent2)
                        }
                        chicksBroilerCategoryId -> {
                            val intent3 = Intent(
                                this@Splash,
                                ChickenBroilerActivity::class.java
                            )
                            intent3.putExtra("has_extra", true)
                            intent3.putExtra("post_id", postID)
                            startActivity(intent3)
                        }
                        chicksDomesticCategoryId -> {
                            val intent4 = Intent(
                                this@Splash,
                                ChickenDomesticActivity::class.java
                            )
                            intent4.putExtra("has_extra", true)
                            intent4.putExtra("post_id", postID)
                            startActivity(intent4)
                        }
                        layerEggCategoryId -> {
                            val intent5 = Intent(
                                this@Splash,
                                LayerEggActivity::class.java
                            )
                            intent5.putExtra("has_extra", true)
                            intent5.putExtra("post_id", postID)
                            startActivity(intent5)
                        }
                        domesticEggCategoryId -> {
                            val intent6 = Intent(
                                this@Splash,
                                DomesticEggActivity::class.java
                            )
                            intent6.putExtra("has_extra", true)
                            intent6.putExtra("post_id", postID)
                            startActivity(intent6)
                        }
                        workerCategoryId -> {
                            val intent7 = Intent(this@Splash, WorkerActivity::class.java)
                            intent7.putExtra("has_extra", true)
                            intent7.putExtra("post_id", postID)
                            startActivity(intent7)
                        }
                        farmCategoryId -> {
                            val intent8 = Intent(this@Splash, FarmActivity::class.java)
                            intent8.putExtra("has_extra", true)
                            intent8.putExtra("post_id", postID)
                            startActivity(intent8)
                        }
                        accessoriesId -> {
                            val intent9 = Intent(
                                this@Splash,
                                PoultryEquipmentActivity::class.java
                            )
                            intent9.putExtra("has_extra", true)
                            intent9.putExtra("post_id", postID)
                            startActivity(intent9)
                        }
                        phoneBookId -> {
                            val intent10 = Intent(
                                this@Splash,
                                PhoneDirectoryActivity::class.java
                            )
                            intent10.putExtra("has_extra", true)
                            intent10.putExtra("post_id", postID)
                            startActivity(intent10)
                        }
                        else -> {
                            val intent11 = Intent(
                                this@Splash,
                                MainBroilersActivity::class.java
                            )
                            intent11.putExtra("has_extra", true)
                            intent11.putExtra("post_id", postID)
                            startActivity(intent11)
                        }
                    }
                } catch (e: Throwable) {
                    // A non-numeric cat such as "abc" makes toInt throw NumberFormatException,
                    // which lands here. Its message is shown when present, and no screen is
                    // started.
                    val message = e.message
                    if (message != null) {
                        showToast(this@Splash, message)
                    }
                }
                // Runs after the try whether or not a screen was started, so a link that cannot be
                // parsed still closes the splash.
                finish()
            } else {
                // TextUtils.isEmpty treats a null display name and an empty one alike, so either
                // sends the user to ProfileActivity instead of MainActivity.
                if (TextUtils.isEmpty(firebaseUser.displayName)) {
                    finish()
                    startActivity(Intent(this@Splash, ProfileActivity::class.java))
                } else {
                    finish()
                    startActivity(Intent(this@Splash, MainActivity::class.java))
                }
            }
        }
    }

    /**
     * All three permissions must already be granted to go straight on to mainWork. If any one is
     * missing, all three are requested together with code 100, which onRequestPermissionsResult
     * matches. The request is made only on API 23 or later.
     */
    private fun splash() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mainWork()
        } else {
            if (Build.VERSION.SDK_INT >= 23) requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 100
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only answers to request code 100 are handled here; other codes pass through after the
        // super call.
        if (requestCode == 100) {
            // The decision uses grantResults[0], the fine location entry, because that permission
            // was requested first. An empty result array, as when the request is interrupted,
            // counts as a refusal and closes the activity.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mainWork()
            } else {
                Toast.makeText(this@Splash, "Permission not available", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
