/*
 * Shows broiler chick listings loaded through ChickenBroiler_ViewModel. The user can narrow them
 * by province, division, city and type, and like, favorite, delete and sold actions from the
 * adapter are passed on to the view models. The returnedData observer fills two lists: list, which
 * the adapter displays in reversed order, and duplicateList, the unreversed copy that applyFilter
 * reads from. Adapter callbacks through MainInterface store the tapped row in index before calling
 * a view model, and the observers later read index to refresh that row. LiveData observers
 * registered in onCreate only receive values once the activity is started, which is after adapter
 * has been assigned at the end of onCreate.
 */
package com.fennonix.poultry.CChicken.Broiler

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdsManager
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
import com.fennonix.poultry.chicksBroilerCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.shouldShow
import com.fennonix.poultry.showCitiesListDialog
import com.fennonix.poultry.showToast
import com.fennonix.poultry.updateInactive
import com.fennonix.poultry.updateSelection
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChickenBroilerActivity : AppCompatActivity(),
   NativeAdsManager.Listener, MainInterface {


   /**
    * Injected by Koin and handed to the adapter in onCreate.
    */
   private val sharedPreferenceManager : SharedPreferenceManager by inject()

   val viewModel: ChickenBroiler_ViewModel by viewModel()



   var typeFilter : String? = null
   var cityIdFilter : String? = null
   /**
    * postId and hasExtra are read from the launching intent in onCreate and sent with every
    * requestApi call.
    */
   var postId : String? = null
   var hasExtra : Boolean = false

   /**
    * Cleared whenever a province or division is picked, or when the filter chip is tapped.
    */
   internal var selectedCity: CityModel? = null
   /**
    * divisionModel and provinceModel only narrow the choices offered by the division and city
    * dialogs. The actual filtering in applyFilter compares the displayed texts.
    */
   private var divisionModel: DivisionModel? = null
   private var provinceModel: ProvinceModel? = null

   lateinit var adapter : ChickenBroiler_Adapter
   /**
    * Holds the full result of the last load in server order, before reversal. applyFilter filters
    * this list, and the filter chip restores it.
    */
   var duplicateList : ArrayList<ChickenBroiler_Model> = arrayListOf()


   val likeFavoriteViewModel : LikeFavoriteViewModel by viewModel()

   /**
    * Each getter calls findViewById on every access rather than caching the view.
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




   /**
    * Registers a click handler on each dropdown. Every pick writes the dropdown's text first and
    * then calls applyFilter, which reads that text back.
    */
   private fun filterFunction() {


      provinceDropDown.setOnClickListener {

         val sequences = MainActivity.provinceList
            .map { "${it.provinceName}" }.toTypedArray()

         AlertDialog.Builder(this).apply {

            setTitle("Select Province")

            setItems(sequences)
            { dialogInterface : DialogInterface, i:Int ->
               provinceDropDown.updateSelection(applicationContext)
               // The dialog index i maps straight into provinceList because sequences was built
               // from it in the same order.
               provinceModel = MainActivity.provinceList[i]
               provinceDropDown.setText(sequences[i])
               // Choosing a province clears division and city so that a choice from a different
               // province cannot remain active.
               divisionDropDown.setText("")
               cityDropDown.setText("")
               divisionModel = null
               selectedCity = null
               applyFilter()
            }
         }.create().show()
      }

      // With no province chosen, every division is offered. Otherwise only divisions whose
      // provinceID matches are offered, and tempList keeps their models in label order so that
      // which maps back to the right one.
      divisionDropDown.setOnClickListener {
         var sequences : Array<CharSequence>
         val tempList: ArrayList<DivisionModel> = arrayListOf()
         val textList: ArrayList<CharSequence> = arrayListOf()

         for (division in MainActivity.divisionList) {
            if (provinceModel == null) {
               textList.add("${division.divisionName}")
               tempList.add(division)
            } else if (division.provinceID == provinceModel?.id) {
               textList.add("${division.divisionName}")
               tempList.add(division)

            }
         }

         sequences = textList.toTypedArray()
         AlertDialog.Builder(this).apply {

            setTitle("Select Division")
            setItems(sequences)
            { _: DialogInterface, which: Int ->
               divisionDropDown.updateSelection(applicationContext)
               divisionModel = tempList[which]
               divisionDropDown.setText(sequences[which])
               cityDropDown.setText("")
               selectedCity = null
               applyFilter()


            }

         }.create().show()
      }

      cityDropDown.setOnClickListener {

         // Cities are narrowed by whichever of division and province is set. For example, with
         // only a division chosen, any city with that divisionID is offered, whatever its
         // province.
         showCitiesListDialog(this, MainActivity.mainCityList.filter {
            if (divisionModel != null && provinceModel != null) {
               (it.divisionID == divisionModel?.id) && (it.provinceID == provinceModel?.id)
            } else if (divisionModel != null) {
               (it.divisionID == divisionModel?.id)
            } else if (provinceModel != null) {
               (it.provinceID == provinceModel?.id)
            } else {
               true
            }
         }, ChickenBroilerActivityFilterCitySelected(this))
      }

      typeDropDown.setOnClickListener {

         // Two fixed labels. The chosen one must equal item.grade exactly for an item to pass
         // applyFilter.
         val list = arrayListOf("گریڈ-A" , "سٹاٹر")


         AlertDialog.Builder(this).apply {

            setTitle("Select type")

            setItems(list.toTypedArray())
            { dialogInterface : DialogInterface, i: Int ->
               typeDropDown.updateSelection(applicationContext)
               typeDropDown.setText(list[i])
               applyFilter()
            }
         }.create().show()
      }



   }

   /**
    * An item passes only if, for every non-empty dropdown, its matching field equals that text
    * exactly; an empty dropdown imposes no constraint. For example, with province P chosen and the
    * rest empty, only items whose provinceName is P are kept.
    */
   internal fun applyFilter() {
      val tempList = arrayListOf<ChickenBroiler_Model>()

      val provinceResult = provinceDropDown.text.toString()
      val divisionResult = divisionDropDown.text.toString()
      val cityResult = cityDropDown.text.toString()

      val typeResult = typeDropDown.text.toString()

      for (item in duplicateList) {
         if(provinceResult.isNotEmpty() && item.provinceName != provinceResult)
            continue
         if(divisionResult.isNotEmpty() && item.divisionName != divisionResult)
            continue
         if(cityResult.isNotEmpty() && item.city_name != cityResult)
            continue
         if(typeResult.isNotEmpty() && item.grade != typeResult)
            continue

         tempList.add(item)
      }

      adapter.setFilter(tempList)


      // The chip is shown after any filter is applied. Tapping it clears the models and texts,
      // calls updateInactive on all four dropdowns, and gives the adapter duplicateList again.
      filter_chip.visibility = View.VISIBLE
      // The listener is replaced on each applyFilter call, so only the latest one is active.
      filter_chip.setOnClickListener {
         filter_chip.visibility = View.GONE

         selectedCity = null
         provinceModel = null
         divisionModel = null

         typeDropDown.setText("")
         cityDropDown.setText("")
         divisionDropDown.setText("")
         provinceDropDown.setText("")

         typeDropDown.updateInactive(applicationContext)
         cityDropDown.updateInactive(applicationContext)
         divisionDropDown.updateInactive(applicationContext)
         provinceDropDown.updateInactive(applicationContext)

         adapter.setFilter(duplicateList)
      }

   }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_broiler)


       toolbarTitle.text="برائلرچکس ہیچری"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }


        // Both extras come from the companion keys. hasExtra defaults to false and postId may be
        // null.
        hasExtra = intent.getBooleanExtra(HAS_EXTRA , false)
        postId = intent.getStringExtra(POST_ID)



        initObserver()
       initExternalViewModelObserver()

        shouldShow(createAdBtn)
        createAdBtn.setOnClickListener {
          // The create screen is launched only for a logged-in user. Request code 323 is matched
          // in onActivityResult to reload the list.
          if (isLoggedIn(this@ChickenBroilerActivity)) {
             startActivityForResult(
                Intent(
                   this@ChickenBroilerActivity,
                   CreateChickenBroilerAdActivity::class.java
                ),
                323
             )
          }
        }

       filterFunction()


      // The adapter receives the list field itself, so clearing, adding to or reversing list and
      // then notifying is what updates the screen. This activity is also passed in as its
      // listener.
      adapter = ChickenBroiler_Adapter(this, true,   this, list , sharedPreferenceManager)
      val layoutManager = LinearLayoutManager(this,
         LinearLayoutManager.VERTICAL, false)
      recyclerView.layoutManager = layoutManager
      recyclerView.adapter = adapter
    }

    /**
     * Redraws all rows once the native ads are available.
     */
    override fun onAdsLoaded() {
       adapter.notifyDataSetChanged()
    }

    override fun onAdError(error: AdError?) {
       Log.e("112233", "Error: ${error?.errorMessage} , code ${error?.errorCode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded only after a successful return from the create screen.
        if(requestCode == 323 && resultCode == Activity.RESULT_OK){
           requestApi()
        }
    }


   /**
    * Gson stores a null postId as a JSON null, so the post_id key is always present in the body.
    */
   fun requestApi() {

      val jsonObject = JsonObject().apply {
         addProperty("cat_id", chicksBroilerCategoryId.toString())
         addProperty("user_id", UserId())
         addProperty("post_id", postId)
      }
     Log.e("112233", "json response: $jsonObject")
      viewModel.requestApi(jsonObject, hasExtra)
   }

    /**
     * Row position of the last delete, like or favorite action. It is set by the MainInterface
     * methods and read by the matching observers.
     */
    var index = 0
    val list = arrayListOf<ChickenBroiler_Model>()

   /**
    * Starts the first load before registering the observers. The results still arrive, because
    * LiveData delivers its current value to an observer once it becomes active.
    */
   private fun initObserver() {
      requestApi()

      viewModel.errorMessage.observe(this@ChickenBroilerActivity, Observer { message ->
         Log.e("112233", "Error: $message")
         showToast(message)
      })
      viewModel.showLoading.observe(this@ChickenBroilerActivity, Observer { isLoading ->
         progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
      })
      viewModel.returnedData.observe(this@ChickenBroilerActivity, Observer { dataList ->
         list.clear()

         // currentSelection chooses the subset: myAdSelected keeps only the current user's posts,
         // favoriteSelected keeps items whose isfavorite is "true", and any other value keeps
         // everything.
         when(currentSelection){
            myAdSelected -> list.addAll(dataList.filter { it.userID == UserId() })
            favoriteSelected -> list.addAll(dataList.filter { it.isfavorite == "true" })
            else -> {
               list.addAll(dataList)
            }
         }
         // duplicateList is copied before list is reversed, so it stays in server order.
         duplicateList.clear()
         duplicateList.addAll(list)

         list.reverse()
         adapter.notifyDataSetChanged()
      })

      viewModel.deleteData.observe(this , Observer {

         if(it.status){
            // Removes the row stored by requestDeleteApi, and only when the server reports
            // success.
            list.removeAt(index)
            adapter.notifyDataSetChanged()
         }
      })
   }

   private fun initExternalViewModelObserver() {

      likeFavoriteViewModel.showLoading.observe(this@ChickenBroilerActivity, Observer { isLoading ->
         progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
      })


      likeFavoriteViewModel.likeReturnedData.observe(this , Observer {

         // The row is looked up by post id. If no row matches, pos is -1 and getOrNull skips the
         // update.
         val mainData = list.find { model -> model.id == it.postedid }
         val pos = list.indexOf(mainData)

         list.getOrNull(pos)?.userliked = it.postedstatus

            val count = mainData?.likecount

            // The count is stepped by one: likecount "4" with postedstatus "true" becomes "5", and
            // with any other status becomes "3".
            if(count != null){
                var mainCount = count.toInt()

                if(it.postedstatus == "true"){
                    mainCount ++
                }else{
                    mainCount --
                }

                list[pos].likecount = mainCount.toString()
            }




         adapter.notifyItemChanged(index)
      })


      likeFavoriteViewModel.favoriteReturnedData.observe(this , Observer {

         val mainData = list.find { model -> model.id == it.postedid }
         val pos = list.indexOf(mainData)
         list.getOrNull(pos)?.isfavorite = it.postedstatus


         // On the favorites screen an unfavorited item is removed from list. In every other case
         // only the row at index is redrawn.
         if(it.postedstatus == "true" || currentSelection != favoriteSelected){
             adapter.notifyItemChanged(index)
         }else{
             mainData?.let { it1 -> list.remove(it1) }
             adapter.notifyDataSetChanged()
         }
      })

   }



   /**
    * Forwards to the like/favorite view model with this screen's category id.
    */
   override fun requestViewApi(postId: String, option: String) {
      likeFavoriteViewModel.requestViewApi(postId , option , chicksBroilerCategoryId)
   }

   /**
    * index must be set before the request, because the deleteData observer reads it when the reply
    * arrives.
    */
   override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }


   override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
      this.index = index
      val jsonObject = JsonObject().apply {
         // Unlike requestApi, the category id is added without toString.
         addProperty("cat_id", chicksBroilerCategoryId)
         addProperty("user_id", UserId())
         addProperty("post_id", postId)
         addProperty("status", likeStatus)
      }
      likeFavoriteViewModel.requestLikeApi(jsonObject)
   }

   override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
      this.index = position
      val jsonObject = JsonObject().apply {
         addProperty("cat_id", chicksBroilerCategoryId)
         addProperty("user_id", UserId())
         addProperty("post_id", postId)
         addProperty("favorite", favorite)
      }
      Log.e("112233", "json: $jsonObject")
      likeFavoriteViewModel.requestFavoriteApi(jsonObject)
   }

    /**
     * The local model is marked sold immediately, without waiting for the server. first throws
     * NoSuchElementException if no row in list has this postId.
     */
    override fun requestIsSoldApi(postId: String, isSold: String) {
        val jsonObject = JsonObject().apply {
          addProperty("post_id", postId)
          addProperty("issold", isSold)
            addProperty("category", chicksBroilerCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)
        list.first { it.id == postId }.issold = isSold
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val HAS_EXTRA = "has_extra"
        const val POST_ID = "post_id"
    }
}
