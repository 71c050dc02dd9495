package com.fennonix.poultry

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import phpbackend.PhpBackend

/** Base of the job tests: the backend replacement on 127.0.0.1, the real App and Koin, and the screens driven as a user does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: PhpBackend

    @Before
    fun startBackend() {
        backend = PhpBackend()
        System.setProperty("poultry.baseUrl", backend.baseUrl)
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        FirebaseAuth.getInstance().signOut()
        listOf(MainActivity.mainCityList, MainActivity.webCityList, MainActivity.provinceList,
            MainActivity.divisionList, MainActivity.servicesList).forEach { it.clear() }
        currentSelection = homeSelected
    }

    /** Runs the main looper until [done] holds, while the app's IO finishes on its own threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    /** Starts, as Android would, the activity that [from] asked for last. */
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The home screen as a user reaches it, with its reference data (cities, provinces, …) loaded from the backend. */
    fun home(): MainActivity {
        val main = launch(MainActivity::class.java)
        waitUntil("home data") { MainActivity.mainCityList.isNotEmpty() && MainActivity.servicesList.isNotEmpty() }
        return main
    }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Signs [phone] in through the sign-in service's own API, as the code screen does, and sets the display name. */
    fun signIn(phone: String = "+923001234567", name: String? = "Ali"): String {
        var verificationId: String? = null
        PhoneAuthProvider.verifyPhoneNumber(
            PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(phone).setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
                .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                    override fun onVerificationFailed(e: FirebaseException) {}
                    override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
                }).build())
        waitUntil("code sent") { verificationId != null }
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId!!, "123456"))
        waitUntil("signed in") { FirebaseAuth.getInstance().currentUser != null }
        if (name != null) FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
        shadowOf(Looper.getMainLooper()).idle()
        return FirebaseAuth.getInstance().currentUser!!.uid
    }
}
