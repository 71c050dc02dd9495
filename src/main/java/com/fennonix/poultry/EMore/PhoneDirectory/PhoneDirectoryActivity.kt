/*
 * Shows a phone directory list that can be narrowed by province, division, city and service, and
 * lets the user mark entries as favorites. onCreate wires the filter dialogs and the adapter,
 * requests the entries through PhoneDirectoryViewModel, and starts observers that refill the
 * shared lists when data arrives. Two lists are kept: directoryList holds every loaded entry and
 * is the source for filtering, while list backs the adapter. Favorite toggles come back through
 * the MainInterface callbacks, go out via LikeFavoriteViewModel, and its result observer patches
 * list in place.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.DivisionModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.phoneBookId
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneDirectoryActivity : AppCompatActivity(), MainInterface {
    companion object {
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }

    val viewModel: PhoneDirectoryViewModel by viewModel()
    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    /**
     * Adapter position of the last favorite request; requestFavoriteApi sets it and the favorite
     * result observer refreshes that row.
     */
    var index: Int = 0
    /**
     * Internal, so other classes in the same module can set the chosen city; applyFilter matches
     * entries against its id.
     */
    internal var selectedCity: CityModel? = null
    /**
     * Both come from the launching intent and are sent with every data request.
     */
    var postId: String? = null
    var hasExtra = false
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    private var servicesModel: ServicesModel? = null
    /**
     * Unfiltered copy of the loaded entries, kept in load order; applyFilter always starts from
     * it.
     */
    val directoryList = ArrayList<PhoneDirectory_Model>()
    /**
     * Backing list the adapter was built with; observers mutate it and then notify the adapter.
     */
    val list = arrayListOf<PhoneDirectory_Model>()
    lateinit var adapter: PhoneDirectory_Adapter
    /**
     * Installs the click listeners for the four filter fields. Province, division and city form a
     * hierarchy: choosing a higher level clears the lower ones, so applyFilter never matches
     * against a stale lower-level id.
     */
    private fun filterFunction() {

        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {

            // Dialog rows follow MainActivity.provinceList order, so the clicked index maps
            // straight back to its model.
            val provinces = MainActivity.provinceList.map {
                "${it.provinceName}"
            }.toTypedArray()

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            builder.setItems(provinces) { dialog, which ->
                updateSelection(findViewById(R.id.provinceDropDown), applicationContext)
                provinceModel = MainActivity.provinceList[which]
                findViewById<TextView>(R.id.provinceDropDown).text = provinces[which]
                // Clearing the text as well as the models matters because applyFilter skips any
                // level whose text is empty.
                findViewById<TextView>(R.id.divisionDropDown).text = ""
                findViewById<TextView>(R.id.cityDropDown).text = ""
                divisionModel = null
                selectedCity = null
                applyFilter()

            }

            val alertDialog = builder.create()
            alertDialog.show()


        }


        findViewById<TextView>(R.id.divisionDropDown).setOnClickListener {

            // Two parallel lists keep the label at each index aligned with its DivisionModel,
            // since the dialog reports only an index.
            val divisionList = ArrayList<String>()
            val divisionModelList = ArrayList<DivisionModel>()
            MainActivity.divisionList.forEach {

                // With no province chosen every division is offered; otherwise only those whose
                // provinceID matches the chosen province.
                if (provinceModel == null) {

                    divisionList.add("${it.divisionName}")
                    divisionModelList.add(it)

                } else if (it.provinceID == provinceModel?.id) {

                    divisionList.add("${it.divisionName}")
                    divisionModelList.add(it)
                }
            }
            val divisions = divisionList.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(divisions) { dialog, which ->
                updateSelection(findViewById(R.id.divisionDropDown), applicationContext)
                divisionModel = divisionModelList[which]
                findViewById<TextView>(R.id.divisionDropDown).text = divisions[which]
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                applyFilter()
            }

            val alertDialog = builder.create()
            alertDialog.show()

        }
        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {

            // Local list shadowing the field of the same name; it only collects the cities offered
            // in the dialog.
            val list = arrayListOf<CityModel>()
            MainActivity.mainCityList.forEach {

                // Cities are narrowed by whichever of division and province are set; for example,
                // with only a province of id 4 chosen, only cities whose provinceID is 4 are
                // offered.
                if (divisionModel != null && provinceModel != null) {

                    if (it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id) {
                        list.add(it)
                    }

                } else if (divisionModel != null) {

                    if (it.divisionID == divisionModel?.id) {
                        list.add(it)
                    }

                } else if (provinceModel != null) {

                    if (it.provinceID == provinceModel?.id) {
                        list.add(it)
                    }
                } else {
                    // no province or division chosen: offer every city
                    list.add(it)
                }
            }
            // The chosen city is handled by the callback object built with this activity, not
            // inside this listener.
            showCitiesListDialog(this, list, PhoneDirectoryActivityFilterCitySelected(this))


        }

        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {


            // Twelve fixed labels are shown, but the click handler reads MainActivity.servicesList
            // by the same index, so row positions must line up with that list.
            val services = arrayListOf<String>(
                "برائلر بروکر",
                "گولڈن میسری بروکر",
                "برائلرر چکس ہیچری",
                "ڈومیسٹک چکس ہیچری",
                "فیڈ سپلائر",
                "میڈیسن سپلائر",
                "فارم مٹریل",
                "تو/ملڑ سپلائر",
                "لوڈنگ مزدا/گاڑی",
                "پولٹری ڈاکٹر",
                "فارمر",
                "مزید کوئی سروس"
            ).toTypedArray()


            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Service")
            builder.setItems(services) { dialog, which ->
                updateSelection(findViewById(R.id.typeDropDown), applicationContext)
                // The field text is set from the model's service name, which applyFilter later
                // compares against service_name.
                servicesModel = MainActivity.servicesList[which]
                findViewById<TextView>(R.id.typeDropDown).text = MainActivity.servicesList[which].service
                applyFilter()
            }

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Rebuilds the visible list from directoryList. A level is checked only when its field text is
     * non-empty, and the comparison uses the stored model ids rather than the text; the service is
     * the exception and compares by name.
     */
    internal fun applyFilter() {

        val filteredList = arrayListOf<PhoneDirectory_Model>()
        val provinceName = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisionName = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val cityName = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val typeDropDown = findViewById<TextView>(R.id.typeDropDown).text.toString()
        directoryList.forEach {


            // Example: province text set and provinceModel.id equal to 7, so an entry with
            // provinceid 3 is skipped and one with 7 goes on to the next check.
            if (provinceName.isNotEmpty() && it.provinceid != provinceModel?.id) {

                return@forEach
            }

            if (divisionName.isNotEmpty() && it.divisionID != divisionModel?.id) {

                return@forEach
            }

            if (cityName.isNotEmpty() && it.cityid != selectedCity?.id) {

                return@forEach
            }

            if (typeDropDown.isNotEmpty() && it.service_name != typeDropDown) {
                return@forEach
            }

            filteredList.add(it)
        }

        // Shows the filter chip after any filtering so the user has a way to clear it.
        adapter.setFilter(filteredList)

        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE

        // Clearing resets every model, empties every field and hands the full directoryList back
        // to the adapter.
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {

            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
            provinceModel = null
            divisionModel = null
            selectedCity = null
            findViewById<TextView>(R.id.typeDropDown).text = ""
            findViewById<TextView>(R.id.cityDropDown).text = ""
            findViewById<TextView>(R.id.divisionDropDown).text = ""
            findViewById<TextView>(R.id.provinceDropDown).text = ""

            updateInactive(findViewById(R.id.typeDropDown), applicationContext)
            updateInactive(findViewById(R.id.cityDropDown), applicationContext)
            updateInactive(findViewById(R.id.divisionDropDown), applicationContext)
            updateInactive(findViewById(R.id.provinceDropDown), applicationContext)

            adapter.setFilter(directoryList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_directory)
        // Listeners are attached before the adapter exists, but applyFilter only runs on a dialog
        // click, after onCreate has finished.
        filterFunction()
        findViewById<TextView>(R.id.toolbarTitle).text = "فون ڈائریکٹری"

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // The has_extra flag defaults to false and the post id may be null when the intent carries
        // no extras.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra((POST_ID))


        // The adapter gets the shared list together with this activity as its MainInterface, so
        // its callbacks reach the request methods below.
        adapter =
            PhoneDirectory_Adapter(this, list, this, sharedPreferenceManager)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = this@PhoneDirectoryActivity.adapter
        }

        // The request is sent before the observers are registered; LiveData still delivers the
        // latest value once observe is called.
        requestApi()
        initObserver()
        initExternalViewModelObserver()

        findViewById<Button>(R.id.createAdBtn).setOnClickListener {

            if (isLoggedIn(this)) {

                // Request code 323 is what onActivityResult checks to reload the list after a new
                // entry is created; the screen opens only when isLoggedIn returns true.
                startActivityForResult(
                    Intent(this, CreatePhoneDirectoryActivity::class.java),
                    323
                )
            }
        }
    }

    private fun initExternalViewModelObserver() {


        likeFavoriteViewModel.showLoading.observe(this)
        {
            findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        likeFavoriteViewModel.favoriteReturnedData.observe(this)
        {

            // The entry is looked up by post id. If none is found, indexOf gives -1, getOrNull
            // returns null, and the status update is skipped.
            val listModel = list.firstOrNull { model2 ->
                model2.id == it.postedid
            }
            val index2 = list.indexOf(listModel)
            list.getOrNull(index2)?.isfavorite = "${it.postedstatus}"
            // In the favorites view, an entry whose status is no longer "true" is removed and the
            // whole list is redrawn instead of one row.
            if (it.postedstatus != "true" && currentSelection == favoriteSelected) {

                list.remove(listModel)
                adapter.notifyDataSetChanged()
                return@observe
            }
            // Uses the position recorded by requestFavoriteApi, not the index found above.
            adapter.notifyItemChanged(index)
        }
    }

    private fun requestApi() {

        val json = JsonObject().apply {

            // cat_id carries phoneBookId as a string here, while requestFavoriteApi sends it
            // without string conversion.
            addProperty("cat_id", "${phoneBookId}")
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
        }

        viewModel.requestApi(json, hasExtra)
    }

    private fun initObserver() {

        viewModel.showLoading.observe(this)
        {
            findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this)
        {

            // The incoming entries are narrowed by the global currentSelection: my ads keeps
            // entries whose userid matches UserId(), favorites keeps those with isfavorite "true",
            // and anything else keeps them all.
            list.clear()
            when (currentSelection) {

                myAdSelected -> {
                    val myDirectory = it.filter { m ->
                        m.userid == UserId()
                    }

                    list.addAll(myDirectory)
                }

                favoriteSelected -> {
                    val myDirectory = it.filter { m ->
                        m.isfavorite == "true"
                    }

                    list.addAll(myDirectory)
                }

                else -> {
                    list.addAll(it)
                }
            }
            // directoryList is copied before the reverse, so it keeps server order while the
            // adapter shows the newest-last order reversed.
            directoryList.clear()
            directoryList.addAll(list)
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        viewModel.errorMessage.observe(this)
        {
            showToast(this, it)
        }
    }

    /**
     * Left without a body.
     */
    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {


    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(
            postId,
            option,
            phoneBookId
        )
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {

    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Stored so the favorite result observer knows which adapter row to refresh.
        index = position
        val json = JsonObject().apply {

            addProperty("cat_id", phoneBookId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)

        }
        Log.e("112233", "json: $json")

        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {

    }

    /**
     * Finishes directly, the same as the toolbar's navigation button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the create screen started with code 323 triggers a fresh
        // load.
        if (requestCode == 323 && resultCode == Activity.RESULT_OK) {

            requestApi()
        }
    }
}
