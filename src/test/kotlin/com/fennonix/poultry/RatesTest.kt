/*
 * Drives the rate boards through their screens under Robolectric and checks the rows the user
 * would read against what the backend serves. Each test reaches a board through rates() and
 * open(), and both wait for the progress bar to be gone before returning. row() binds a fresh view
 * holder straight from the adapter, and texts() flattens it into its visible strings, so
 * assertions compare plain lists of strings per row. Starring is done through a row's checkbox and
 * confirmed by asking the backend through starred(). A test can only read rows after the board has
 * loaded, so every date pick and history open ends in loaded().
 */
package com.fennonix.poultry

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rate boards (jobs R1–R9), reached from the home screen's rates button through SelectRateActivity. */
class RatesTest : AppTest() {

    /** SelectRateActivity as the user reaches it from home, with the city names the boards show loaded. */
    private fun rates(): Activity {
        val main = home()
        // The wait is on a static list of MainActivity, so it still holds after navigation moves
        // to SelectRateActivity.
        waitUntil("web cities") { MainActivity.webCityList.isNotEmpty() }
        click(main.findViewById(R.id.rateBtn))
        return follow(main)
    }

    /** Taps [tile] on [from] and returns the screen it opens, loaded. */
    private fun open(from: Activity, tile: Int): Activity {
        click(from.findViewById(tile))
        // The tapped tile's activity is taken from follow(), and its rows are read only after
        // loaded() has seen the progress bar hidden.
        return follow(from).also { loaded(it) }
    }

    /**
     * A screen with no progressBar counts as GONE through the elvis fallback and passes at once.
     * INVISIBLE is not GONE, so a bar left INVISIBLE keeps the wait going.
     */
    private fun loaded(a: Activity) = waitUntil("rates") { (a.findViewById<View>(R.id.progressBar)?.visibility ?: View.GONE) == View.GONE }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Creates a new holder of position i's view type and binds it, so the row is read from the
     * adapter's data whatever is laid out or scrolled on screen. Each call gives a new detached
     * view, so a click on it acts only through listeners set while binding.
     */
    private fun row(a: Activity, i: Int): View {
        val ad = rv(a).adapter!!
        val h = ad.createViewHolder(rv(a), ad.getItemViewType(i))
        ad.bindViewHolder(h, i)
        return h.itemView
    }

    /**
     * Walks the tree depth-first in child order. CompoundButton is excluded because CheckBox is a
     * TextView subclass, so a row's star box adds nothing. A broiler header row gives exactly its
     * four column titles.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> if (v is CompoundButton) emptyList() else listOf(v.text.toString())
        else -> emptyList()
    }

    /** The board's rows below its header row, as the user reads them. */
    private fun rows(a: Activity) = (1 until rv(a).adapter!!.itemCount).map { texts(row(a, it)) }

    /**
     * The year is fixed in updateDate, and month is Calendar's zero-based constant, with MAY by
     * default. Pressing the positive button delivers the chosen date to the screen's listener, and
     * loaded() then waits for the reload it starts.
     */
    private fun pickDate(a: Activity, day: Int, month: Int = Calendar.MAY) {
        click(a.findViewById(R.id.selectDateTextView))
        val d = latestDialog() as DatePickerDialog
        d.updateDate(2024, month, day)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        loaded(a)
    }

    /**
     * The search icon must be tapped first, and the assert checks that it revealed the SearchView.
     * setQuery with submit false changes only the text, so the narrowing seen in the tests follows
     * text changes, not a submit.
     */
    private fun search(a: Activity, q: String) {
        click(a.findViewById(R.id.search))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.searchView).visibility)
        a.findViewById<SearchView>(R.id.searchView).setQuery(q, false)
    }

    /** Taps the city of row [i] and returns its history screen, loaded. */
    private fun history(a: Activity, i: Int): Activity {
        // The tap lands on the city TextView of a freshly bound copy of row i, not the one on
        // screen.
        click(row(a, i).findViewById(R.id.cityTextView))
        return follow(a).also { loaded(it) }
    }

    /**
     * Asks boiler_rate.php for the user's view of the cities, keeps those whose userliked is the
     * string "true" and returns their c_id values in the backend's order, such as listOf("96")
     * when only Karachi is starred.
     */
    private fun starred(uid: String) = backendPost("boiler_rate.php", json("user_id" to uid)).asJsonArray
        .map { it.asJsonObject }.filter { it["userliked"].asString == "true" }.map { it["c_id"].asString }

    private fun checkBox(a: Activity, i: Int) = row(a, i).findViewById<CheckBox>(R.id.cityCheckBox)

    @Test
    fun broilerRatesShowTodaysRatesStarredCitiesFirst() {
        val uid = signIn()
        // Karachi (city 96) is starred on the backend before the board opens, so it should load
        // already at the top.
        backendPost("boilerFavarourite_by_city.php", json("user_id" to uid, "city_id" to "96", "status" to "true"))
        val board = open(rates(), R.id.broilerRateBtn)
        // Row 0 is the header, which rows() skips.
        assertEquals(listOf("شہر", "فارم ریٹ", "کیش / لوڈنگ", "سپلائے ریٹ"), texts(row(board, 0)))
        assertEquals(listOf(listOf("Karachi", "256", "261", "269"), listOf("Lahore", "249", "254", "261"),
            listOf("Faisalabad", "247", "251", "258")), rows(board))
        // Row 1 is the starred Karachi, so its box is checked. Row 2, Lahore, is not starred.
        assertTrue(checkBox(board, 1).isChecked)
        assertTrue(!checkBox(board, 2).isChecked)
    }

    @Test
    fun broilerRatesOnADate() {
        val board = open(rates(), R.id.broilerRateBtn)
        // On the picked day the backend order differs from today's, with Karachi last.
        pickDate(board, 1)
        assertEquals("01-05-2024", text(board, R.id.selectDateTextView))
        assertEquals(listOf(listOf("Lahore", "250", "255", "262"), listOf("Faisalabad", "248", "252", "260"),
            listOf("Karachi", "255", "260", "268")), rows(board))
    }

    @Test
    fun searchNarrowsBroilerBoardByCity() {
        val board = open(rates(), R.id.broilerRateBtn)
        search(board, "Fais")
        assertEquals(listOf(listOf("Faisalabad", "247", "251", "258")), rows(board))
        // Clearing the query must bring back every row of the board in its loaded order.
        board.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        // This test stars nothing, so Karachi is not moved to the top as in the first test.
        assertEquals(listOf("Lahore", "Faisalabad", "Karachi"), rows(board).map { it[0] })
    }

    @Test
    fun cityBroilerRateHistory() {
        // Row 1 is Lahore, the first city below the header in the unstarred order.
        val history = history(open(rates(), R.id.broilerRateBtn), 1)
        assertEquals("Lahore ریٹس", text(history, R.id.toolbarTitle))
        // The history header starts with its date column.
        assertEquals("تاریخ", texts(row(history, 0))[0])
        assertEquals(listOf(listOf("2024-05-01", "250", "255", "262"), listOf("2024-05-02", "253", "258", "265"),
            listOf("2024-05-03", "249", "254", "261")), rows(history))
    }

    @Test
    fun starCityMovesItFirstAndUnstarMovesItBack() {
        val uid = signIn()
        val select = rates()
        var board = open(select, R.id.broilerRateBtn)
        // Before starring, Karachi sits last, at row 3.
        assertEquals("Karachi", texts(row(board, 3))[0])
        click(checkBox(board, 3))
        // Polls the backend, not the checkbox, because the order on a reopened board comes from
        // the stored star.
        waitUntil("Karachi starred") { starred(uid) == listOf("96") }
        // Opening the tile again from the same SelectRateActivity gives a new board loaded with
        // the new order.
        board = open(select, R.id.broilerRateBtn)
        assertEquals(listOf("Karachi", "Lahore", "Faisalabad"), rows(board).map { it[0] })
        assertTrue(checkBox(board, 1).isChecked)
        // Karachi is now row 1, so unstarring it clicks that row's box.
        click(checkBox(board, 1))
        waitUntil("Karachi unstarred") { starred(uid).isEmpty() }
        board = open(select, R.id.broilerRateBtn)
        assertEquals(listOf("Lahore", "Faisalabad", "Karachi"), rows(board).map { it[0] })
    }

    @Test
    fun broilerChickRates() {
        val board = open(rates(), R.id.chickenBroilerRateBtn)
        // Only two cities have chick rates, each with two price columns.
        assertEquals(listOf(listOf("Lahore", "62", "67"), listOf("Faisalabad", "59", "64")), rows(board))
        pickDate(board, 2)
        assertEquals(listOf(listOf("Lahore", "60", "65"), listOf("Faisalabad", "58", "63")), rows(board))
        search(board, "Fais")
        assertEquals(listOf(listOf("Faisalabad", "58", "63")), rows(board))
        board.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        // Clearing the search restores the picked date's rows, not today's.
        assertEquals(listOf(listOf("Lahore", "60", "65"), listOf("Faisalabad", "58", "63")), rows(board))
        // Row 1 is Lahore, whose history lists the picked day and the day after.
        val history = history(board, 1)
        assertEquals(listOf(listOf("2024-05-02", "60", "65"), listOf("2024-05-03", "62", "67")), rows(history))
    }

    @Test
    fun domesticChickRates() {
        val board = open(rates(), R.id.chickenDomesticRateBtn)
        // Domestic chick rows carry breed and gender columns between the city and the two prices.
        assertEquals(listOf(listOf("Lahore", "Golden Misri", "Mix", "122", "132"), listOf("Karachi", "Aseel", "Male", "112", "126")), rows(board))
        pickDate(board, 2)
        assertEquals(listOf(listOf("Lahore", "Golden Misri", "Mix", "120", "130"), listOf("Karachi", "Aseel", "Male", "110", "125")), rows(board))
        search(board, "Aseel")
        assertEquals(listOf(listOf("Karachi", "Aseel", "Male", "110", "125")), rows(board))
        // After the search only Karachi is left, so row 1 is Karachi.
        val history = history(board, 1)
        assertEquals(listOf(listOf("2024-05-02", "Aseel", "Male", "110", "125"), listOf("2024-05-03", "Aseel", "Male", "112", "126")), rows(history))
    }

    @Test
    fun eggRatesLayerAndDomestic() {
        val eggs = open(rates(), R.id.eggRateBtn)
        val banner = eggs.findViewById<LinearLayout>(R.id.banner_container)
        // The banner container must hold exactly one child, and that child must be an AdView.
        assertTrue(banner.childCount == 1 && banner.getChildAt(0) is AdView)

        // Both egg boards are opened from the eggs screen, not from SelectRateActivity.
        val layer = open(eggs, R.id.layerRateBtn)
        assertEquals(listOf(listOf("Lahore", "272", "282", "262"), listOf("Faisalabad", "269", "279", "259")), rows(layer))
        pickDate(layer, 2)
        assertEquals(listOf(listOf("Lahore", "270", "280", "260"), listOf("Faisalabad", "268", "278", "258")), rows(layer))
        // Row 2 is Faisalabad, as the toolbar title then confirms.
        val layerHistory = history(layer, 2)
        assertEquals("Faisalabad ریٹس", text(layerHistory, R.id.toolbarTitle))
        assertEquals(listOf(listOf("2024-05-02", "268", "278", "258"), listOf("2024-05-03", "269", "279", "259")), rows(layerHistory))
        // Going back returns to the eggs screen, so the domestic tile can be tapped on it next.
        layerHistory.onBackPressed()

        val domestic = open(eggs, R.id.domesticRateBtn)
        assertEquals(listOf(listOf("Lahore", "405", "425", "385"), listOf("Karachi", "415", "435", "395")), rows(domestic))
        pickDate(domestic, 2)
        assertEquals(listOf(listOf("Lahore", "400", "420", "380"), listOf("Karachi", "410", "430", "390")), rows(domestic))
        search(domestic, "Lahore")  // the date's rows replaced the day's, none kept behind
        assertEquals(listOf(listOf("Lahore", "400", "420", "380")), rows(domestic))
        val domesticHistory = history(domestic, 1)
        assertEquals(listOf(listOf("2024-05-02", "400", "420", "380"), listOf("2024-05-03", "405", "425", "385")), rows(domesticHistory))
    }

    @Test
    fun mandiRates() {
        val board = open(rates(), R.id.mandiRateBtn)
        assertEquals(listOf(listOf("Lahore", "388", "249", "384"), listOf("Faisalabad", "380", "247", "377"),
            listOf("Karachi", "396", "256", "398")), rows(board))
        pickDate(board, 1)
        assertEquals(listOf(listOf("Lahore", "380", "250", "385"), listOf("Faisalabad", "375", "248", "378"),
            listOf("Karachi", "390", "255", "392")), rows(board))
        // Row 3 is Karachi, whose history has three days.
        val history = history(board, 3)
        assertEquals(listOf(listOf("2024-05-01", "390", "255", "392"), listOf("2024-05-02", "392", "257", "396"),
            listOf("2024-05-03", "396", "256", "398")), rows(history))
        val toolbar = history.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation button is one of its children and an ImageButton, and the first
        // ImageButton found is tapped.
        click((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton })  // the toolbar's back arrow
        assertTrue(history.isFinishing)
        // The board below still binds its header and rows after the history screen finishes.
        assertEquals("شہر", texts(row(board, 0))[0])
        assertEquals(listOf("Lahore", "Faisalabad", "Karachi"), rows(board).map { it[0] })
    }

    @Test
    fun starThenUnstarOnTheSameBoardLeavesCityUnstarred() {
        val uid = signIn()
        val board = open(rates(), R.id.broilerRateBtn)
        click(checkBox(board, 1))
        // Lahore's city id is 92. Waiting on the backend makes the second click act on a stored
        // star.
        waitUntil("Lahore starred") { starred(uid) == listOf("92") }
        click(checkBox(board, 1))
        waitUntil("Lahore unstarred") { starred(uid).isEmpty() }
        // The row is bound afresh from the adapter, so an unchecked box shows the adapter's data,
        // not just the last click.
        assertTrue(!checkBox(board, 1).isChecked)
    }

    @Test
    fun broilerBoardTellsNoRecordAndNetworkError() {
        val board = open(rates(), R.id.broilerRateBtn)
        // The backend has no broiler rates for April 30, so the board shows the toast and keeps
        // only its header, which gives an item count of 1.
        pickDate(board, 30, Calendar.APRIL)
        assertEquals("No record found", ShadowToast.getTextOfLatestToast())
        assertEquals(1, rv(board).adapter!!.itemCount)
        // The app's requests still go to the stopped backend, so the next date pick fails and
        // gives a network error.
        backend.stop()
        backend = phpbackend.PhpBackend()  // an unused one for tearDown; the app still calls the stopped one
        pickDate(board, 2)
        // The latest toast's text is passed as the assertion message, so a failure shows what was
        // actually shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Network Error"))
    }
}
