/*
 * Shows the poultry-equipment ads of one category in a vertical list, lets the user narrow them by
 * province, division and city, and can switch into a per-seller store view. Data arrives through
 * PoultryEquipmentViewModel.returnedData into two lists: list, which backs the adapter in reversed
 * order, and accessoriesList, an unreversed copy that filtering and the store view read from.
 * Favorite toggles go out through LikeFavoriteViewModel, and the tapped row position is kept in
 * index so the reply can refresh that row. The adapter is lateinit and is only assigned in
 * initObserver, so no filter may run before onCreate has finished.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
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
import com.fennonix.poultry.accessoriesId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.UserId
import org.koin.androidx.viewmodel.ext.android.viewModel

class PoultryEquipmentActivity : AppCompatActivity(), MainInterface,
    PoultryEquipmentAdapter.userStoreListener {
    lateinit var adapter: PoultryEquipmentAdapter
    /**
     * True while the list shows a single seller's ads; onBackPressed checks it to restore the full
     * list instead of finishing.
     */
    var isStore = false
    /**
     * hasExtra and postId are read from the launching intent and passed on by requestApi.
     */
    var hasExtra = false
    var postId: String? = null
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    private var servicesModel: ServicesModel? = null
    private var divisionModel: DivisionModel? = null
    private var provinceModel: ProvinceModel? = null
    var selectedCity: CityModel? = null

    /**
     * Wires the three cascading dropdowns; a higher-level choice narrows the choices offered below
     * it and clears any lower selection.
     */
    private fun filterFunction() {
        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            val provinces = MainActivity.provinceList.map { it.provinceName.toString() }.toTypedArray()

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            builder.setItems(provinces) { _, which ->
                // Get the selected item
                updateSelection(findViewById<TextView>(R.id.provinceDropDown), applicationContext)
                provinceModel = MainActivity.provinceList[which]
                findViewById<TextView>(R.id.provinceDropDown).text =
                    provinces[which]
                // Clear the selected division
                findViewById<TextView>(R.id.divisionDropDown).text = ""
                findViewById<TextView>(R.id.cityDropDown).text = ""

                divisionModel = null
                selectedCity = null
                // Apply the filter
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }

        findViewById<TextView>(R.id.divisionDropDown).setOnClickListener {
            // divisions and divModelList are filled in step, so the dialog index which maps
            // straight back to the matching DivisionModel.
            val divisions = ArrayList<String>()
            val divModelList = ArrayList<DivisionModel>()
            for (div in MainActivity.divisionList) {
                if (provinceModel == null) {
                    divisions.add(div.divisionName.toString())
                    divModelList.add(div)
                } else {
                    // With no province chosen every division is offered; otherwise only those
                    // whose provinceID matches the chosen province id, case-sensitively.
                    if (div.provinceID.equals(provinceModel?.id, false)) {
                        divisions.add(div.divisionName.toString())
                        divModelList.add(div)
                    }
                }
            }
            val divisionArray = divisions.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(divisionArray) { _, which ->
                // Get the selected item
                updateSelection(findViewById<TextView>(R.id.divisionDropDown), applicationContext)
                divisionModel = divModelList[which]
                findViewById<TextView>(R.id.divisionDropDown).text =
                    divisionArray[which]
                // Clear the selected city
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                // Apply the filter
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }

        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            // Cities are narrowed by whichever of division and province are set: both set means
            // both ids must match, one set checks just that id, neither set keeps every city.
            val filteredCityModel = MainActivity.mainCityList.filter {
                if (divisionModel != null && provinceModel != null) {
                    it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id
                } else if (divisionModel != null)
                    it.divisionID == divisionModel?.id
                else if (provinceModel != null)
                    it.provinceID == provinceModel?.id
                else
                    true
            }
            showCitiesListDialog(this, filteredCityModel, PoultryEquipmentActivityFilterCitySelected(this))
        }
    }

    /**
     * Builds the shown subset from accessoriesList, applying each location test only when its
     * dropdown has text; for example, a province picked with division and city blank keeps every
     * ad whose provinceid equals provinceModel.id.
     */
    fun applyFilter() {
        // Filter equipment ads based on the selected filters
        val filteredEquipments = arrayListOf<PoultryEquipmentModel>()
        val provinces = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisions = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val city = findViewById<TextView>(R.id.cityDropDown).text.toString()

        for (accessoriesModel in accessoriesList) {
            var shouldInclude = true
            // Apply the filters
            if (provinces.isNotEmpty()) {
                // An ad is dropped as soon as any active test fails, and later tests cannot
                // restore it.
                if (accessoriesModel.provinceid != provinceModel?.id) {
                    shouldInclude = false
                }
            }
            if (divisions.isNotEmpty()) {
                if (accessoriesModel.divisionID != divisionModel?.id) {
                    shouldInclude = false
                }
            }

            if (city.isNotEmpty()) {
                if (accessoriesModel.cityid != selectedCity?.id) {
                    shouldInclude = false
                }
            }
            // Add the ad to the filtered list if it passes all filters
            if (shouldInclude) {
                filteredEquipments.add(accessoriesModel)
            }
        }
        // Update RecyclerView with the filtered ads
        adapter.setFilter(filteredEquipments)
        // Any applied filter reveals the chip; clicking it resets all three selections and their
        // text, restyles the dropdowns as inactive and hands the full accessoriesList back to the
        // adapter.
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
            provinceModel = null
            divisionModel = null
            selectedCity = null
            findViewById<TextView>(R.id.cityDropDown).text = ""
            findViewById<TextView>(R.id.divisionDropDown).text = ""
            findViewById<TextView>(R.id.provinceDropDown).text = ""
            updateInactive(findViewById<TextView>(R.id.cityDropDown), applicationContext)
            updateInactive(findViewById<TextView>(R.id.divisionDropDown), applicationContext)
            updateInactive(findViewById<TextView>(R.id.provinceDropDown), applicationContext)
            adapter.setFilter(accessoriesList)

        }
    }

    /**
     * Row position of the latest favorite request, set in requestFavoriteApi and used when its
     * reply arrives.
     */
    var index = 0
    val viewModel by viewModel<PoultryEquipmentViewModel>()
    /**
     * list is what the adapter displays; accessoriesList keeps the unreversed server order and is
     * the source for filtering and store views.
     */
    var list = ArrayList<PoultryEquipmentModel>()
    var accessoriesList = ArrayList<PoultryEquipmentModel>()

    /** Activity Methods */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poultry_equipment)

        // Only attaches click listeners, so it can run before the adapter exists.
        filterFunction()
        /** For Toolbar */
        findViewById<TextView>(R.id.toolbarTitle).text = "پولٹری سازوسامان"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Routing the navigation arrow through onBackPressed makes it leave store view too, not
        // just close the screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        /** Getting Intent Data */
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra(POST_ID)

        /** Condition Based UI */
        findViewById<TextView>(R.id.typeDropDown).visibility = View.GONE

        /** Observer */
        initObserver()

        /** External ViewModel for Api Calling */
        initExternalViewModelObserver()

        /** Create Equipment Ad */
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            val context = this
            if (context.isLoggedIn()) {
                val intent = Intent(context, CreatePoultryEquipmentActivity::class.java)
                // Request code 323 is matched in onActivityResult to reload the list after an ad
                // is created.
                startActivityForResult(intent, 323)
            }
        }
    }

    /**
     * Sends the category id, the current user id and the optional post id, with hasExtra passed
     * alongside, to the list view model.
     */
    fun requestApi() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", accessoriesId.toString())
        jsonObject.addProperty("user_id", UserId())
        jsonObject.addProperty("post_id", postId)
        viewModel.requestApi(jsonObject, hasExtra)
    }

    private fun initObserver() {
        viewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).isVisible = it
        }
        // The adapter is handed list itself, so later changes to list followed by a notify call
        // update the screen.
        adapter =
            PoultryEquipmentAdapter(this, this, list, this@PoultryEquipmentActivity)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(
                this@PoultryEquipmentActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = this@PoultryEquipmentActivity.adapter
        }

        /**
         * Requesting API
         */
        requestApi()
        viewModel.returnedData.observe(this) {
            // Both lists are replaced rather than appended, so a repeated requestApi does not
            // duplicate ads; only list is reversed.
            list.clear()
            accessoriesList.clear()
            list.addAll(it)
            accessoriesList.addAll(it)
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        /**
         * Handling Error
         */
        viewModel.errorMessage.observe(this) {
            showToast(this, it)
        }
    }

    /** ViewModel */
    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).isVisible = it
        }
        likeFavoriteViewModel.favoriteReturnedData.observe(this) {
            // If no ad has the returned postedid, indexOf gives -1 and getOrNull skips the update.
            val equipmentModel = list.firstOrNull { post -> post.id == it.postedid }
            val idx = list.indexOf(equipmentModel)
            list.getOrNull(idx)?.isfavorite = it.postedstatus.toString()
            // While the favorites selection is active, an ad whose favorite status is no longer
            // "true" is taken off the list; otherwise only the row at the saved index is redrawn.
            if (!it.postedstatus.equals("true") && currentSelection == favoriteSelected) {
                list.remove(equipmentModel)
                adapter.notifyDataSetChanged()
            } else
                adapter.notifyItemChanged(index)
        }
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
    }

    /**
     * Forwards the view event with this screen's category id.
     */
    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, accessoriesId)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved so the favorite observer knows which row to refresh once the server answers.
        index = position
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", accessoriesId)
        jsonObject.addProperty("user_id", UserId())
        jsonObject.addProperty("post_id", postId)
        jsonObject.addProperty("favorite", favorite)
        Log.e("112233", "json: $jsonObject")
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
    }


    /**
     * Replaces the displayed list with the chosen seller's ads taken from accessoriesList in its
     * unreversed order, hides the filter bar and puts the business name in the title when one is
     * given.
     */
    override fun onStoreClick(uId: String, business: String?) {
        this.list.clear()
        isStore = true
        findViewById<View>(R.id.filterLayout).visibility = View.GONE
        if (business.isNullOrEmpty())
            findViewById<TextView>(R.id.toolbarTitle).text = "سٹور"
        else
            findViewById<TextView>(R.id.toolbarTitle).text = " سٹور$business"
        for (model in accessoriesList) {
            // Ads are matched on an exact userid string comparison with uId.
            if (model.userid.equals(uId)) {
                list.add(model)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * In store view, back restores the full list in the same reversed order that returnedData
     * produces; otherwise the activity closes.
     */
    override fun onBackPressed() {
        if (isStore) {
            isStore = false
            findViewById<View>(R.id.filterLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbarTitle).text = "پولٹری سازوسامان"
            list.clear()
            list.addAll(accessoriesList)
            list.reverse()
            adapter.notifyDataSetChanged()
        } else
            finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the creation screen started with code 323 reports success.
        if (requestCode == 323 && resultCode == RESULT_OK) {
            requestApi()
        }
    }

    /**
     * Intent extra keys; POST_ID and HAS_EXTRA are read in onCreate.
     */
    companion object {
        const val MODEL_OBJECT = "model_object"
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }
}
