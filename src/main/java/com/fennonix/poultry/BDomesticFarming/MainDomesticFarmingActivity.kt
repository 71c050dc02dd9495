/*
 * Shows a list of domestic-farming ads and lets the user filter them by province, division, city
 * and breed, and create, like, favorite, mark sold or delete them. onCreate wires the filter
 * dropdowns, builds the adapter over `list`, registers observers on two view models, and then
 * initObserver sends the first fetch through requestApi. Each fetch result is narrowed by
 * currentSelection and copied into duplicateList as the unfiltered source, then reversed into
 * `list` for display. applyFilter narrows duplicateList into the adapter by comparing dropdown
 * texts. Adapter callbacks through MainInterface store a row position in `index` or a status in
 * `sold` before calling a view model, and the matching observers read those fields back to update
 * one row.
 */
package com.fennonix.poultry.BDomesticFarming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdError
import com.facebook.ads.NativeAdsManager
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.fennonix.poultry.MainActivity
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.DivisionModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.domesticFarmingCategoryId
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection

class MainDomesticFarmingActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {
    /**
     * Rows the adapter is bound to. It is cleared and refilled on each fetch, kept in reverse
     * order relative to duplicateList, and changed in place by the like, favorite, sold and delete
     * observers.
     */
    val list = ArrayList<MainDomesticFarming_Model>()
    /**
     * Copy of the fetched rows in server order, already narrowed by currentSelection. applyFilter
     * reads from it, and the filter chip hands it back to the adapter when filters are reset.
     */
    var duplicateList = arrayListOf<MainDomesticFarming_Model>()
    lateinit var adapter : MainDomesticFarming_Adapter
    /**
     * LazyThreadSafetyMode.NONE skips locking, so these are expected to be first touched on the
     * main thread. This one is first read when the adapter is built in onCreate.
     */
    private val sharedPreferenceManager: SharedPreferenceManager by lazy(
        LazyThreadSafetyMode.NONE,
        MainDomesticFarmingActivitySharedPreferenceManagerProvider(this, null, null)
    )
    val viewModel: MainDomesticFarmingViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MainDomesticFarmingActivityViewModelProvider(this, null, null)
    )
    private val likeFavoriteViewModel: LikeFavoriteViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MainDomesticFarmingActivityLikeFavoriteViewModelProvider(this, null, null)
    )
    /**
     * The province and division models only narrow the option lists of the next dropdowns.
     * applyFilter matches rows by the dropdown texts, not by these models.
     */
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    /**
     * Cleared whenever the province or division changes or the filter chip is reset, so a city
     * never outlives the area it was chosen under.
     */
    internal var selectedCity: CityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_domestic_farming)
        findViewById<TextView>(R.id.toolbarTitle).text = "ڈومیسٹک فارمنگ"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.createAdBtn).shouldShow()
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            // The ad-creation screen opens only when isLoggedIn() returns true. The request code
            // 323 is the one onActivityResult checks before refetching.
            if (isLoggedIn()){
                startActivityForResult(
                    Intent(
                        this, CreateDomesticFarmingAdActivity::class.java
                    ), 323
                )
            }
        }
        // This only registers click listeners. applyFilter, which uses the adapter, runs only
        // after a dialog pick, and by then the adapter below is assigned.
        filterFunction()
        // Both values must be set before initObserver runs, because requestApi sends postId and
        // passes hasExtra to the view model.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra(POST_ID)


        // The adapter is given the same `list` instance, so in-place changes to `list` followed by
        // a notify call show up without handing over a new list.
        adapter = MainDomesticFarming_Adapter(
            this,
            false,
            this,
            list,
            sharedPreferenceManager
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The like, favorite and sold observers are registered before initObserver triggers the
        // first fetch.
        initExternalViewModelObserver()
        initObserver()

    }

    private fun filterFunction() {
        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            // The string template turns a null provinceName into the text "null". `which` from the
            // dialog indexes provinceList directly, because the names keep its order.
            val provinceNamesList =
                MainActivity.provinceList.map { "${it.provinceName}" }.toTypedArray()

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            // A new province clears both the division and city texts and models, since they may
            // not belong to it. Empty texts are then ignored by applyFilter.
            builder.setItems(provinceNamesList) { _, which ->
                findViewById<TextView>(R.id.provinceDropDown).updateSelection(applicationContext)
                provinceModel = MainActivity.provinceList[which]
                findViewById<TextView>(R.id.provinceDropDown).text = provinceNamesList[which]
                findViewById<TextView>(R.id.divisionDropDown).text = ""
                findViewById<TextView>(R.id.cityDropDown).text = ""
                divisionModel = null
                selectedCity = null
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }

        findViewById<TextView>(R.id.divisionDropDown).setOnClickListener {
            val divisionNamesList = mutableListOf<String>()
            val divisions = mutableListOf<DivisionModel>()
            // With no province picked, every division is offered. Otherwise only divisions whose
            // provinceID equals the province id are offered. `divisions` is built in parallel with
            // `divisionNamesList`, so `which` picks the matching model.
            MainActivity.divisionList.forEach { data ->
                if (provinceModel == null) {
                    divisionNamesList.add("${data.divisionName}")
                    divisions.add(data)
                } else if (data.provinceID.equals(provinceModel?.id)) {
                    divisionNamesList.add("${data.divisionName}")
                    divisions.add(data)
                }
            }

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(divisionNamesList.toTypedArray()) { _, which ->
                findViewById<TextView>(R.id.divisionDropDown).updateSelection(applicationContext)
                divisionModel = divisions[which]
                findViewById<TextView>(R.id.divisionDropDown).text = divisionNamesList.get(which)
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }

        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            // Example: a province is picked and the division is null, so only cities whose
            // provinceID equals that province's id are offered. With neither picked, every city in
            // mainCityList is offered.
            showCitiesListDialog(this,
                MainActivity.mainCityList.filter { city ->
                    // Narrow the cities to the selected division and/or province
                    when {
                        divisionModel != null && provinceModel != null -> {
                            city.divisionID == divisionModel?.id && city.provinceID == provinceModel?.id
                        }

                        divisionModel != null -> {
                            city.divisionID == divisionModel?.id
                        }

                        provinceModel != null -> {
                            city.provinceID == provinceModel?.id
                        }

                        else -> true
                    }
                },
                onCitySelected = MainDomesticFarmingActivityFilterCitySelected(this)
            )
        }

        // The picked breed text is later compared for exact equality with each row's breed in
        // applyFilter.
        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {
            val items = mutableListOf<String>()
            items.add("گولڈن مصری")
            items.add("اسٹریلورپ")
            items.add("آر-آئی-آر")
            items.add("بینٹم")
            items.add("سسیکس")
            items.add("پلے ماؤتھ راک")
            items.add("کوچن")
            items.add("سلکی")
            items.add("ہائی لاین")
            items.add("یونی گولڈ")
            items.add("ہائیگرو")

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select type")
            builder.setItems(items.toTypedArray()) { _, which ->
                findViewById<TextView>(R.id.typeDropDown).updateSelection(applicationContext)
                findViewById<TextView>(R.id.typeDropDown).text = items[which]
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Keeps a row only if it matches every dropdown that has non-empty text. Example: province
     * text "X" with the others empty keeps exactly the rows whose provinceName is "X". An empty
     * dropdown places no constraint.
     */
    internal fun applyFilter() {
        val filterList = ArrayList<MainDomesticFarming_Model>()
        val provinceText = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisionText = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val cityText = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val typeText = findViewById<TextView>(R.id.typeDropDown).text.toString()

        for (item in duplicateList) {
            var shouldAdd = true

            if (provinceText.isNotEmpty() && item.provinceName != provinceText) {
                shouldAdd = false
            }
            if (divisionText.isNotEmpty() && item.divisionName != divisionText) {
                shouldAdd = false
            }
            if (cityText.isNotEmpty() && item.city_name != cityText) {
                shouldAdd = false
            }
            if (typeText.isNotEmpty() && item.breed != typeText) {
                shouldAdd = false
            }

            if (shouldAdd) {
                filterList.add(item)
            }
        }

        // The chip is shown, and its listener is set again, after every filter pass. Tapping it
        // clears all models and texts, restores the inactive style and gives the adapter the full
        // duplicateList.
        adapter.setFilter(filterList)
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE

        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
            // Reset all filter dropdowns to their default state
            provinceModel = null
            divisionModel = null
            selectedCity = null
            findViewById<TextView>(R.id.typeDropDown).text = ""
            findViewById<TextView>(R.id.cityDropDown).text = ""
            findViewById<TextView>(R.id.divisionDropDown).text = ""
            findViewById<TextView>(R.id.provinceDropDown).text = ""

            findViewById<TextView>(R.id.typeDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.cityDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.divisionDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.provinceDropDown).updateInactive(applicationContext)

            adapter.setFilter(duplicateList)
        }
    }


    /**
     * Redraws all rows once native ads have loaded.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        Log.e("112233","Error: "+error?.errorMessage+" , code "+error?.errorCode)
    }

    /**
     * A refetch happens only when the create screen opened with code 323 returns RESULT_OK.
     * Cancelled or other results leave the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==323 && resultCode==RESULT_OK){
            requestApi()
        }
    }

    /**
     * Sends cat_id as a string together with the current user id. post_id is the intent extra and
     * may be null; hasExtra is passed along unchanged.
     */
    fun requestApi() {
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", domesticFarmingCategoryId.toString())
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
        }
        viewModel.requestApi(jsonObject, hasExtra)
    }

    private fun initObserver() {

        // Fetches before the observers below are attached. The result still reaches returnedData,
        // which is observed on the same lifecycle.
        requestApi()
        with(viewModel) {
            errorMessage.observe(this@MainDomesticFarmingActivity, Observer {
                Log.e("112233","Error: "+it)
                showToast(it)
            })
            showLoading.observe(this@MainDomesticFarmingActivity, Observer { isload->
                findViewById<View>(R.id.progressBar).visibility = if (isload) View.VISIBLE else View.GONE
            })
            // Example: with myAdSelected and five fetched rows, two of them owned by UserId(),
            // `list` gets those two. duplicateList is filled before `list.reverse()`, so
            // duplicateList keeps server order while `list` shows the rows reversed.
            returnedData.observe(this@MainDomesticFarmingActivity, Observer {
                list.clear()
                when (currentSelection) {
                    myAdSelected -> {
                        val myAdsList = it.filter { data -> data.userID == UserId()
                        }
                        list.addAll(myAdsList)
                    }

                    favoriteSelected -> {
                        // The favorites view keeps only rows whose isfavorite is the exact string
                        // "true".
                        val filteredList = it.filter { data -> data.isfavorite=="true"
                        }
                        list.addAll(filteredList)
                    }

                    else /* AllAds */ -> {
                        list.addAll(it)
                    }
                }
                duplicateList.clear()
                duplicateList.addAll(list)
                list.reverse()
                adapter.notifyDataSetChanged()

            })
            deleteData.observe(this@MainDomesticFarmingActivity, Observer {
                if (it.status) {
                    // Removes the row at the position stored by requestDeleteApi and drops that
                    // same object from duplicateList. This runs only when the server reports
                    // success.
                    duplicateList.remove(list.removeAt(index))
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(
            this@MainDomesticFarmingActivity
        ) {
            findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        likeFavoriteViewModel.likeReturnedData.observe(
            this@MainDomesticFarmingActivity
        ) {
            // Finds the row by post id and records the returned status as userliked. Example:
            // likecount "4" with status "true" becomes "5". Any other status turns it into "3".
            val model = list.find { product -> product.id == it.postedid }
            val index = list.indexOfFirst { product -> product == model }
            list.getOrNull(index)?.userliked = "${it.postedstatus}"
            model?.likecount?.let { count ->
                var newCount = count.toInt()
                if (it.postedstatus == "true") {
                    newCount += 1
                } else {
                    newCount -= 1
                }
                list.getOrNull(index)?.likecount = "${newCount}"
            }

            // Refreshes the position stored by requestLikeApi in the field, not the local index
            // found above.
            adapter.notifyItemChanged(this.index)

        }
        likeFavoriteViewModel.favoriteReturnedData.observe(
            this@MainDomesticFarmingActivity
        ) {
            // In the favorites view, an unfavorited row is removed from both lists and the whole
            // list is redrawn. In other views only the stored row position is refreshed.
            val model = list.find { product -> product.id == it.postedid }
            val index = list.indexOfFirst { product -> product == model }
            list.getOrNull(index)?.isfavorite = "${it.postedstatus}"
            if (it.postedstatus != "true" && currentSelection == favoriteSelected) {
                model?.let { it1 -> list.remove(it1); duplicateList.remove(it1) }
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemChanged(this.index)
            }
        }
        // The response message carries the post id. The row's issold is set from `sold`, which the
        // last requestIsSoldApi call stored.
        likeFavoriteViewModel.isSoldData().observe(
            this@MainDomesticFarmingActivity
        ){
            if (it.status){
                val model = list.find { data -> data.id == it.message }
                val index = list.indexOfFirst { data -> data == model }
                list[index].issold = sold
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, domesticFarmingCategoryId)
    }

    /**
     * The position is stored before the request, so the deleteData observer knows which row to
     * remove.
     */
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }


    /**
     * One position slot shared by the delete, like and favorite requests. Each call overwrites it,
     * and the matching observer reads whatever value it last held.
     */
    var index = 0
    override fun requestLikeApi(
        postId: String?,
        likeStatus: String,
        index: Int
    ) {
        // `this.index` is the field. The plain `index` is the parameter, which shadows it.
        this.index = index
        val jsonObject = JsonObject().apply {
            // Here cat_id is added with domesticFarmingCategoryId's own type, while requestApi
            // adds its toString() form.
            addProperty("cat_id", domesticFarmingCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("status", likeStatus)
        }
        likeFavoriteViewModel.requestLikeApi(jsonObject)
    }

    override fun requestFavoriteApi(
        postId: String?,
        favorite: String,
        position: Int
    ) {
        index = position
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", domesticFarmingCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }
        Log.e("112233","json: "+jsonObject)
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)


    }
    /**
     * Holds the status sent by the most recent requestIsSoldApi call, until the isSold observer
     * copies it onto the matching row.
     */
    var sold :String = ""
    override fun requestIsSoldApi(postId: String, isSold: String) {
        val jsonObject = JsonObject().apply {
            sold = isSold
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", domesticFarmingCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)

    }

    companion object {
        /**
         * Intent extra keys read in onCreate. HAS_EXTRA defaults to false, and POST_ID yields null
         * when it is absent.
         */
        const val HAS_EXTRA = "has_extra"
        const val POST_ID = "post_id"
    }
    var hasExtra = false
    var postId: String? = null
    var typeFilter : String? = null
    var cityIdFilter : String? = null
}
