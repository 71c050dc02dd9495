/*
 * Shows a list of worker ads in a RecyclerView, loaded through Worker_ViewModel and changed by the
 * delete, like, favorite and sold actions that the adapter reports back through MainInterface.
 * onCreate reads the intent extras and registers observers, which also sends the first list
 * request. It then builds the adapter over the shared list. Each fetch refills list for the
 * current selection mode and copies it into duplicateList, the source for skill filters, before
 * list is reversed for display. index holds the position from the last delete, like or favorite
 * call, and the response observers read it.
 */
package com.fennonix.poultry.EMore.Worker

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdsManager
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getFavoriteSelected
import com.fennonix.poultry.getMyAdSelected
import com.fennonix.poultry.getWorkerCategoryId
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WorkerActivity : AppCompatActivity(), NativeAdsManager.Listener, MainInterface {

    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    val viewModel: Worker_ViewModel by viewModel()
    /**
     * The adapter holds this same list object, so the observers change it in place and then only
     * call notify.
     */
    val list=ArrayList<Worker_Model>()
    /**
     * Holds the fetched rows in fetch order. A skill filter only replaces what the adapter shows,
     * and tapping the chip restores these rows.
     */
    val duplicateList=ArrayList<Worker_Model>()
    var radioButton:RadioButton?=null
    var cityIdFilter:String?=null
    var typeFilter:String?=null
    /**
     * Written by requestDeleteApi, requestLikeApi and requestFavoriteApi, and read later when the
     * matching response arrives.
     */
    var index=0
    var hasExtra=false
    var postId:String?=null

    lateinit var adapter: Worker_Adapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_worker)
        findViewById<TextView>(R.id.toolbarTitle).text = "\u0648\u0631\u06a9\u0631"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // A missing HAS_EXTRA gives false and a missing POST_ID leaves postId null. Both values go
        // into every list request.
        hasExtra=intent.getBooleanExtra(HAS_EXTRA,false)
        postId=intent.getStringExtra(POST_ID)
        // The observers are registered before loadAds creates the adapter. initObserver also sends
        // the first request.
        initObserver()
        initExternalViewModelObserver()

        findViewById<Button>(R.id.createAdBtn).shouldShow()
        findViewById<Button>(R.id.createAdBtn).setOnClickListener {
            // the list is reloaded in onActivityResult once the new ad is created
            if (this.isLoggedIn())
            startActivityForResult(Intent(this, CreateWorkerAd::class.java), 323)
        }
        findViewById<RadioGroup>(R.id.filterRadioGroup).setOnCheckedChangeListener { group, checkedId ->
            radioButton?.setTextColor(getColor(R.color.red_color))
            applyFilter()
        }
        loadAds()
    }
    /**
     * Keeps the rows of duplicateList whose skill equals the checked button's label exactly. For
     * example, label "X" keeps only rows with skill "X", and no match shows an empty list. The
     * label also goes on the chip, and tapping the chip unchecks the button and shows every row
     * again.
     */
    private fun applyFilter() {
        val filteredList = ArrayList<Worker_Model>()
        val radioId = findViewById<RadioGroup>(R.id.filterRadioGroup).checkedRadioButtonId
        radioButton = findViewById(radioId)
        radioButton!!.setTextColor(getColor(R.color.white))
        val selectedText = radioButton!!.text.toString()

        for (item in duplicateList) {
            if (item.skill == selectedText)
                filteredList.add(item)

        }
        // filteredList follows duplicateList's order, which is fetch order, not the reversed order
        // that list shows.
        adapter.setFilter(filteredList)
        findViewById<Chip>(R.id.filter_chip).visibility=View.VISIBLE
        findViewById<Chip>(R.id.filter_chip).text=selectedText
        findViewById<Chip>(R.id.filter_chip).setOnClickListener {
            radioButton?.isChecked = false
            radioButton?.setTextColor(getColor(R.color.red_color))
            adapter.setFilter(duplicateList)
            findViewById<Chip>(R.id.filter_chip).visibility = View.GONE
        }
    }
    private fun loadAds(){
        // The true argument and the two this references are passed as they stand. The second this
        // is the MainInterface that receives the row actions.
        adapter= Worker_Adapter(this, true, this, list,sharedPreferenceManager)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    /**
     * NativeAdsManager callbacks: the list is redrawn when native ads load, and an error is only
     * logged.
     */
    override fun onAdsLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
        Log.e("112233","Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 323 matches the request code used by createAdBtn, and only RESULT_OK triggers a new
        // fetch.
        if (requestCode == 323 && resultCode == RESULT_OK)
            requestApi()
    }
    fun requestApi() {
        val json = JsonObject().apply {
            // Here cat_id is sent as a string, while the like and favorite requests pass the
            // category value without converting it.
            addProperty("cat_id", getWorkerCategoryId().toString())
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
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
        viewModel.returnedData.observe(this, { returnedList ->
            list.clear()
            // With the my-ad selection, only rows whose userID equals UserId() are kept. With the
            // favorite selection, only rows whose isfavorite is "true" are kept. Any other
            // selection keeps every row.
            val selection = getCurrentSelection()
            if (selection == getMyAdSelected()) {
                list.addAll(returnedList.filter { it.userID == UserId() })
            } else if (selection == getFavoriteSelected()) {
                list.addAll(returnedList.filter { it.isfavorite == "true" })
            } else {
                list.addAll(returnedList)
            }
            duplicateList.clear()
            duplicateList.addAll(list)

            // The reverse comes after the copy, so duplicateList keeps fetch order while the
            // adapter shows the rows newest-last reversed.
            list.reverse()
            adapter.notifyDataSetChanged()
        })
        viewModel.deleteData.observe(this, { returnedData ->
            if (returnedData.status) {
                // Runs only when status is true. It removes the row at the recorded index from
                // list, then removes that same object from duplicateList.
                duplicateList.remove(list.removeAt(index))
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(this, {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        likeFavoriteViewModel.likeReturnedData.observe(this, { returnedData ->
            val element = list.find { it.id == returnedData.postedid }
            val singleElementIndex = list.indexOf(element)
            element?.userliked = returnedData.postedstatus.toString()
            if (element != null) {
                // A null likecount skips the count change. With "4" and postedstatus "true" the
                // count becomes "5", and any other status gives "3".
                element.likecount?.toInt()?.let {
                    var count = it

                    if (returnedData.postedstatus == "true") count++ else count--
                    list[singleElementIndex].likecount = count.toString()
                }
            }
            adapter.notifyItemChanged(index)
        })
        likeFavoriteViewModel.favoriteReturnedData.observe(this, { returnedData ->
            val element = list.find { it.id == returnedData.postedid }
            val singleElementIndex = list.indexOf(element)
            // getOrNull skips the write when no row matched and indexOf returned -1.
            list.getOrNull(singleElementIndex)?.isfavorite = returnedData.postedstatus.toString()
            // In favorites mode, removing a favorite takes the row out of list but leaves it in
            // duplicateList. In every other case the row is only redrawn.
            if (returnedData.postedstatus.equals("true") || getCurrentSelection() != getFavoriteSelected())
                adapter.notifyItemChanged(index)
            else {
                list.remove(element)
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun requestViewApi(postId: String, option: String) {
        // Forwards the post id and option together with the worker category id.
        likeFavoriteViewModel.requestViewApi(postId, option, getWorkerCategoryId())
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // The deleteData observer removes this position once the server reports success.
        index = position
        viewModel.requestDeleteApi(jsonObject)

    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        this.index = index
        val json = JsonObject().apply {
            addProperty("cat_id", getWorkerCategoryId())
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("status", likeStatus)
        }
        likeFavoriteViewModel.requestLikeApi(json)

    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position
        val json = JsonObject().apply {
            addProperty("cat_id", getWorkerCategoryId())
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }
        Log.e("112233","json: $json")
        likeFavoriteViewModel.requestFavoriteApi(json)

    }

    /**
     * This request sends the category under "category" rather than "cat_id" and records no index.
     */
    override fun requestIsSoldApi(postId: String, isSold: String) {

        val json = JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", getWorkerCategoryId())
        }
        likeFavoriteViewModel.requestIsSoldApi(json)
    }

    companion object {
        /**
         * Intent extra keys read in onCreate. Callers that open this screen for one post set both
         * of them.
         */
        const val POST_ID = "post_id"
        const val HAS_EXTRA = "has_extra"
    }
}
