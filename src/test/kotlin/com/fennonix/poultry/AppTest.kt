package com.fennonix.poultry

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowDialog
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
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import okhttp3.OkHttpClient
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
        // A fresh backend for every test, so no rows carry over between tests.
        backend = PhpBackend()
        // Must happen before any screen starts Koin, because the Retrofit singleton reads the
        // property when it is first built.
        System.setProperty("poultry.baseUrl", backend.baseUrl)
    }

    @After
    fun tearDown() {
        // the app's calls still in flight end here, so no late answer reaches the next test's screens
        var quiet = 0
        // Requires more than five polls in a row with no running call, about 100 ms, so a callback
        // that starts another call resets the count.
        waitUntil("the app's calls to end") { if (callsEnded()) quiet++ else quiet = 0; quiet > 5 }
        // Koin is stopped only after the wait, since callsEnded reads the client from Koin.
        stopKoin()
        backend.stop()
        // Each test starts as a guest.
        FirebaseAuth.getInstance().signOut()
        // These lists are static and outlive the activity. Emptying them makes home() wait for a
        // fresh load.
        listOf(MainActivity.mainCityList, MainActivity.webCityList, MainActivity.provinceList,
            MainActivity.divisionList, MainActivity.servicesList).forEach { it.clear() }
        currentSelection = homeSelected
    }

    /** No call of the app's HTTP client is running. */
    fun callsEnded() = (GlobalContext.getOrNull()?.get<OkHttpClient>()?.dispatcher?.runningCallsCount() ?: 0) == 0

    /** Runs the main looper until [done] holds, while the app's IO finishes on its own threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
        // Idles the main looper before every check so that posted LiveData values and callbacks
        // have run. The assertion fails the test instead of letting it hang.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume up to visible.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    /** Starts, as Android would, the activity that [from] asked for last. */
    fun follow(from: Activity): Activity {
        // Taking the intent removes it from the queue, so a later call sees the next started
        // activity.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        // Built with the captured intent, so the screen gets the extras it was sent.
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    fun click(view: View) {
        view.performClick()
        // Runs the main-thread work that the click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The home screen as a user reaches it, with its reference data (cities, provinces, …) loaded from the backend. */
    fun home(): MainActivity {
        val main = launch(MainActivity::class.java)
        // Both lists must be filled, because the screens read them statically.
        waitUntil("home data") { MainActivity.mainCityList.isNotEmpty() && MainActivity.servicesList.isNotEmpty() }
        return main
    }

    /** Starts, as Android would, what [from] started for a result, and returns that screen. */
    fun followForResult(from: Activity): Activity {
        // Peeks rather than takes, so returnResult can still take the same intent from the queue.
        val next = shadowOf(from).peekNextStartedActivityForResult() ?: throw AssertionError("${from.javaClass.simpleName} started nothing for a result")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, next.intent).setup().get()
    }

    /** Hands the result [child] finished with back to [parent], as Android does when the child closes. */
    fun returnResult(child: Activity, parent: Activity) {
        assertTrue("${child.javaClass.simpleName} did not finish", child.isFinishing)
        val started = shadowOf(parent).nextStartedActivityForResult
        // Delivers onActivityResult to the parent with the request code it started the child with.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog shown")

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, …) of the dialog on screen. */
    fun pressDialogButton(which: Int = DialogInterface.BUTTON_POSITIVE) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks the item at [index] of the list dialog on screen (province, city, type pickers). */
    fun pickDialogItem(index: Int) {
        val list = (latestDialog() as AlertDialog).listView
        // The view comes fresh from the adapter; the listener gets the index and id just as it
        // would for a tap.
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Calls the backend replacement directly (test setup only: the jobs themselves go through the screens). */
    fun backendPost(path: String, body: JsonObject): com.google.gson.JsonElement {
        // Bypasses the app's client, so callsEnded never counts these calls. A 4xx or 5xx answer
        // throws from inputStream and fails the test.
        val c = URL(backend.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)) }
    }

    /**
     * Every value is stored as a string, or as JSON null when it is null. For example, "weight" to
     * 1001 becomes "1001".
     */
    fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> addProperty(k, v?.toString()) } }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Signs [phone] in through the sign-in service's own API, as the code screen does, and sets the display name. */
    fun signIn(phone: String = "+923001234567", name: String? = "Ali"): String {
        var verificationId: String? = null
        // The code 123456 used below must be the one the sign-in service accepts for this number.
        PhoneAuthProvider.verifyPhoneNumber(
            PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(phone).setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
                .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                    override fun onVerificationFailed(e: FirebaseException) {}
                    // Only onCodeSent is handled, so a failed verification shows up as the "code
                    // sent" timeout.
                    override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
                }).build())
        waitUntil("code sent") { verificationId != null }
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId!!, "123456"))
        waitUntil("signed in") { FirebaseAuth.getInstance().currentUser != null }
        // updateProfile is not waited for; only the main looper is idled afterwards.
        if (name != null) FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
        shadowOf(Looper.getMainLooper()).idle()
        // The uid is what the tests send as user_id to the backend.
        return FirebaseAuth.getInstance().currentUser!!.uid
    }
}
