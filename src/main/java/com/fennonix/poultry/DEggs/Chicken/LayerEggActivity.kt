/*
 * Shows layer egg posts fetched through LayerEgg_ViewModel, lets the user narrow them by province,
 * division, city and type, and passes like, favorite, view, delete and sold actions from the
 * adapter on to the view models. onCreate reads the intent extras, then initObserver sends the
 * first request and subscribes to its results, which fill list (what the adapter shows) and
 * duplicateList (the copy that filtering and resets read from). The field index carries the row
 * position from each adapter callback to the observer that handles its result. The adapter is only
 * created at the end of onCreate, but LiveData delivers values once the activity is started, so
 * the observers find it in place.
 */
package com.fennonix.poultry.DEggs.Chicken

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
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
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.layerEggCategoryId
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.UserId
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * NativeAdsManager.Listener supplies onAdsLoaded and onAdError, and MainInterface supplies the
 * request callbacks; the activity is handed to the adapter as that interface in loadAds.
 */
class LayerEggActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {
    val viewModel by viewModel<LayerEgg_ViewModel>()
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    /**
     * postId and hasExtra come from the launching intent and are sent with every requestApi call.
     */
    var postId: String? = null
    var hasExtra: Boolean = false
    /**
     * This same ArrayList instance is given to the adapter, so changing it in place and then
     * calling notify refreshes the rows.
     */
    val list = ArrayList<LayerEgg_Model>()
    /**
     * Holds the same posts as list, but in the order the server returned them, and is the source
     * for applyFilter and for the reset chip.
     */
    val duplicateList = ArrayList<LayerEgg_Model>()
    lateinit var adapter: LayerEgg_Adapter
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    internal var selectedCity: CityModel? = null
    /**
     * Position of the last row acted on through delete, like or favorite; the deleteData observer
     * removes list[index].
     */
    var index: Int = 0
    var cityIdFilter: String? = null
    var typeFilter: String? = null
    /**
     * Each getter calls findViewById on every access, so these only work after setContentView in
     * onCreate.
     */
    private val provinceDropDown get() = findViewById<TextView>(R.id.provinceDropDown)
    private val divisionDropDown get() = findViewById<TextView>(R.id.divisionDropDown)
    private val cityDropDown get() = findViewById<TextView>(R.id.cityDropDown)
    private val typeDropDown get() = findViewById<TextView>(R.id.typeDropDown)
    private val filter_chip get() = findViewById<Chip>(R.id.filter_chip)
    private val toolbarTitle get() = findViewById<TextView>(R.id.toolbarTitle)
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val createAdBtn get() = findViewById<Button>(R.id.createAdBtn)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)

    companion object {
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }

    /**
     * Each dropdown only writes its choice into its own TextView and then calls applyFilter,
     * because applyFilter reads the filter values back from those texts.
     */
    private fun filterFunction() {
        provinceDropDown.setOnClickListener {
            val newList = MainActivity.provinceList.map { it.provinceName.toString() } as ArrayList<String>


            // setItems needs an array of CharSequence, so the names are copied into one, in the
            // same order as provinceList.
            val provinceNames = newList.toArray(arrayOfNulls<CharSequence>(newList.size)) as Array<CharSequence>


            val builder = AlertDialog.Builder(this@LayerEggActivity)
            builder.setTitle("Select Province")


            builder.setItems(provinceNames) { dialog, which ->

                provinceDropDown.updateSelection(applicationContext)
                // which indexes provinceNames, and that array was mapped from provinceList in
                // order, so it picks the matching model.
                provinceModel = MainActivity.provinceList[which]

                provinceDropDown.text = provinceNames[which]
                // A division or city from the previous province would leave the filter matching
                // nothing, so both are cleared along with their models.
                divisionDropDown.text = ""
                cityDropDown.text = ""
                divisionModel = null
                selectedCity = null
                applyFilter()

            }

            val dialog = builder.create()
            dialog.show()

        }

        divisionDropDown.setOnClickListener {

            val newList = ArrayList<String>()
            val thisList = ArrayList<DivisionModel>()

            // With no province chosen, every division is listed, and return@forEach skips the
            // province check; otherwise only divisions whose provinceID matches are kept.
            MainActivity.divisionList.forEach {
                if (provinceModel == null) {
                    newList.add(it.divisionName.toString())
                    thisList.add(it)
                    return@forEach
                }
                if (it.provinceID.equals(provinceModel?.id)) {
                    newList.add(it.divisionName.toString())
                    thisList.add(it)
                }
            }

            val divisionNames = newList.toArray(arrayOfNulls<CharSequence>(newList.size)) as Array<CharSequence>


            val builder = AlertDialog.Builder(this@LayerEggActivity)
            builder.setTitle("Select Division")


            builder.setItems(divisionNames) { dialog, which ->

                divisionDropDown.updateSelection(applicationContext)
                // thisList is used rather than divisionList because filtering shifts the
                // positions: if the matches sit at 3 and 7 in divisionList, tapping the second
                // item gives which = 1 and thisList[1] is the one from 7.
                divisionModel = thisList[which]

                divisionDropDown.text = divisionNames[which]
                cityDropDown.text = ""
                selectedCity = null
                applyFilter()

            }

            val dialog = builder.create()
            dialog.show()
        }

        cityDropDown.setOnClickListener {
            // Cities are narrowed by whichever of division and province are set, both when both
            // are set, and none are dropped when neither is set.
            showCitiesListDialog(this, MainActivity.mainCityList.filter {
                if (divisionModel != null && provinceModel != null) {
                    it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id
                } else if (divisionModel != null) {
                    it.divisionID == divisionModel?.id
                } else if (provinceModel != null) {
                    it.provinceID == provinceModel?.id
                } else {
                    true
                }
            }, LayerEggActivityFilterCitySelected(this))
        }

        typeDropDown.setOnClickListener {

            // Two fixed labels, compared as exact strings against each model's eggType in
            // applyFilter.
            val newList = arrayListOf("فریش", "سٹور")

            val typeNames = newList.toArray(arrayOfNulls<CharSequence>(newList.size)) as Array<CharSequence>


            val builder = AlertDialog.Builder(this@LayerEggActivity)
            builder.setTitle("Select type")


            builder.setItems(typeNames) { dialog, which ->

                typeDropDown.updateSelection(applicationContext)
                typeDropDown.text = newList[which]

                applyFilter()

            }

            val dialog = builder.create()
            dialog.show()

        }
    }


    /**
     * A model is kept only if it matches every non-empty dropdown text, and an empty text puts no
     * limit on that field. For example, with province "X" and the rest empty, every post whose
     * provinceName is "X" stays, whatever its division. Matching is by exact name, not by id.
     */
    internal fun applyFilter() {


        val filteredList = ArrayList<LayerEgg_Model>()


        val province = provinceDropDown.text.toString()
        val division = divisionDropDown.text.toString()
        val city = cityDropDown.text.toString()
        val type = typeDropDown.text.toString()

        for (model in duplicateList) {
            if (province.isNotEmpty() && model.provinceName != province) {
                continue
            }
            if (division.isNotEmpty() && model.divisionName != division) {
                continue
            }
            if (city.isNotEmpty() && model.city_name != city) {
                continue
            }
            if (type.isNotEmpty() && model.eggType != type) {
                continue
            }
            filteredList.add(model)
        }

        // The filtered result goes to the adapter through setFilter, and list and duplicateList
        // are left as they were.
        adapter.setFilter(filteredList)

        filter_chip.visibility = View.VISIBLE

        // The listener is set again on every applyFilter call. Tapping the chip clears every
        // model, text and highlight, then hands duplicateList back to the adapter.
        filter_chip.setOnClickListener {
            filter_chip.visibility = View.GONE


            provinceModel = null
            divisionModel = null
            selectedCity = null

            typeDropDown.text = ""
            cityDropDown.text = ""
            divisionDropDown.text = ""
            provinceDropDown.text = ""


            typeDropDown.updateInactive(applicationContext)
            cityDropDown.updateInactive(applicationContext)
            divisionDropDown.updateInactive(applicationContext)
            provinceDropDown.updateInactive(applicationContext)


            adapter.setFilter(duplicateList)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layer_egg)
        toolbarTitle.text = "لئیر انڈے"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener {
            finish()
        }
        // These are read before initObserver, because initObserver calls requestApi, which sends
        // them.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra(POST_ID)
        initObserver()
        initExternalViewModelObserver()




        createAdBtn.shouldShow()
        // 323 is the request code onActivityResult checks. When isLoggedIn() is false, this
        // listener starts nothing.
        createAdBtn.setOnClickListener {
            if (isLoggedIn()) {
                val intent = Intent(this, CreateLayerEggAd::class.java)
                startActivityForResult(intent, 323)
            }

        }


        filterFunction()

        // This is where the adapter is created, which the returnedData and deleteData observers
        // need.
        loadAds()
    }

    private fun loadAds() {
        adapter = LayerEgg_Adapter(this, true, this, list, sharedPreferenceManager)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter


    }

    /**
     * Callback from NativeAdsManager: it redraws every row.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        Log.e("112233", "Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a CreateLayerEggAd screen returns RESULT_OK, the whole list is fetched again so
        // the new post shows up.
        if (requestCode == 323 && resultCode == RESULT_OK) {
            requestApi()
        }
    }


    fun requestApi() {
        val jsonObj = JsonObject()
        // cat_id is sent as a string here but added straight from layerEggCategoryId in the like
        // and favorite bodies.
        jsonObj.addProperty("cat_id", layerEggCategoryId.toString())
        jsonObj.addProperty("user_id", UserId())
        jsonObj.addProperty("post_id", postId)
        viewModel.requestApi(jsonObj, hasExtra)
    }

    //response observers
    private fun initObserver() {
        // The first fetch is sent before the observers are attached, but LiveData passes its
        // latest value to an observer when it is added, so the result still arrives.
        requestApi()

        viewModel.errorMessage.observe(this@LayerEggActivity) {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        }

        viewModel.showLoading.observe(this@LayerEggActivity) {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The global currentSelection picks the subset: with myAdSelected only posts whose userID
        // equals UserId(), with favoriteSelected only posts whose isfavorite is "true", otherwise
        // all. duplicateList is copied before the reverse, so a server reply [A, B, C] leaves
        // duplicateList as [A, B, C] and list as [C, B, A].
        viewModel.returnedData.observe(this@LayerEggActivity) {
            list.clear()
            if (currentSelection == myAdSelected) {
                val newList = it.filter { model -> model.userID == UserId() }
                list.addAll(newList)
            } else if (currentSelection == favoriteSelected) {
                val newList = it.filter { model -> model.isfavorite == "true" }
                list.addAll(newList)
            } else {
                list.addAll(it)
            }
            duplicateList.clear()
            duplicateList.addAll(list)
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        viewModel.deleteData.observe(this@LayerEggActivity) {
            if (it.status) {
                // removeAt returns the model removed at the position stored by requestDeleteApi,
                // and that same model is then removed from duplicateList. This relies on index
                // still pointing at the same row when the reply arrives.
                duplicateList.remove(list.removeAt(index))
                adapter.notifyDataSetChanged()
            }
        }

    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this@LayerEggActivity) {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        likeFavoriteViewModel.likeReturnedData.observe(this@LayerEggActivity) {
            // The post is found by id in list. userliked takes the returned status and likecount
            // moves by one: "4" with postedstatus "true" becomes "5", any other status makes it
            // "3". If no post matches, filterModel is null and nothing changes. A likecount that
            // is not numeric makes toInt throw.
            var filterModel = list.firstOrNull { model -> model.id == it.postedid }
            var index = list.indexOfFirst { model -> model == filterModel }
            filterModel?.userliked = it.postedstatus.toString()

            filterModel?.let { model ->
                model.likecount?.let { count ->
                    var likeCount = count.toInt()
                    if (it.postedstatus == "true") {
                        likeCount++
                    } else {
                        likeCount--
                    }
                    list[index].likecount = likeCount.toString()
                }
            }
            // Refreshes the row at the position stored by requestLikeApi.
            adapter.notifyItemChanged(this.index)
        }

        likeFavoriteViewModel.favoriteReturnedData.observe(this@LayerEggActivity) { returnedData ->

            var filterModel = list.firstOrNull { model -> model.id == returnedData.postedid }
            var index = list.indexOfFirst { model -> model == filterModel }
            filterModel?.isfavorite = returnedData.postedstatus.toString()

            // Un-favoriting a post while the favorites view is selected removes it from both
            // lists. In every other case only the stored row is redrawn.
            if (returnedData.postedstatus != "true" && currentSelection == favoriteSelected) {
                list.remove(filterModel)
                duplicateList.remove(filterModel)
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemChanged(this.index)
            }
        }
    }


    override fun requestViewApi(postId: String, option: String) {
        // Passes the post id and option through, adding the layer egg category.
        likeFavoriteViewModel.requestViewApi(postId, option, layerEggCategoryId)
    }

    // get params from adapter
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Saved for the deleteData observer, which needs the row position to remove once the
        // server confirms.
        this.index = position
        viewModel.requestDeleteApi(jsonObject)

    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        // Saved for likeReturnedData, which redraws the row at this position.
        this.index = index

        val jsonObj = JsonObject()
        jsonObj.addProperty("cat_id", layerEggCategoryId)
        jsonObj.addProperty("user_id", UserId())
        jsonObj.addProperty("post_id", postId)
        jsonObj.addProperty("status", likeStatus)
        likeFavoriteViewModel.requestLikeApi(jsonObj)

    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved for favoriteReturnedData, which redraws this row when the post is not being
        // removed.
        this.index = position

        val jsonObj = JsonObject()
        jsonObj.addProperty("cat_id", layerEggCategoryId)
        jsonObj.addProperty("user_id", UserId())
        jsonObj.addProperty("post_id", postId)
        jsonObj.addProperty("favorite", favorite)
        Log.e("112233", "json: $jsonObj")

        likeFavoriteViewModel.requestFavoriteApi(jsonObj)

    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // This body uses the key "category" rather than "cat_id" and leaves index unchanged; no
        // observer in this activity reads the result.
        val jsonObj = JsonObject()
        jsonObj.addProperty("post_id", postId)
        jsonObj.addProperty("issold", isSold)
        jsonObj.addProperty("category", layerEggCategoryId)
        likeFavoriteViewModel.requestIsSoldApi(jsonObj)
    }


}
