/*
 * Shows domestic-egg posts in a vertical RecyclerView and keeps that list in step with server
 * replies for loading, deleting, liking, favoriting and marking posts sold. onViewCreated
 * registers observers on two view models, starts the first fetch, then builds the adapter. The
 * adapter calls back through the MainInterface methods. Those methods save the tapped position or
 * the sold value in fields before sending a request, and the matching observer later reads those
 * fields to patch the list in place.
 */
package com.fennonix.poultry.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.DEggs.Domestic.DomesEgg_Adapter
import com.fennonix.poultry.DEggs.Domestic.DomesEgg_Model
import com.fennonix.poultry.DEggs.Domestic.DomesticEgg_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.domesticEggCategoryId
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DomesticEggFragment : Fragment(R.layout.recycler_view_layout),  MainInterface{
    /**
     * Assigned in loadAds and used by every observer, so it must be set before any of them
     * receives data.
     */
    lateinit var adapter : DomesEgg_Adapter
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    val viewModel: DomesticEgg_ViewModel by viewModel()
    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()
    /**
     * Row position saved by the last delete, like or favorite callback; the delete observer
     * removes this row and the like and favorite observers refresh it.
     */
    var index = 0
    val list = ArrayList<DomesEgg_Model>()
    /**
     * Unfiltered copy of the last response, refreshed only when neither my-ads nor favorites is
     * selected.
     */
    val duplicateList = ArrayList<DomesEgg_Model>()
    var cityIdFilter: String?=null
    var typeFilter: String?=null
    /**
     * isSold value from the last sold request, applied to the matching post when the reply
     * arrives.
     */
    var sold = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
        initExternalViewModelObserver()
        loadAds()
    }

    private fun loadAds() {
        // The adapter gets this same list, so clearing or editing it here and then calling a
        // notify method is what updates the screen.
        adapter = DomesEgg_Adapter(requireContext(),false,this,list,sharedPreferenceManager)
        val layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 323 is the request code used when a post is added or edited
        if(requestCode == 323 && resultCode == Activity.RESULT_OK)
            requestApi()


    }

    /**
     * Asks for every post in the domestic-egg category for the current user; the reply arrives
     * through viewModel.returnedData.
     */
    fun requestApi() {
        val obj = JsonObject()
        obj.addProperty("cat_id", domesticEggCategoryId.toString())
        obj.addProperty("user_id", UserId())

        viewModel.requestApi(obj, false)
    }

    private fun initObserver() {

        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            Log.e("112233", "Error: $it")
           showToast(it)
        })

        viewModel.showLoading.observe(viewLifecycleOwner, Observer { showLoading ->
            requireView().findViewById<View>(R.id.progressBar).visibility = if (showLoading) View.VISIBLE else View.GONE
        })

        viewModel.returnedData.observe(viewLifecycleOwner, Observer { response ->
            list.clear()
            // The global currentSelection picks the rows: with myAdSelected only posts whose
            // userID equals UserId() stay, with favoriteSelected only those whose isfavorite is
            // "true", and otherwise all of them.
            when(currentSelection){
                myAdSelected->{
                    list.addAll(response.filter { it.userID == UserId() })
                }
                favoriteSelected->{
                    list.addAll(response.filter { it.isfavorite == "true" })
                }
                else->{
                    list.addAll(response)
                   duplicateList.clear()
                    duplicateList.addAll(response)

                }
            }
            // Reversed after filtering, so the last item in the response is shown at the top.
            list.reverse()
            adapter.notifyDataSetChanged()

        })

       viewModel.deleteData.observe(viewLifecycleOwner, Observer {
            if(it.status){
                // Relies on index still pointing at the same row that requestDeleteApi was given,
                // so the list must not change before the reply arrives.
                list.removeAt(index)
                adapter.notifyDataSetChanged()}
        })

    }



     private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner, Observer { showLoading ->
            requireView().findViewById<View>(R.id.progressBar).visibility = if (showLoading) View.VISIBLE else View.GONE
        })

        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner, Observer { model ->
            val postedidModel = list.firstOrNull { it.id == model.postedid }
            val pos = list.indexOf(postedidModel)
            postedidModel?.userliked = model.postedstatus.toString()
            // The count is kept as a string, so it is parsed, stepped and written back; for
            // example, "4" becomes "5" when the status is "true" and "3" otherwise.
            postedidModel?.likecount?.let {
                var likeCount = it.toInt()
                if(model.postedstatus=="true")
                    likeCount++
                else
                    likeCount--
                list[pos].likecount = likeCount.toString()
            }
            adapter.notifyItemChanged(index)

        })

         likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner, Observer {model->
             val postedidModel = list.firstOrNull { it.id == model.postedid }
             val pos = list.indexOf(postedidModel)
             list.getOrNull(pos)?.isfavorite = model.postedstatus.toString()

             // In the favorites view, un-favoriting a post removes its row, since it no longer
             // belongs there; in every other case the row is only redrawn.
             if(model.postedstatus=="true" || currentSelection!= favoriteSelected)
                 adapter.notifyItemChanged(index)
             else{
                 list.remove(postedidModel)
                 adapter.notifyDataSetChanged()
             }
         })

     likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner, Observer {model->
     if(model.status){
         // The reply's message field holds the post id, which is used to find the row to mark.
         val soldModel = list.firstOrNull { it.id == model.message }
         val pos = list.indexOf(soldModel)
         soldModel?.issold = sold

         adapter.notifyItemChanged(pos)}
     })

    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId,option,domesticEggCategoryId)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        this.index = index
        val obj = JsonObject()
        obj.addProperty("cat_id", domesticEggCategoryId)
        obj.addProperty("user_id", UserId())
        obj.addProperty("post_id", postId)
        obj.addProperty("status", likeStatus)
        likeFavoriteViewModel.requestLikeApi(obj)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position
        val obj = JsonObject()
        obj.addProperty("cat_id", domesticEggCategoryId)
        obj.addProperty("user_id", UserId())
        obj.addProperty("post_id", postId)
        obj.addProperty("favorite", favorite)

        Log.e("112233", "json: $obj")
        likeFavoriteViewModel.requestFavoriteApi(obj)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // Saved because the sold reply is matched by id only, and the observer applies this value
        // to the found post.
        sold = isSold
        val obj = JsonObject()

        obj.addProperty("post_id", postId)
        obj.addProperty("issold", isSold)
        obj.addProperty("category", domesticEggCategoryId)
        likeFavoriteViewModel.requestIsSoldApi(obj)
    }


}
