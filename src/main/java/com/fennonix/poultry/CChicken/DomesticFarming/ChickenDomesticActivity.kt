/*
 * Shows domestic chick hatchery posts in a RecyclerView and lets the user filter them locally by
 * province, division, city and breed type. requestApi sends a JSON body to
 * ChickenDomestic_ViewModel. The returnedData observer narrows the result by the global
 * currentSelection mode, fills `list` (which the adapter shows) and keeps an unfiltered copy in
 * `duplicateList` for applyFilter. The adapter calls back through MainInterface to delete, like,
 * favorite, view or mark a post as sold. Each callback records the row in `index` and forwards to
 * a view model, whose observers then patch `list` and redraw the adapter.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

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
import com.fennonix.poultry.chicksDomesticCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChickenDomesticActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {

    /**
     * Row position of the last delete, like or favorite request. The deleteData, like and favorite
     * observers read it to know which row to remove or redraw.
     */
    var index = 0
    val viewModel: ChickenDomestic_ViewModel by viewModel()
    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    lateinit var adapter: ChickenDomestic_Adapter
    /**
     * The same instance is handed to the adapter in loadAds, so it is only ever cleared and
     * refilled in place, never reassigned.
     */
    val list: ArrayList<ChickenDomestic_Model> = arrayListOf()
    /**
     * Snapshot of the mode-filtered posts, taken before `list` is reversed. applyFilter filters
     * from it, and clearing the filter restores it.
     */
    var duplicateList: ArrayList<ChickenDomestic_Model> = arrayListOf()
    /**
     * The province and division choices narrow the options the later dropdowns offer, and each is
     * cleared whenever a broader choice changes.
     */
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    internal var selectedCity: CityModel? = null
    var typeFilter: String? = null
    var cityIdFilter: String? = null

    /**
     * Both values come from the launching intent and are passed with every list request.
     */
    var hasExtra = false
    var postId: String? = null

    /**
     * Intent extra keys a caller sets to open this screen for a single post.
     */
    companion object {
        const val HAS_EXTRA = "has_extra"
        const val POST_ID = "post_id"
    }

    /**
     * Wires the four dropdown TextViews. Each dialog writes the chosen name into its TextView, and
     * applyFilter matches on that text, not on the stored models.
     */
    private fun filterFunction() {
        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            val provinceList =
                MainActivity.provinceList.map { it.provinceName.toString() }.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            builder.setItems(provinceList) { _, which ->
                findViewById<TextView>(R.id.provinceDropDown).updateSelection(applicationContext)
                // A new province invalidates any division and city chosen under the old one, so
                // their text and models are reset before filtering.
                provinceModel = MainActivity.provinceList[which]
                findViewById<TextView>(R.id.provinceDropDown).text = provinceList[which]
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
            val divisionNames: ArrayList<String> = arrayListOf()
            val divisions: ArrayList<DivisionModel> = arrayListOf()
            // With no province chosen, every division is listed. `divisions` is kept parallel to
            // `divisionNames` so the dialog's `which` index maps back to the right model.
            MainActivity.divisionList.forEach {
                if (provinceModel == null) {
                    divisionNames.add(it.divisionName.toString())
                    divisions.add(it)
                } else if (it.provinceID.equals(provinceModel?.id)) {
                    divisionNames.add(it.divisionName.toString())
                    divisions.add(it)
                }
            }
            val divisionList = divisionNames.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(divisionList) { _, which ->
                findViewById<TextView>(R.id.divisionDropDown).updateSelection(applicationContext)
                divisionModel = divisions[which]
                findViewById<TextView>(R.id.divisionDropDown).text = divisionList[which]
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }
        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            val cities: ArrayList<CityModel> = arrayListOf()
            MainActivity.mainCityList.forEach {
                // With no province or division chosen every city is offered
                val matches = if (divisionModel != null && provinceModel != null) {
                    it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id
                } else if (divisionModel != null) {
                    it.divisionID == divisionModel?.id
                } else if (provinceModel != null) {
                    it.provinceID == provinceModel?.id
                } else {
                    true
                }
                if (matches) {
                    cities.add(it)
                }
            }
            // The chosen city is handled by ChickenDomesticActivityFilterCitySelected, which
            // receives this activity.
            showCitiesListDialog(this, cities, ChickenDomesticActivityFilterCitySelected(this))
        }

        // A fixed list of breed names. The picked string is compared exactly against each post's
        // hatcheryBreed.
        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {
            val types: ArrayList<String> = arrayListOf()
            types.add("گولڈن مصری")
            types.add("اسٹریلورپ")
            types.add("آر-آئی-آر")
            types.add("بینٹم")
            types.add("سسیکس")
            types.add("پلے ماؤتھ راک")
            types.add("کوچن")
            types.add("سلکی")
            types.add("لئیر")
            types.add("اصیل")
            types.add("فینسی")
            types.add("یونی گولڈ ہائیگرو")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select type")
            builder.setItems(types.toTypedArray()) { _, which ->
                findViewById<TextView>(R.id.typeDropDown).updateSelection(applicationContext)
                findViewById<TextView>(R.id.typeDropDown).text = types[which]
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Keeps the posts from duplicateList that match every non-empty dropdown text; an empty text
     * places no constraint. For example, with only province set to "Punjab", a post is kept only
     * if its provinceName equals "Punjab" exactly, whatever its division, city or breed.
     */
    internal fun applyFilter() {
        val filterList = arrayListOf<ChickenDomestic_Model>()
        val provinceName = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisionName = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val cityName = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val type = findViewById<TextView>(R.id.typeDropDown).text.toString()
        duplicateList.forEach {
            if (provinceName.isNotEmpty() && it.provinceName != provinceName)
                return@forEach
            if (divisionName.isNotEmpty() && it.divisionName != divisionName)
                return@forEach
            if (cityName.isNotEmpty() && it.city_name != cityName)
                return@forEach
            if (type.isNotEmpty() && it.hatcheryBreed != type)
                return@forEach
            filterList.add(it)
        }
        adapter.setFilter(filterList)
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE
        // The listener is attached again on every call. Tapping the chip resets all four choices,
        // restores their inactive style and shows the whole duplicateList again.
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            it.visibility = View.GONE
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_domestic)

        findViewById<TextView>(R.id.toolbarTitle).text = "ڈومیسٹک چکس ہیچری"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // hasExtra defaults to false and postId to null when the intent carries neither extra.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra(POST_ID)

        // initObserver also fires the first list request, so no separate load call is needed here.
        initObserver()
        initExternalViewModelObserver()

        findViewById<Button>(R.id.createAdBtn).shouldShow()
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            // The create screen opens only for a logged-in user. Request code 323 is the one
            // onActivityResult checks before reloading.
            if (this.isLoggedIn()) {
                startActivityForResult(
                    Intent(this, CreateChickenDomesticAd::class.java),
                    323
                )
            }
        }

        filterFunction()
        loadAds()
    }

    /**
     * Builds the adapter over `list` and a vertical layout manager. Later updates only mutate
     * `list` and call notify methods on this adapter.
     */
    private fun loadAds() {
        adapter = ChickenDomestic_Adapter(this, true, this, list, sharedPreferenceManager)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * NativeAdsManager.Listener callback that redraws every row once ads are available.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        Log.e("112233", "Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 323 && resultCode == RESULT_OK) {
            requestApi()
        }
    }

    /**
     * Rebuilds the request body from the category id, the current user and the intent's postId,
     * which is sent even when null.
     */
    fun requestApi() {
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
        }
        viewModel.requestApi(jsonObject, hasExtra)
    }

    private fun initObserver() {
        requestApi()
        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        }

        viewModel.showLoading.observe(this, Observer { isShow ->
            findViewById<View>(R.id.progressBar).isVisible = isShow
        })
        // The server result is narrowed by mode. myAdSelected keeps only posts whose userID equals
        // UserId(), favoriteSelected keeps posts whose isfavorite is the string "true", and any
        // other mode keeps everything.
        viewModel.returnedData.observe(this, Observer {
            list.clear()
            when (currentSelection) {
                myAdSelected -> {
                    list.addAll(it.filter { animal -> animal.userID == UserId() })
                }

                favoriteSelected -> {
                    list.addAll(it.filter { animal -> animal.isfavorite == "true" })
                }

                else -> {
                    list.addAll(it)
                }
            }
            // The copy is taken before reverse(), so duplicateList keeps the received order while
            // `list` shows the reversed order.
            duplicateList.clear()
            duplicateList.addAll(list)
            list.reverse()
            adapter.notifyDataSetChanged()
        })
        // Removes the row stored in `index` by requestDeleteApi, and only when the response status
        // is true.
        viewModel.deleteData.observe(this) {
            if (it.status) {
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this, Observer { isShow ->
            findViewById<View>(R.id.progressBar).isVisible = isShow
        })
        likeFavoriteViewModel.likeReturnedData.observe(
            this
        ) {
            // The row is found by post id. If no post matches, indexOfFirst gives -1 and getOrNull
            // turns the status update into a no-op.
            val data = list.find { animal -> animal.id == it.postedid }
            val position = list.indexOfFirst { animal -> animal == data }
            list.getOrNull(position)?.userliked = it.postedstatus.toString()
            if (data != null) {
                // The count is stored as a string. A status of "true" adds one and any other
                // status subtracts one, so "4" becomes "5" on a like and "3" on an unlike. A
                // non-numeric count makes toInt throw NumberFormatException.
                val likeCount = data.likecount?.toInt()
                if (likeCount != null) {
                    if (it.postedstatus == "true") {
                        list[position].likecount = (likeCount + 1).toString()
                    } else {
                        list[position].likecount = (likeCount - 1).toString()
                    }
                }
            }
            adapter.notifyItemChanged(index)
        }
        likeFavoriteViewModel.favoriteReturnedData.observe(
            this
        ) {
            val data = list.find { animal -> animal.id == it.postedid }
            val position = list.indexOfFirst { animal -> animal == data }
            list.getOrNull(position)?.isfavorite = it.postedstatus.toString()
            // Un-favoriting while the favorites view is showing removes the post from `list`
            // entirely and redraws everything. Every other case only redraws the row at `index`.
            if (it.postedstatus != "true") {
                if (currentSelection == favoriteSelected) {
                    data?.let {
                        list.remove(data)
                    }
                    adapter.notifyDataSetChanged()
                } else
                    adapter.notifyItemChanged(index)
            } else
                adapter.notifyItemChanged(index)
        }
    }

    /**
     * Forwards the view option with this screen's category id.
     */
    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(
            postId,
            option,
            chicksDomesticCategoryId
        )
    }

    /**
     * The position must be stored before the request, because the deleteData observer reads
     * `index` to know which row to remove.
     */
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(
        postId: String?,
        likeStatus: String,
        index: Int
    ) {
        // The parameter shadows the field, so `this.index` is needed to record the row for the
        // like observer.
        this.index = index
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("status", likeStatus)
        }
        likeFavoriteViewModel.requestLikeApi(jsonObject)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Records the row for the favorite observer before sending the request.
        this.index = position
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }
        Log.e("112233", "json: $jsonObject")
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    /**
     * Unlike the other bodies, this one carries the category under the key "category" and no user
     * id. No observer on this screen reacts to its result.
     */
    override fun requestIsSoldApi(postId: String, isSold: String) {
        val jsonObject = JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", chicksDomesticCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)
    }

}
