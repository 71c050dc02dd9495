/*
 * Shows the layer egg posts in a vertical RecyclerView and keeps them in step with the server.
 * requestApi sends the category id and user id through LayerEgg_ViewModel. The returnedData
 * observer rebuilds list according to the current selection: the user's own ads, favorites, or all
 * posts. The adapter calls back through the MainInterface methods for view, delete, like, favorite
 * and sold requests. Those methods store the row position in index and the sold value in sold, and
 * the observers read these fields when the responses come back.
 */
package com.fennonix.poultry.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.DEggs.Chicken.LayerEgg_Adapter
import com.fennonix.poultry.DEggs.Chicken.LayerEgg_Model
import com.fennonix.poultry.DEggs.Chicken.LayerEgg_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getFavoriteSelected
import com.fennonix.poultry.getLayerEggCategoryId
import com.fennonix.poultry.getMyAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LayerEggFragment : Fragment(R.layout.recycler_view_layout), MainInterface {


    /**
     * Both view models come from Koin's lazy viewModel delegate, and SharedPreferenceManager is
     * injected lazily as well.
     */
    val viewModel by viewModel<LayerEgg_ViewModel>()
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()

    lateinit var adapter: LayerEgg_Adapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers only deliver values once the view lifecycle is at least started, which
        // happens after onViewCreated returns. By then loadAds has already assigned the lateinit
        // adapter, even though the first fetch starts here.
        initObserver()
        initExternalViewModelObserver()
        loadAds()
    }

    var typeFilter:String? = null
    var cityIdFilter: String? = null

    private fun loadAds() {
        // The adapter is built with list, and every observer below mutates list and then notifies
        // this adapter.
        adapter = LayerEgg_Adapter(requireContext(), false, this,list,sharedPreferenceManager )


        val manager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * list holds the rows on screen. duplicateList is refilled with the full response only when
     * neither the my-ads nor the favorite selection is active.
     */
    val list = arrayListOf<LayerEgg_Model>()
    val duplicateList = arrayListOf<LayerEgg_Model>()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 323 combined with RESULT_OK reloads the posts; every other result is
        // ignored.
        if (requestCode == 323 && resultCode == Activity.RESULT_OK){
            requestApi()
        }
    }

    fun requestApi(){
        val json = JsonObject()
        // Here the category id is sent as a string, while the like, favorite and sold requests add
        // it without toString.
        json.addProperty("cat_id",getLayerEggCategoryId().toString())
        json.addProperty("user_id", UserId())

        viewModel.requestApi(json,false)
    }


    private fun initObserver() {
        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            Log.e("112233","Error: "+it)
            showToast(it)
        })

        viewModel.showLoading.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.progressBar).isVisible = it
        })
        viewModel.returnedData.observe(viewLifecycleOwner, Observer {
            // list is emptied before each response so posts are not duplicated. The current
            // selection then decides which subset is added back.
            list.clear()
            when(getCurrentSelection()){
                getMyAdSelected() -> list.addAll(it.filter { it.userID == UserId() })
                getFavoriteSelected() -> list.addAll(it.filter { it.isfavorite == "true" })
                else -> {
                    list.addAll(it)
                    duplicateList.clear()
                    duplicateList.addAll(it)
                }
            }
            // The order is reversed after filtering, so a response of A, B, C is shown as C, B, A.
            list.reverse()
            adapter.notifyDataSetChanged()
        })

        // The row removed is the position last stored by requestDeleteApi. If another request
        // changes index before this response arrives, a different row is removed.
        viewModel.deleteData.observe(viewLifecycleOwner, Observer {
            if (it.status){
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.progressBar).isVisible = it
        })
        // The post is matched by id, and userliked takes the returned status. The count moves by
        // one in the matching direction, for example likecount "5" becomes 6 when the status is
        // "true" and 4 otherwise.
        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner, Observer {
            val model = list.find { item ->
                item.id == it.postedid
            }
            val index = list.indexOf(model)
            model?.userliked = it.postedstatus.toString()


            var likeCount = model?.likecount?.toInt()
            if (it.postedstatus == "true"){
                likeCount = likeCount?.plus(1)
            }else{
                likeCount = likeCount?.minus(1)
            }

            if (likeCount != null)
                list[index].likecount = likeCount.toString()
            adapter.notifyItemChanged(index)
        })
        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner, Observer {
            val model = list.find { item ->
                item.id == it.postedid
            }
            val index = list.indexOf(model)
            model?.isfavorite = it.postedstatus.toString()
            // In the favorites view, an un-favorited post is removed from the list. In any other
            // case, the row at the stored index is redrawn.
            if (it.postedstatus != "true" && getCurrentSelection() == getFavoriteSelected()){
                list.remove(model)
                adapter.notifyDataSetChanged()
            }else
                adapter.notifyItemChanged(this@LayerEggFragment.index)
        })
        // issold takes the value saved in sold by the most recent requestIsSoldApi call, not a
        // value from the response.
        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner, Observer {
            if (it.status){
                // the post id comes back in the message field
                val model = list.find { item ->
                    item.id == it.message
                }
                val index = list.indexOf(model)
                model?.issold = sold
                adapter.notifyItemChanged(index)
            }
        })
    }

    /**
     * index is shared by the delete, like and favorite requests, so whichever of them was called
     * last decides which position the observers use.
     */
    var index = 0
    override fun requestViewApi(postId: String, option: String){
        likeFavoriteViewModel.requestViewApi(postId, option, getLayerEggCategoryId())
    }
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        this.index = position
        viewModel.requestDeleteApi(jsonObject)
    }
    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        this.index = index
        val json = JsonObject()
        json.addProperty("cat_id", getLayerEggCategoryId())
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("status",likeStatus)
        likeFavoriteViewModel.requestLikeApi(json)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        this.index = position
        val json = JsonObject()
        json.addProperty("cat_id", getLayerEggCategoryId())
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("favorite",favorite)
        Log.e("112233","json: "+json)
        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    /**
     * Holds the sold status sent with the last request so the isSold observer can apply it to the
     * matched post.
     */
    var sold = ""
    override fun requestIsSoldApi(postId: String, isSold: String) {
        sold = isSold
        val json = JsonObject()
        json.addProperty("post_id", postId)
        json.addProperty("issold",isSold)
        json.addProperty("category",getLayerEggCategoryId())
        likeFavoriteViewModel.requestIsSoldApi(json)
    }
}
