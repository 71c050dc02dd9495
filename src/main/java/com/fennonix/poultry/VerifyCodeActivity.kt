/*
 * Runs phone-number sign-in with a one-time code. On start it reads the "phoneNumber" extra, adds
 * "+92" when the number lacks it, asks FirebaseAuth's PhoneAuthProvider to send a code, and starts
 * a 60-second countdown that keeps the resend control disabled. The callbacks object stores the
 * verification id and resend token from onCodeSent, which signInWithCode needs later;
 * auto-verification skips code entry and goes straight to signInWithPhoneCredentials. A successful
 * sign-in leads to checkAuth, which either opens ProfileActivity directly or calls requestApi,
 * whose LiveData observers then open ProfileActivity or sign out and go to Splash.
 */
package com.fennonix.poultry

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.fennonix.poultry.Retro.viewModel.UserViewModel
import com.poovam.pinedittextfield.SquarePinField

import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyCodeActivity : AppCompatActivity() {

    /**
     * Supplied by Koin; its returnedData, showLoading and errorMessage LiveData are observed in
     * initObserver.
     */
    val viewModel: UserViewModel by viewModel()
    /**
     * Null until onCodeSent fires; before that, the !! in signInWithCode throws and the catch
     * reports it as a wrong code.
     */
    private var mVerificationId: String? = null
    var callback: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
    /**
     * Once onCodeSent sets it, verifyPhoneNumber passes it along so a resend reuses the existing
     * session.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    /**
     * Kept so a restart can cancel the previous timer and onDestroy can stop ticks after the
     * screen is gone.
     */
    var cTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_code)

        // These observers use this activity as lifecycle owner, so they deliver only while it is
        // started.
        initObserver()

        // Must be assigned before verifyPhoneNumber runs below, because that method reads it with
        // !!.
        callback = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Fires when the code is confirmed without user entry, so no stored verification id is
            // needed on this path.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                signInWithPhoneCredentials(phoneAuthCredential)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                showToast(
                    this@VerifyCodeActivity,
                    "Verification Failed: ${e.message}",
                )
            }

            // A resend overwrites both the stored id and token, so the latest code is the one
            // signInWithCode checks.
            override fun onCodeSent(verificationId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
                super.onCodeSent(verificationId, forceResendingToken)
                mVerificationId = verificationId
                resendToken = forceResendingToken
            }
        }

        val phoneNumber = intent.getStringExtra("phoneNumber")

        // Without the extra, no code is requested and no countdown starts.
        phoneNumber?.let {
            countDown()
            findViewById<TextView>(R.id.tvOtpMessage).text = it
            // Prefix the country code when the number doesn't already carry it
            verifyPhoneNumber(if (!it.contains("+92")) "+92$it" else phoneNumber)
        }

        // Returning true consumes every editor action; the keyboard is hidden whatever the length,
        // but sign-in needs exactly six characters.
        findViewById<SquarePinField>(R.id.editText_otp).setOnEditorActionListener { v, actionId, event ->
            val otpCode = v?.text.toString()
            val length = otpCode.length

            hideKeyboard(this)
            if (length == 6) {
                signInWithCode(v?.text.toString())
            }
            true
        }

        findViewById<Button>(R.id.verifyButton).setOnClickListener {
            // Input of any other length is ignored without a message.
            if (findViewById<SquarePinField>(R.id.editText_otp).text.toString().length == 6) {
                signInWithCode(findViewById<SquarePinField>(R.id.editText_otp).text.toString())
            }
        }

        // Restarting the countdown disables this control again on its first tick, for another 60
        // seconds.
        findViewById<TextView>(R.id.resendCodeBtn).setOnClickListener {
            countDown()
            val phoneNumber = intent.getStringExtra("phoneNumber")
            verifyPhoneNumber(if (!phoneNumber!!.contains("+92")) "+92$phoneNumber" else phoneNumber)
        }

        findViewById<ImageView>(R.id.editBtn).setOnClickListener {
            finish()
        }
    }

    fun initObserver() {
        viewModel.returnedData.observe(this) {
            // A false status shows a toast, signs out of FirebaseAuth and opens Splash without
            // finishing this activity.
            if (it.status) {
                startNextActivity()
            } else {
                showToast(
                    this,
                    "Something went wrong",
                )
                FirebaseAuth.getInstance().signOut()
                startActivity(Intent(this, Splash::class.java))
            }
        }

        viewModel.showLoading.observe(this) {
            findViewById<ProgressBar>(R.id.progressBar).isVisible = it
        }

        // Any backend error message also ends the Firebase session, the same as a false status.
        viewModel.errorMessage.observe(this) {
            showToast(
                this,
                it,
            )
            FirebaseAuth.getInstance().signOut()
            startActivity(Intent(this, Splash::class.java))
        }
    }

    private fun startNextActivity() {
        showToast(
            this,
            "Logged in successfully",
        )
        startActivity(
            Intent(
                this,
                ProfileActivity::class.java,
            ),
        )
        // Clears this and earlier activities so Back cannot return to the code screen.
        finishAffinity()
    }

    /**
     * Called after a successful credential sign-in; a null current user leaves the screen as it
     * is.
     */
    fun checkAuth() {
        val user = FirebaseAuth.getInstance().currentUser
        user?.let {
            // Users without a display name go straight on; others are registered with the backend first
            val accountName = it.displayName ?: run {
                startNextActivity()
                return
            }
            // Passes the display name, a single space, the phone number and the uid.
            viewModel.requestApi(
                accountName,
                " ",
                it.phoneNumber!!,
                it.uid,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks that would otherwise update this activity's views.
        cTimer?.cancel()
    }

    private fun countDown() {
        cTimer?.cancel()
        // Runs for 60000 ms with 1000 ms ticks; with 45300 ms left, the label shows "Resend Code
        // in 45" because of integer division.
        cTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.resendCodeBtn).text = "Resend Code in ${millisUntilFinished / 1000}"
                findViewById<TextView>(R.id.resendCodeBtn).isEnabled = false
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.resendCodeBtn).text = "Resend code"
                findViewById<TextView>(R.id.resendCodeBtn).isEnabled = true
            }
        }
        cTimer?.start()
    }

    private fun signInWithCode(otpCode: String) {
        try {
            // A wrong code does not throw here; it is reported later when signInWithCredential
            // fails in onComplete.
            val credential = PhoneAuthProvider.getCredential(mVerificationId!!, otpCode)
            signInWithPhoneCredentials(credential)
        } catch (exception: Exception) {
            Toast.makeText(this, "Verification Code is wrong", Toast.LENGTH_SHORT).show()
            // Clearing the pin field lets the user type a fresh code.
            findViewById<SquarePinField>(R.id.editText_otp).setText(null)
        }
    }

    private fun signInWithPhoneCredentials(phoneAuthCredential: PhoneAuthCredential) {
        // Shown here and hidden in onComplete whatever the outcome; the showLoading observer can
        // toggle it again during requestApi.
        findViewById<ProgressBar>(R.id.progressBar).isVisible = true
        FirebaseAuth.getInstance()
            .signInWithCredential(phoneAuthCredential)
            .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                    if (task.isSuccessful) {
                        checkAuth()
                    } else {
                        findViewById<SquarePinField>(R.id.editText_otp).setText(null)
                        Toast
                            .makeText(
                                this@VerifyCodeActivity,
                                "Log in Failed",
                                Toast.LENGTH_SHORT,
                            )
                            .show()
                    }
                }
            })
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        // With no focused view, a new detached View stands in; its window token is null.
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun verifyPhoneNumber(phoneNumber: String) {
        // The two branches differ only in the resend token: it is absent on the first request and
        // passed on resends after onCodeSent.
        val options = if (resendToken == null) {
            PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(callback!!)
                .build()
        } else {
            PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(callback!!)
                .setForceResendingToken(resendToken!!)
                .build()
        }

        // Returns at once; the outcome arrives later through callback.
        PhoneAuthProvider.verifyPhoneNumber(options)
    }
}
