/*
 * Shows a list of domestic egg posts in a RecyclerView, narrows it with province, division, city
 * and type dropdowns, and handles the adapter's like, favorite, delete, view and sold callbacks
 * through MainInterface. requestApi asks DomesticEgg_ViewModel for posts. The returnedData
 * observer keeps only those that match the current selection mode and copies them into
 * duplicateList in received order. It then reverses list, which the adapter displays. applyFilter
 * rebuilds a narrowed list from duplicateList using the dropdown texts. The shared index field
 * carries the adapter position from each delete, like or favorite request to the observer that
 * handles its response.
 */
package com.fennonix.poultry.DEggs.Domestic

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
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getDomesticEggCategoryId
import com.fennonix.poultry.getFavoriteSelected
import com.fennonix.poultry.getMyAdSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import com.fennonix.poultry.UserId
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DomesticEggActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {
    /**
     * Adapter position set by requestDeleteApi, requestLikeApi and requestFavoriteApi before the
     * request goes out. The observers read it later, so a second request made before the first
     * response arrives overwrites it.
     */
    var index = 0
    /**
     * Read from intent extras in onCreate and sent with every list request. A null postId still
     * adds the key, as a JSON null.
     */
    var postId: String? = null
    var hasExtra = false

    private val sharedPreferenceManager by inject<SharedPreferenceManager>()
    val viewModel by viewModel<DomesticEgg_ViewModel>()
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()

    /**
     * Backing list handed to the adapter by reference, so changing it and calling notify refreshes
     * the screen. It is held in reversed order.
     */
    val list = arrayListOf<DomesEgg_Model>()
    /**
     * Unfiltered copy in received order, not reversed. It is the source for applyFilter and for
     * the filter reset.
     */
    val duplicateList = arrayListOf<DomesEgg_Model>()
    lateinit var adapter: DomesEgg_Adapter

    /**
     * These selections only limit which choices the division and city dialogs offer. applyFilter
     * compares the dropdown texts, not these models.
     */
    private var provinceModel: ProvinceModel? = null
    private var divisionModel: DivisionModel? = null
    internal var selectedCity: CityModel? = null
    var cityIdFilter:String?=null
    var typeFilter:String?=null


    private fun filterFunction(){


        findViewById<TextView>(R.id.provinceDropDown).setOnClickListener {
            val provinceOptionsList = MainActivity.provinceList.map{it.provinceName.toString()}
            val provinceOptionsListCharSeq = provinceOptionsList.toTypedArray<CharSequence?>()

            val provinceDialog = AlertDialog.Builder(this)
            provinceDialog.setTitle("Select Province")
            // A new province clears division and city, because the previous picks may not belong
            // to it.
            provinceDialog.setItems(provinceOptionsListCharSeq) { dialog, selection ->
                findViewById<TextView>(R.id.provinceDropDown).updateSelection(applicationContext)
                provinceModel = MainActivity.provinceList[selection]
                findViewById<TextView>(R.id.provinceDropDown).text= provinceOptionsListCharSeq[selection]
                findViewById<TextView>(R.id.divisionDropDown).text = ""
                findViewById<TextView>(R.id.cityDropDown).text =""
                findViewById<TextView>(R.id.cityDropDown).updateInactive(applicationContext)
                findViewById<TextView>(R.id.divisionDropDown).updateInactive(applicationContext)

                divisionModel = null
                selectedCity = null
                applyFilter()
            }



            val provinceSingleChoiceDialog = provinceDialog.create()
            provinceSingleChoiceDialog.show()

        }


        findViewById<TextView>(R.id.divisionDropDown).setOnClickListener {
            var divisionOptionsList = arrayListOf<String>()
            val divisionListMain = arrayListOf<DivisionModel>()
            MainActivity.divisionList.forEach {
                // With no province chosen, every division is offered. Otherwise only divisions
                // whose provinceID equals the chosen province's id are offered. divisionListMain
                // is built in step with the option labels, so the dialog's selection index maps
                // straight back to its model.
                when (provinceModel == null) {
                    true -> {
                        divisionOptionsList.add(it.divisionName.toString())
                        divisionListMain.add(it)
                    }
                    else->{
                        if (it.provinceID.equals(provinceModel?.id)){
                            divisionOptionsList.add(it.divisionName.toString())
                            divisionListMain.add(it)
                        }
                    }
                }
            }
            val divisionCharSequence = divisionOptionsList.toTypedArray<CharSequence?>()


            val divisionDialog = AlertDialog.Builder(this)
            divisionDialog.setTitle("Select Division")
            divisionDialog.setItems(divisionCharSequence) { dialog, selection ->
                findViewById<TextView>(R.id.divisionDropDown).updateSelection(applicationContext)
                // The city is cleared but the province is kept. The city dialog then filters on
                // both.
                divisionModel = divisionListMain[selection]
                findViewById<TextView>(R.id.divisionDropDown).text= divisionCharSequence[selection]
                findViewById<TextView>(R.id.cityDropDown).text =""
                selectedCity = null
                applyFilter()
            }
            val divisionSingleChoiceDialog = divisionDialog.create()
            divisionSingleChoiceDialog.show()
        }


        findViewById<TextView>(R.id.cityDropDown).setOnClickListener {
            // With no province or division chosen every city is offered
            val cities = MainActivity.mainCityList.filter {
                when {
                    // For example, with division d and province p chosen, a city must carry both d
                    // and p. With only a division chosen, the province is ignored.
                    divisionModel != null && provinceModel != null -> {
                        it.divisionID == divisionModel?.id && it.provinceID == provinceModel?.id
                    }
                    divisionModel != null -> {
                        it.divisionID == divisionModel?.id
                    }
                    provinceModel != null -> {
                        it.provinceID == provinceModel?.id
                    }
                    else -> {
                        true
                    }
                }
            }

            // The dialog helper receives only the cities that passed the filter above. The
            // selection goes to DomesticEggActivityFilterCitySelected, built around this activity.
            showCitiesListDialog(cities, DomesticEggActivityFilterCitySelected(this))



        }

        findViewById<TextView>(R.id.typeDropDown).setOnClickListener {
            // Eleven fixed labels. applyFilter compares the chosen label with each post's breed
            // text, so a label only matches posts whose breed text is exactly the same.
            val breedsList = arrayListOf(
                "گولڈن مصری",
                "اسٹریلورپ",
                "آر-آئی-آر",
                "سسیکس",
                "پلے ماؤتھ راک",
                "کوچن",
                "سلکی",
                "لئیر",
                "اصیل",
                "فینسی",
                "یونی گولڈ ہائیگرو"
            )
            val breedsCharSeq = breedsList.toTypedArray<CharSequence?>()


            val breedsDialog = AlertDialog.Builder(this)
            breedsDialog.setTitle("Select type")
            breedsDialog.setItems(breedsCharSeq){ dialog, selection ->

                findViewById<TextView>(R.id.typeDropDown).updateSelection(applicationContext)
                // Type has no model field. The dropdown text alone is the filter value.
                findViewById<TextView>(R.id.typeDropDown).text= breedsList[selection]
                applyFilter()
            }
            val breedsSingleChoiceDialog = breedsDialog.create()
            breedsSingleChoiceDialog.show()


        }


    }



    /**
     * Keeps the posts of duplicateList that match every non-empty dropdown text. Empty dropdowns
     * impose no condition. For example, province "A" with the rest empty keeps only posts whose
     * provinceName is "A". Results follow duplicateList's order, which is the reverse of the order
     * shown when unfiltered.
     */
    internal fun applyFilter(){
        val filtered = arrayListOf<DomesEgg_Model>()
        val provinceName = findViewById<TextView>(R.id.provinceDropDown).text.toString()
        val divisionName = findViewById<TextView>(R.id.divisionDropDown).text.toString()
        val cityName = findViewById<TextView>(R.id.cityDropDown).text.toString()
        val breedName = findViewById<TextView>(R.id.typeDropDown).text.toString()

        duplicateList.forEachIndexed { index, filterModel ->
            if (provinceName.isNotEmpty() && provinceName != filterModel.provinceName){
                // Acts as continue: the post is skipped and the loop goes on to the next one.
                return@forEachIndexed
            }
            if (divisionName.isNotEmpty() && divisionName != filterModel.divisionName){
                return@forEachIndexed
            }
            if (cityName.isNotEmpty() && cityName != filterModel.city_name){
                return@forEachIndexed
            }
            if (breedName.isNotEmpty() && breedName != filterModel.breed){
                return@forEachIndexed
            }
            filtered.add(filterModel)
        }
        adapter.setFilter(filtered)
        // The chip appears after any filter pick. Its listener is attached again on each call and
        // replaces the earlier one.
        findViewById<Chip>(R.id.filter_chip).visibility = View.VISIBLE
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
            // Reset clears both the location models and all four dropdown texts. Without this, the
            // next applyFilter call would reuse the old texts.
            provinceModel = null
            divisionModel = null
            selectedCity = null
            findViewById<TextView>(R.id.typeDropDown).text = ""
            findViewById<TextView>(R.id.cityDropDown).text =""
            findViewById<TextView>(R.id.divisionDropDown).text =""
            findViewById<TextView>(R.id.provinceDropDown).text =""

            findViewById<TextView>(R.id.typeDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.cityDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.divisionDropDown).updateInactive(applicationContext)
            findViewById<TextView>(R.id.provinceDropDown).updateInactive(applicationContext)
            // Restores the full set from duplicateList, which is in received order.
            adapter.setFilter(duplicateList)
        }


    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domestic_egg)

        findViewById<TextView>(R.id.toolbarTitle).text = "ڈومیسٹک انڈے"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Both extras fall back to defaults (false and null) when the launching intent omits them.
        hasExtra= intent.getBooleanExtra(HAS_EXTRA,false)
        postId = intent.getStringExtra(POST_ID)

        // initObserver also sends the first list request. LiveData only delivers to observers once
        // the activity is at least STARTED, so the adapter created later in loadAds exists before
        // any observer runs.
        initObserver()
        initExternalViewModelObserver()

        findViewById<Button>(R.id.createAdBtn).shouldShow()
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            // Only a logged-in user can open the create screen. 323 is the request code that
            // onActivityResult checks before reloading.
            if (isLoggedIn()){
                startActivityForResult(Intent(this,CreateDomesticAd::class.java),323)
            }
        }

        filterFunction()

        loadAds()

    }
    private fun loadAds(){
        // The adapter is given this activity as both context and MainInterface, plus the shared
        // list.
        adapter = DomesEgg_Adapter(this,true,this,list, sharedPreferenceManager)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * NativeAdsManager callback. It redraws every row once ads are ready.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        Log.e("112233","Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the list only when the create screen returned RESULT_OK for request 323.
        if (requestCode==323 && resultCode==Activity.RESULT_OK){
            requestApi()
        }
    }

    fun requestApi(){
        val json = JsonObject().also {
            // The category id is sent as a string here. The like and favorite payloads pass it as
            // returned.
            it.addProperty("cat_id", getDomesticEggCategoryId().toString())
            it.addProperty("user_id", UserId())
            it.addProperty("post_id",postId)
        }
        viewModel.requestApi(json,hasExtra)
    }
    private fun initObserver() {
        requestApi()
        viewModel.errorMessage.observe(this, {
            Log.e("112233", "Error: $it")
            showToast(it)
        })
        viewModel.showLoading.observe(this, {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        // The mode from getCurrentSelection picks the posts to keep. My ads keeps posts whose
        // userID equals the current user. Favorites keeps posts whose isfavorite is the string
        // "true". Any other mode keeps everything. duplicateList is copied before the reverse, so
        // it keeps the received order.
        viewModel.returnedData.observe(this, {
            list.clear()

            when(getCurrentSelection()){
                getMyAdSelected()->{
                    list.addAll(it.filter {data-> data.userID == UserId() })
                }
                getFavoriteSelected()->{
                    list.addAll(it.filter {data-> data.isfavorite == "true" })
                }
                else->{
                    list.addAll(it)
                }
            }
            duplicateList.clear()
            duplicateList.addAll(list)


            list.reverse()
            adapter.notifyDataSetChanged()
        })
        // On success, removes the row at index from list and the same object from duplicateList. A
        // false status leaves both lists untouched.
        viewModel.deleteData.observe(this, {
            if (it.status) {
                duplicateList.remove(list.removeAt(index))
                adapter.notifyDataSetChanged()
            }
        })
    }




    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this, {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        likeFavoriteViewModel.likeReturnedData.observe(this, {
            // Finds the post by id and stores the new like status as text. likecount must be a
            // numeric string, or toInt throws. For example, "4" with status "true" becomes "5",
            // and any other status turns it into "3".
            val model = list.find { model -> model.id == it.postedid }
            val modelIndex = list.indexOfFirst { item -> item == model }
            model?.userliked = it.postedstatus.toString()

            model?.likecount.apply {
                if (this!= null){
                    var count = this.toInt()
                    when(it.postedstatus){
                        "true"->count++
                        else->count--
                    }
                    list[modelIndex].likecount = count.toString()
                }
            }
            adapter.notifyItemChanged(index)

        })

        // Stores the new favorite status on the matching post. While the favorites mode is active,
        // an unfavorited post is removed from both lists and the whole list is redrawn. Otherwise
        // only the row at index is refreshed.
        likeFavoriteViewModel.favoriteReturnedData.observe(this, {
            val model = list.find { model -> model.id == it.postedid }
            val modelIndex = list.indexOfFirst { item -> item == model }

            list.getOrNull(modelIndex)?.isfavorite = it.postedstatus.toString()


            if (it.postedstatus!="true" && getCurrentSelection() == getFavoriteSelected()){
                if (model!=null)
                    list.remove(model)
                duplicateList.remove(model)
                adapter.notifyDataSetChanged()
            }else
                adapter.notifyItemChanged(index)

        })
    }

    /**
     * Forwards a view event with this screen's category id. Nothing here observes its response.
     */
    override fun requestViewApi(postId: String, option: String) {
        return likeFavoriteViewModel.requestViewApi(postId,option,getDomesticEggCategoryId())
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {

        // Saved so the deleteData observer knows which row to remove.
        index = position
        viewModel.requestDeleteApi(jsonObject)

    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {

        // Saved for the likeReturnedData observer's row refresh.
        this.index = index

        val json = JsonObject().also {
            it.addProperty("cat_id", getDomesticEggCategoryId())
            it.addProperty("user_id", UserId())
            it.addProperty("post_id",postId)
            it.addProperty("status",likeStatus)
        }

        likeFavoriteViewModel.requestLikeApi(json)

    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved for the favoriteReturnedData observer's row refresh.
        index = position

        val json = JsonObject().also {
            it.addProperty("cat_id", getDomesticEggCategoryId())
            it.addProperty("user_id", UserId())
            it.addProperty("post_id",postId)
            it.addProperty("favorite",favorite)
        }
        Log.e("112233", "json: $json" )

        likeFavoriteViewModel.requestFavoriteApi(json)

    }

    /**
     * Sends the sold flag keyed as "category", not "cat_id". No observer in this activity reacts
     * to its result.
     */
    override fun requestIsSoldApi(postId: String,isSold:String) {
        val json = JsonObject().also {
            it.addProperty("post_id", postId)
            it.addProperty("issold",isSold)
            it.addProperty("category",getDomesticEggCategoryId())
        }
        likeFavoriteViewModel.requestIsSoldApi(json)
    }

    /**
     * Intent extra keys read in onCreate for the post id and the flag passed to the list request.
     */
    companion object{
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }
}
