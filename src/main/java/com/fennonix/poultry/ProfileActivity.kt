/*
 * Collects a display name and a required business name, saves the name on the signed-in Firebase
 * user, then passes the name, business name, phone number and UID to UserViewModel.requestApi. The
 * view model's LiveData drives the rest. When returnedData succeeds, the screen moves on and
 * stores the business name in SharedPreferenceManager, while showLoading and errorMessage update
 * the progress bar and show toasts. The boolean extra "mainScreen" decides whether the toolbar
 * shows, and whether finishing returns to the caller or restarts MainActivity as a fresh task.
 */
package com.fennonix.poultry

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.fennonix.poultry.Retro.viewModel.UserViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileActivity : AppCompatActivity() {

    val viewModel: UserViewModel by viewModel()
    val sharedPreferenceManager: SharedPreferenceManager by inject()
    /**
     * Each getter calls findViewById on every access, so none of them may be read before
     * setContentView in onCreate.
     */
    private val nameField get() = findViewById<EditText>(R.id.nameField)
    private val businessName get() = findViewById<EditText>(R.id.businessName)
    private val nextBtn get() = findViewById<Button>(R.id.nextBtn)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        initObserver()
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            nameField.setText(user.displayName)
        }

        this.setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The toolbar shows only when the screen is opened with mainScreen set to true, and its
        // back arrow just finishes this screen.
        toolbar.isVisible = intent.getBooleanExtra("mainScreen", false)


        /**
         * Updates the display name, then sends the profile data to the API
         */
        nextBtn.setOnClickListener {
            if (TextUtils.isEmpty(nameField.text.toString())) {
                // An empty name becomes a single space, and that space is what gets saved as the
                // display name.
                nameField.setText(" ")
            }


            if (TextUtils.isEmpty(businessName.text.toString())) {
                businessName.error = "Required"

            } else {
                val profileUpdates = UserProfileChangeRequest.Builder()
                    .setDisplayName(nameField.text.toString())
                    .build()
                progressBar?.visibility = View.VISIBLE

                // If user is null, the safe calls yield null and the run block below handles it;
                // otherwise requestApi runs only after Firebase accepts the new display name.
                user?.updateProfile(profileUpdates)?.addOnSuccessListener {
                    val name = nameField.text.toString()
                    val businessNameStr = businessName.text.toString()
                    val mobile = FirebaseAuth.getInstance().currentUser?.phoneNumber!!
                    val uid = FirebaseAuth.getInstance().currentUser?.uid!!

                    viewModel.requestApi(name, businessNameStr, mobile, uid)
                }?.addOnFailureListener {
                    progressBar?.visibility = View.GONE
                    showToast(this, "Something went wrong")
                } ?: run {
                    progressBar?.visibility = View.GONE
                    isLoggedIn(this)
                }
            }
        }

    }


    fun initObserver() {
        viewModel.returnedData.observe(this, Observer {
            if (it.status == true) {
                startNextActivity()
                // This reads the field after startNextActivity has called finish, which only
                // schedules the activity's destruction, so the text is still there.
                sharedPreferenceManager.setBusinessName(businessName.text.toString())
            } else {
                showToast(this, "Something went wrong")
            }
        })

        viewModel.showLoading.observe(this, Observer {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.errorMessage.observe(this, Observer {
            showToast(this, it)
        })
    }


    private fun startNextActivity() {
        progressBar?.visibility = View.GONE
        // Opened from the main screen, this returns to the caller; otherwise finishAffinity clears
        // this task's activities before MainActivity starts.
        if (intent.getBooleanExtra("mainScreen", false)) {
            finish()
        } else {
            finishAffinity()
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
