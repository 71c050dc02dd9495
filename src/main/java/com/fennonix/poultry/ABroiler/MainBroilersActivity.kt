/*
 * Shows broiler ads in a list with province, division, city and type filters, plus like, favorite,
 * delete and view actions that the row adapter calls back through MainInterface.
 * MainBroilersViewModel loads and deletes posts, and LikeFavoriteViewModel handles likes,
 * favorites and views. Their LiveData results are written into two shared lists: `list`, which the
 * adapter displays, and `duplicateList`, the unfiltered copy that filtering reads from. The
 * `index` field links each callback to its result: a callback records the row position, and the
 * matching observer uses it when the response arrives.
 */
package com.fennonix.poultry.ABroiler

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
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.showToast
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.broilerCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.UserId

class MainBroilersActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {
    /**
     * Assigned at the end of onCreate. It holds `list` itself, so observers change `list` in place
     * and then notify the adapter.
     */
    lateinit var adapter: MainBroilers_Adapter
    /**
     * Read from the launching intent in onCreate. It is passed to viewModel.requestApi and sent as
     * post_id with every fetch.
     */
    var hasExtra = false
    var postId : String? = null
    /**
     * Intent extra keys for callers that open this screen for one post.
     */
    companion object{
        const val HAS_EXTRA = "has_extra"
        const val POST_ID = "post_id"
    }
    /**
     * The chosen province and division only narrow the division and city pickers. applyFilter
     * compares dropdown text, not these models.
     */
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    var selectedCity: CityModel? = null
    var cityIdFilter: String? = null
    var typeFilter: String? = null
    var brokerFarmerFilter: String? = null
    /**
     * LazyThreadSafetyMode.NONE is enough because these lazies are only read from UI callbacks on
     * the main thread.
     */
    private val sharedPreferenceManager: SharedPreferenceManager by lazy(
        LazyThreadSafetyMode.NONE,
        MainBroilersActivitySharedPreferenceManagerProvider(this, null, null)
    )



    /**
     * `list` holds the rows on screen, in reverse of the received order. `duplicateList` keeps the
     * received order and is the source for applyFilter and for clearing the filter.
     */
    var list = arrayListOf<MainBroilers_Model>()
    var duplicateList = arrayListOf<MainBroilers_Model>()
    val viewModel: MainBroilersViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MainBroilersActivityViewModelProvider(this, null, null)
    )
    val likeFavoriteViewModel: LikeFavoriteViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MainBroilersActivityLikeFavoriteViewModelProvider(this, null, null)
    )
    var viewList = arrayListOf<Int>()
    /**
     * Position recorded by requestDeleteApi, requestLikeApi or requestFavoriteApi and read by the
     * matching observer. Only the most recent position is held.
     */
    var index = 0


    /**
     * Wires the four filter dropdowns. Each choice marks its dropdown as selected, writes the
     * label into it and calls applyFilter.
     */
    private fun filterFunction(){
        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            // Dialog entries are built in the same order as `provinces`, so the tapped index i
            // maps straight to provinces[i].
            val provinces =  MainActivity.provinceList
            val items = ArrayList<CharSequence>()
            for(item in provinces){
                items.add(item.provinceName.toString())
            }
            val finalArray = items.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Province")
            builder.setItems(finalArray) { dialogInterface, i ->
                findViewById<TextView>(R.id.provinceDropDown).updateSelection(applicationContext)
                provinceModel = provinces[i]
                findViewById<TextView>(R.id.provinceDropDown).text = finalArray[i]
                // reset other filters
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
            val items = ArrayList<CharSequence>()
            // `divisions` is filled in step with `items`, so dialog index i maps to divisions[i].
            // With no province chosen, every division is offered. With a province whose id is "3",
            // only divisions whose provinceID equals "3" are offered.
            val divisions =  ArrayList<DivisionModel>()
            for(item in MainActivity.divisionList){
                if(this.provinceModel == null){
                    items.add(item.divisionName.toString())
                    divisions.add(item)
                }else if(item.provinceID.equals(this.provinceModel?.id)){
                    items.add(item.divisionName.toString())
                    divisions.add(item)
                }
            }
            val finalArray = items.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Division")
            builder.setItems(finalArray) { dialogInterface, i ->
                findViewById<TextView>(R.id.divisionDropDown).updateSelection(applicationContext)
                divisionModel = divisions[i]
                findViewById<TextView>(R.id.divisionDropDown).text = finalArray[i]
                // reset other filters
                findViewById<TextView>(R.id.cityDropDown).text = ""
                selectedCity = null
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }
        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            // narrow cities to the selected division and/or province
            showCitiesListDialog(
                this,
                MainActivity.mainCityList.filter {
                    // Both models set means a city must match both ids. Otherwise it must match
                    // whichever one is set. Neither set offers every city.
                    when {
                        this.divisionModel != null && this.provinceModel != null ->
                            it.divisionID == this.divisionModel?.id && it.provinceID == this.provinceModel?.id
                        this.divisionModel != null -> it.divisionID == this.divisionModel?.id
                        this.provinceModel != null -> it.provinceID == this.provinceModel?.id
                        else -> true
                    }
                },
                MainBroilersActivityFilterCitySelected(this)
            )
        }

        // Four fixed type labels. The chosen label is compared exactly against each item's `type`
        // in applyFilter.
        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {
            val items = ArrayList<CharSequence>()
            items.add("برائلر کنٹرول")
            items.add("برائلر اوپن")
            items.add("لئیر کلنگ")
            items.add("بریڈر کلنگ")
            val finalArray = items.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select type")
            builder.setItems(finalArray) { dialogInterface, i ->
                findViewById<TextView>(R.id.typeDropDown).updateSelection(applicationContext)
                findViewById<TextView>(R.id.typeDropDown).text = items[i]
                applyFilter()
            }
            val dialog = builder.create()
            dialog.show()
        }

    }
    /**
     * An empty dropdown text means no constraint. An item is kept only if every non-empty dropdown
     * equals its matching field. For example, province text "X" with the rest empty keeps only
     * items whose provinceName is "X". The result follows duplicateList's received order.
     */
    fun applyFilter(){
        var filter = arrayListOf<MainBroilers_Model>()
        val provinceModelText: String = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisionModelText: String = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val cityDropDownText: String = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val typeDropDownText: String = findViewById<TextView>(R.id.typeDropDown).text.toString()
        for (item in duplicateList){
            if(provinceModelText.isNotEmpty() && item.provinceName != provinceModelText ){
                continue
            }
            if(divisionModelText.isNotEmpty() && item.divisionName != divisionModelText ){
                continue
            }
            if(cityDropDownText.isNotEmpty() && item.city_name != cityDropDownText ){
                continue
            }
            if(typeDropDownText.isNotEmpty() && item.type != typeDropDownText ){
                continue
            }
            filter.add(item)
        }
        adapter.setFilter(filter)
        // The chip appears after any filter, and its listener is reattached on each call. Tapping
        // it clears the models, texts and selected styling, then gives the full duplicateList back
        // to the adapter.
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
            // clear selections
            this.provinceModel = null
            this.divisionModel = null
            this.selectedCity = null
            findViewById<TextView>(R.id.typeDropDown).text = ""
            findViewById<TextView>(R.id.cityDropDown).text = ""
            findViewById<TextView>(R.id.divisionDropDown).text = ""
            findViewById<TextView>(R.id.provinceDropDown).text = ""
            // change state
            findViewById<TextView>(R.id.typeDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.cityDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.divisionDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.provinceDropDown).updateInactive(applicationContext)
            adapter.setFilter(duplicateList)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_broilers)
        // Only click listeners are attached here. applyFilter first runs on a user tap, after the
        // adapter has been assigned below.
        filterFunction()
        findViewById<TextView>(R.id.toolbarTitle).text = "برائلر"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this.finish()
        }

        hasExtra = intent.getBooleanExtra(HAS_EXTRA,false)
        postId = intent.getStringExtra(POST_ID)

        // initObserver starts the first fetch at once. LiveData delivers to observers only once
        // the activity is started, which is after the adapter is assigned at the end of onCreate.
        initObserver()
        initExternalViewModelObserver()

        val createAdBtn = findViewById<Button>(R.id.createAdBtn)
        createAdBtn.shouldShow()
        createAdBtn.setOnClickListener {
            if (isLoggedIn(this)){
                // Request code 323 is checked in onActivityResult, which refetches the list when
                // the create screen returns RESULT_OK.
                startActivityForResult(Intent(this,CreateBroilerAdActivity::class.java),323)
            }
        }
        adapter = MainBroilers_Adapter(this,false,this,list,sharedPreferenceManager)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Native ad callbacks only redraw the rows, on success and on error alike.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        adapter.notifyDataSetChanged()
        Log.e("112233", "Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 323 && resultCode == Activity.RESULT_OK){
            requestApi()
        }
    }
    /**
     * Builds the fetch body from the broiler category, the current user and postId. A null postId
     * is stored by Gson as JSON null.
     */
    private fun requestApi() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", broilerCategoryId)
        jsonObject.addProperty("user_id",UserId())
        jsonObject.addProperty("post_id",postId)
        Log.e("112233","jsong: $jsonObject")
        viewModel.requestApi(jsonObject,hasExtra)
    }

    private fun initObserver() {
        requestApi()
        viewModel.errorMessage.observe(this){
            Log.e("112233","Error: $it")
            showToast(this,it)
        }
        viewModel.showLoading.observe(this){
            findViewById<View>(R.id.progressBar).visibility = if(it) View.VISIBLE else View.GONE
        }
        // Refills `list` for the current mode. "My ads" keeps rows whose userID is the current
        // user, "favorites" keeps rows whose isfavorite is "true", and any other mode keeps
        // everything. duplicateList is copied before the reverse, so received [A,B,C] is shown as
        // C,B,A while duplicateList stays A,B,C.
        viewModel.returnedData.observe(this){ items ->
            list.clear()
            if(currentSelection == myAdSelected){
                list.addAll(items.filter { it.userID == UserId() })
            }else if(currentSelection == favoriteSelected){
                list.addAll(items.filter { it.isfavorite == "true" })
            }else{
                list.addAll(items)
            }
            duplicateList.clear()
            duplicateList.addAll(list)
            list.reverse()
            adapter.notifyDataSetChanged()
        }
        // On a true status, removes the row at the position recorded by requestDeleteApi from
        // `list`, then removes that same object from duplicateList. On a false status, nothing
        // changes.
        viewModel.deleteData.observe(this){
            Log.e("112233", "rem delete: ${index}")
            if(it.status){
                duplicateList.remove(list.removeAt(index))
                adapter.notifyDataSetChanged()
            }
        }
    }
    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this){
            findViewById<View>(R.id.progressBar).visibility = if(it) View.VISIBLE else View.GONE
        }
        // Finds the row by post id, stores the new like status and moves likecount one step. A
        // count of "5" becomes "6" when the status is "true" and "4" otherwise. If no row matches,
        // likeIndex is -1, getOrNull returns null and no row changes. A non-numeric count makes
        // parseInt throw.
        likeFavoriteViewModel.likeReturnedData.observe(this){
            val model = list.firstOrNull { item-> item.id == it.postedid }
            val likeIndex = list.indexOf(model)
            list.getOrNull(likeIndex)?.userliked = it.postedstatus.toString()
            model?.likecount?.let { count ->
                var newCount = Integer.parseInt(count)
                if(it.postedstatus == "true"){
                    newCount += 1
                }else{
                    newCount -= 1
                }
                list.getOrNull(likeIndex)?.likecount = newCount.toString()
            }
            adapter.notifyItemChanged(index)
        }
        // Stores the new favorite flag. When a post is unfavorited in the favorites view, its row
        // is removed from both lists. Otherwise only the row at `index` is redrawn.
        likeFavoriteViewModel.favoriteReturnedData.observe(this){
            val model = list.firstOrNull { item-> item.id == it.postedid }
            val favoriteIndex = list.indexOf(model)
            list.getOrNull(favoriteIndex)?.isfavorite = it.postedstatus.toString()
            if(it.postedstatus.equals("true")){
                adapter.notifyItemChanged(index)
            }else{
                if(currentSelection == favoriteSelected){
                    model?.let { item->
                        list.remove(item)
                        duplicateList.remove(item)
                    }
                    adapter.notifyDataSetChanged()
                }else{
                    adapter.notifyItemChanged(index)
                }
            }

        }
        likeFavoriteViewModel.errorMessage.observe(this){
            showToast(this,it)
        }
    }

    /**
     * Stores the position before the request so the deleteData observer knows which row to remove.
     */
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        this.index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    /**
     * Sends the like status with category, user and post. The position is kept for the redraw in
     * the likeReturnedData observer.
     */
    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        this.index = index
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", broilerCategoryId)
        jsonObject.addProperty("user_id",UserId())
        jsonObject.addProperty("post_id",postId)
        jsonObject.addProperty("status",likeStatus)
        likeFavoriteViewModel.requestLikeApi(jsonObject)
    }

    /**
     * Same body as the like request, but with a "favorite" field. The result is handled by the
     * favoriteReturnedData observer.
     */
    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        this.index = position
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", broilerCategoryId)
        jsonObject.addProperty("user_id",UserId())
        jsonObject.addProperty("post_id",postId)
        jsonObject.addProperty("favorite",favorite)
        Log.e("112233","json: $jsonObject")
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
    }

    /**
     * Passes the view event straight on with the broiler category. No result is observed here.
     */
    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, broilerCategoryId)
    }
}
