/*
 * Lists farm posts fetched through Farm_ViewModel and lets the user narrow them by province,
 * division, city and type, and like, favourite, delete or mark posts sold. Server results land in
 * duplicateList as the unfiltered master copy and in list, the reversed copy the adapter was built
 * on. Filters rebuild from duplicateList and hand the result to the adapter. The adapter calls
 * back through MainInterface; each request method stores a row position in index, and the LiveData
 * observers later read that position to update the row.
 */
package com.fennonix.poultry.EMore.Farm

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
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.farmCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the native ads listener and as the MainInterface handed to the adapter, so adapter
 * actions come back into the request methods below.
 */
class FarmActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {
    val viewModel: Farm_ViewModel by viewModel()
    lateinit var adapter: Farm_Adapter
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    /**
     * Both are set from the launching Intent in onCreate and forwarded unchanged on every list
     * request.
     */
    var hasExtra: Boolean = false
    var postId: String? = null
    /**
     * These choices decide which divisions and cities the later dialogs offer. They are cleared
     * when a higher level changes or the filter chip is tapped.
     */
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    /**
     * Internal rather than private, so other classes in the module can reach it; within this class
     * it is only ever cleared.
     */
    internal var selectedCity: CityModel? = null
    /**
     * Row position of the last delete, like or favourite request. The result observers use it, so
     * with overlapping requests they read whichever position was stored last.
     */
    var index = 0
    /**
     * The same ArrayList instance is given to the adapter, so it is mutated in place and followed
     * by a notify call rather than replaced.
     */
    val list = ArrayList<Farm_Model>()
    /**
     * Unfiltered copy of the current selection in server order; applyFilter reads from it and the
     * filter chip restores it.
     */
    val duplicateList = ArrayList<Farm_Model>()
    /**
     * Wires the four dropdowns. Each pick writes the choice into its TextView, and applyFilter
     * reads those texts back, so the displayed text is the filter value.
     */
    private fun filterFunction() {
        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            val stringArray = MainActivity.provinceList.map { list ->
                list.provinceName.toString()
            }.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            // which indexes stringArray, built from provinceList in the same order, so it also
            // picks the model. Choosing a province blanks division and city because they may no
            // longer belong to it.
            builder.setItems(stringArray) { dialog, which ->
                findViewById<TextView>(R.id.provinceDropDown).updateSelection(applicationContext)
                provinceModel = MainActivity.provinceList[which]
                findViewById<TextView>(R.id.provinceDropDown).text = stringArray[which]
                findViewById<TextView>(R.id.divisionDropDown).text = ""
                findViewById<TextView>(R.id.cityDropDown).text = ""
                divisionModel = null
                selectedCity = null
                applyFilter()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        findViewById<TextView>(R.id.divisionDropDown).setOnClickListener {
            val stringArray = arrayListOf<String>()
            val divisionList = arrayListOf<DivisionModel>()
            // stringArray and divisionList are filled in step so that which in the dialog indexes
            // both; with no province chosen every division is offered.
            MainActivity.divisionList.forEach { list ->
                if (provinceModel == null) {
                    stringArray.add(list.divisionName.toString())
                    divisionList.add(list)
                } else {
                    if (list.provinceID.equals(provinceModel?.id)) {
                        stringArray.add(list.divisionName.toString())
                        divisionList.add(list)
                    }
                }
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(stringArray.toTypedArray()) { dialog, which ->
                findViewById<TextView>(R.id.divisionDropDown).updateSelection(applicationContext)
                divisionModel = divisionList[which]
                findViewById<TextView>(R.id.divisionDropDown).text = stringArray[which]
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                applyFilter()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            // Cities are narrowed by whichever of division and province is set. For example, with
            // only a province whose id is 3 chosen, only cities with provinceID 3 are listed.
            val filteredCitiesList = MainActivity.mainCityList.filter {
                if (divisionModel != null && provinceModel != null)           //both are not null
                    it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id
                else if (divisionModel != null)   //one is not null
                    it.divisionID == divisionModel?.id
                else if (provinceModel != null)
                    it.provinceID == provinceModel?.id
                else
                    true   // nothing selected: all cities
            }
            // The chosen city is handled by the FarmActivityFilterCitySelected object built around
            // this activity, not by a lambda here.
            showCitiesListDialog(this, filteredCitiesList, FarmActivityFilterCitySelected(this))
        }
        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {
            // These labels are compared verbatim with each model's type in applyFilter, so they
            // must match the stored type strings exactly.
            val stringArray =
                arrayListOf(
                    "کنٹرول شیڈ",
                    "سیمی کنٹرول",
                    "اوپن فارم"
                )
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select type")
            builder.setItems(stringArray.toTypedArray()) { dialog, which ->
                findViewById<TextView>(R.id.typeDropDown).updateSelection(applicationContext)
                findViewById<TextView>(R.id.typeDropDown).text = stringArray[which]
                applyFilter()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Keeps a model only if every non-empty dropdown text equals the matching field; an empty text
     * sets no limit. For example, with province text A and type text B, a model with provinceName
     * A, any division and city, and type B passes. The scan runs over duplicateList, so the result
     * is in server order, not the reversed order of list.
     */
    internal fun applyFilter() {
        val filteredList = ArrayList<Farm_Model>()
        val province = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val division = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val city = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val type = findViewById<TextView>(R.id.typeDropDown).text.toString()

        duplicateList.forEach { list ->
            if (province.isNotEmpty() && list.provinceName != province) {
                return@forEach
            }
            if (division.isNotEmpty() && list.divisionName != division) {
                return@forEach
            }
            if (city.isNotEmpty() && list.city_name != city) {
                return@forEach
            }
            if (type.isNotEmpty() && list.type != type) {
                return@forEach
            }
            filteredList.add(list)
        }
        adapter.setFilter(filteredList)
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE
        // The listener is set again on every call, replacing the previous one. Tapping the chip
        // clears all four choices and their highlight and gives the full duplicateList back to the
        // adapter.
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
        setContentView(R.layout.activity_shed)
        findViewById<TextView>(R.id.toolbarTitle).text = "پولٹری فارمز"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Absent extras default to false and null. They must be read before initObserver, which
        // sends the first request with them.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        postId = intent.getStringExtra(POST_ID)
        // initObserver runs before loadAds creates the adapter. The observers touch the adapter
        // only when LiveData delivers, which happens once the activity is started, after onCreate
        // has set it.
        initObserver()
        initExternalViewModelObserver()
        findViewById<Button>(R.id.createAdBtn).shouldShow()
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            if (isLoggedIn())
                // Request code 323 ties this launch to the check in onActivityResult. When
                // isLoggedIn returns false, nothing is started.
                startActivityForResult(
                    Intent(this, CreateFarmAd::class.java), 323
                )
        }
        filterFunction()
        loadAds()
    }

    private fun loadAds() {
        // The adapter receives list itself, so later changes to list reach the screen through
        // notify calls.
        adapter = Farm_Adapter(
            this,
            true,
            this,
            list,
            sharedPreferenceManager
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this@FarmActivity.adapter
    }

    /**
     * Redraws the rows once native ads finish loading.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Load failures are only logged, and the list stays as it is.
     */
    override fun onAdError(error: AdError?) {
        Log.e(
            "112233",
            "Error: ${error?.errorMessage} , code ${error?.errorCode}"
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from the create screen triggers a full re-fetch of the list.
        if (requestCode == 323 && resultCode == RESULT_OK) {
            requestApi()
        }
    }


    /**
     * Intent extra keys read in onCreate to pass the post id and the flag into this screen.
     */
    companion object {
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }


    /**
     * cat_id is sent as a string. post_id may be null when no extra was given, and hasExtra is
     * passed alongside to the view model.
     */
    fun requestApi() {
        val jsonObject = JsonObject().apply {
            addProperty("cat_id", farmCategoryId.toString())
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
        }
        viewModel.requestApi(jsonObject, hasExtra)
    }

    private fun initObserver() {
        // The first fetch is sent before the observers are registered. Its result still arrives
        // because LiveData delivers its latest value to an observer added later.
        requestApi()
        viewModel.errorMessage.observe(this, Observer {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        })

        viewModel.showLoading.observe(
            this, Observer {
                findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
            })

        viewModel.returnedData.observe(
            this, Observer {
                list.clear()
                // currentSelection decides the subset: the user's own posts, posts whose
                // isfavorite is the string "true", or everything.
                if (currentSelection == myAdSelected) {
                    list.addAll(it.filter { filter ->
                        filter.userID == UserId()
                    })
                } else if (currentSelection == favoriteSelected) {
                    list.addAll(it.filter { filter ->
                        filter.isfavorite == "true"
                    })
                } else {
                    list.addAll(it)
                }
                // duplicateList is copied before the reverse, so it keeps server order. For
                // example, a result [a, b, c] leaves duplicateList as [a, b, c] and list as [c, b,
                // a].
                duplicateList.clear()
                duplicateList.addAll(list)
                list.reverse()
                adapter.notifyDataSetChanged()
            })

        viewModel.deleteData.observe(
            this, Observer {
                if (it.status) {
                    // removeAt returns the removed model, and that same object is then removed
                    // from duplicateList so a later filter does not bring it back. index comes
                    // from requestDeleteApi.
                    duplicateList.remove(list.removeAt(index))
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(
            this,
            Observer { findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE })
        likeFavoriteViewModel.likeReturnedData.observe(
            this,
            Observer {
                // If no post matches the id, model is null, indexOf is -1 and likesCount is null,
                // so nothing is written.
                list.firstOrNull { model -> model.id == it.postedid }
                    .let { model ->
                        val indexOf = list.indexOf(model)
                        model?.userliked = it.postedstatus.toString()
                        // likecount must be an integer string, or toInt throws. A like adds one
                        // and an unlike subtracts one; for example, "4" becomes "5" when
                        // postedstatus is "true".
                        val likesCount = model?.likecount?.toInt()
                        if (likesCount != null)
                            list[indexOf].likecount =
                                if (it.postedstatus == "true") (likesCount + 1).toString() else (likesCount - 1).toString()
                    }
                // Refreshes the row at the position stored by requestLikeApi, not the one found by
                // id above.
                adapter.notifyItemChanged(index)
            })
        likeFavoriteViewModel.favoriteReturnedData.observe(
            this,
            Observer {
                list.firstOrNull { model -> model.id == it.postedid }
                    .let { model ->
                        val indexOf = list.indexOf(model)
                        list.getOrNull(indexOf)?.isfavorite = it.postedstatus.toString()
                        // Unfavouriting while the favourites view is shown removes the post from
                        // list and redraws everything; otherwise only the stored row is refreshed.
                        if (it.postedstatus != "true" && currentSelection == favoriteSelected) {
                            model?.let { it1 -> list.remove(it1) }
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.notifyItemChanged(index)
                        }
                    }
            })
    }

    /**
     * Forwarded straight to the like/favourite view model, with the farm category added.
     */
    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, farmCategoryId)
    }

    /**
     * The position is saved first so the deleteData observer knows which row to remove.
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
        // Stored for the likeReturnedData observer, which refreshes this row.
        this.index = index
        val jsonObject = JsonObject().apply {
            // cat_id is added as farmCategoryId's own value here, whereas requestApi adds it as a
            // string.
            addProperty("cat_id", farmCategoryId)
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
            addProperty("cat_id", farmCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }
        // The outgoing JSON is logged under the same tag as the errors before it is sent.
        Log.e(
            "112233",
            "json: $jsonObject"
        )
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    /**
     * Sends under the key category rather than cat_id, and without a user id. No observer here
     * reacts to the reply, so the list is not updated from it.
     */
    override fun requestIsSoldApi(postId: String, isSold: String) {
        val jsonObject = JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", farmCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)
    }

}
