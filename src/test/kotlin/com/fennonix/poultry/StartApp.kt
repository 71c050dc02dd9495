package com.fennonix.poultry

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on its host here (not a test; surefire runs it only when asked, see README):
 * the backend replacement on 127.0.0.1, then App and the launcher activity Splash, the permissions granted
 * as a user would in the system dialog, and the app followed to the screen it settles on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        println("Backend replacement at ${backend.baseUrl}")
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // Runs main-looper tasks due within 2 s of clock time, so that work is done before the
        // permission request is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        val asked = shadowOf(splash).lastRequestedPermission
        // Null when nothing was asked for; then nothing is granted and the app is followed as it
        // is.
        if (asked != null) {
            // Robolectric shows no dialog and calls no callback: grant first so later checks pass,
            // then deliver the result by hand.
            shadowOf(splash.application).grantPermissions(*asked.requestedPermissions)
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        val screen: Activity = follow(splash)
        waitUntil("home data", 20000) { MainActivity.mainCityList.isNotEmpty() }
        // Runs main-looper tasks queued while waiting, so the data reaches the views before their
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: ${screen.javaClass.name}")
        println("Cities from the backend: " + MainActivity.mainCityList.joinToString { it.city_name.toString() })
        println("Texts on the screen:")
        val root = screen.window.decorView
        texts(root).forEach { println("  $it") }
        // Lays out at the bitmap's exact 1080x1920; an unmeasured view may have no size and draw
        // nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The start.png system property overrides the path; the default is relative to the working
        // directory.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.absolutePath}")
    }

    /**
     * Texts of visible TextViews, depth-first in child order; a view that is not VISIBLE hides its
     * whole subtree, and blank texts are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
