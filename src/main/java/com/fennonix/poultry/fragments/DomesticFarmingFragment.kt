/*
 * Shows domestic-farming posts in a vertical RecyclerView, filtered by the current selection mode,
 * and applies the results of like, favorite, sold and delete requests to the displayed rows in
 * place. Posts are loaded through MainDomesticFarmingViewModel, and like, favorite, view and sold
 * requests go through LikeFavoriteViewModel; both come from Koin. The adapter receives this
 * fragment as its MainInterface, so row actions call back into the request methods here. `list` is
 * shared with the adapter, so each observer changes it and then notifies the adapter. `index` and
 * `sold` carry values from a request over to the observer that handles its response.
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
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingViewModel
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarming_Adapter
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarming_Model
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.domesticFarmingCategoryId
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements MainInterface so the adapter, which is given `this`, can send row actions such as
 * delete, like, favorite and sold back to this fragment.
 */
class DomesticFarmingFragment : Fragment(R.layout.recycler_view_layout), MainInterface {

    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    /**
     * The adapter holds this same instance, so it is only cleared and refilled, never reassigned;
     * a new list would leave the adapter showing stale rows.
     */
    val list = ArrayList<MainDomesticFarming_Model>()
    lateinit var adapter: MainDomesticFarming_Adapter
    /**
     * Holds an unfiltered copy of the last full response and is refreshed only when neither the
     * my-ads nor the favorites mode is selected.
     */
    var duplicateList = ArrayList<MainDomesticFarming_Model>()
    /**
     * Row position recorded by requestDeleteApi, requestLikeApi and requestFavoriteApi; the delete
     * observer removes the row at this position.
     */
    private var index = 0
    /**
     * Sold value from the last requestIsSoldApi call, written onto the matching post when the sold
     * response arrives; empty until then.
     */
    var sold: String = ""

    fun getIndex(): Int {
        return index
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    var typeFilter: String? = null
    var cityIdFilter: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here because requireContext needs the fragment to be attached, and given `list` so
        // both share the data.
        adapter = MainDomesticFarming_Adapter(
            requireContext(),
            false,
            this,
            list,
            sharedPreferenceManager
        )
        val linearLayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Like, favorite and sold observers are attached before initObserver sends the first load
        // request.
        initExternalViewModelObserver()
        initObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads posts only when request code 323 comes back with RESULT_OK; any other code, or a
        // cancelled result, leaves the list as it is.
        if (requestCode == 323) {
            if (resultCode == Activity.RESULT_OK) {
                requestApi()
            }
        }
    }

    /**
     * Sends the category id as a string, together with the current user id.
     */
    fun requestApi() {
        val json = JsonObject()
        json.addProperty("cat_id", domesticFarmingCategoryId.toString())
        json.addProperty("user_id", UserId())
        viewModel.requestApi(json, false)
    }

    private fun initObserver() {
        // The request is sent before the observers are attached; LiveData delivers its latest
        // value once an observer is attached, so the result still reaches them.
        requestApi()
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {

            Log.e("112233", "Error: $it")
            showToast(it)
        })
        viewModel.showLoading.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        })
        viewModel.returnedData.observe(viewLifecycleOwner, Observer {
            // Each response replaces the list's contents. For example, with 5 posts of which 2
            // have isfavorite "true", favorites mode shows those 2, my-ads mode shows only posts
            // whose userID equals the current user, and any other mode shows all 5.
            list.clear()
            if (currentSelection == myAdSelected) {
                var myAds = it.filter {
                    it.userID == (UserId())
                }
                list.addAll(myAds)
            } else if (currentSelection == favoriteSelected) {
                var favorites = it.filter {
                    it.isfavorite == "true"
                }
                list.addAll(favorites)
            } else {
                list.addAll(it)
                duplicateList.clear()
                duplicateList.addAll(it)
            }
            // Reversing after filtering puts the last post of the response at the top.
            list.reverse()
            adapter.notifyDataSetChanged()
        })
        viewModel.deleteData.observe(viewLifecycleOwner, Observer {

            // Removes a row only when the response status is true, at the position stored by
            // requestDeleteApi.
            if (it.status) {
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()

    private fun initExternalViewModelObserver() {


        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        })

        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner, Observer {
            // Finds the post by id, sets userliked to the returned status and changes likecount by
            // one. For example, a count of "4" becomes "5" when the status is "true" and "3"
            // otherwise. If likecount is null, the count is left unchanged.
            val post = list.find { model ->
                model.id == it.postedid
            }
            val postIndex = list.indexOf(post)
            list.getOrNull(postIndex)?.userliked = it.postedstatus.toString()
            val likeCount = post?.likecount?.toInt()
            if (likeCount != null) {
                if (it.postedstatus == "true") list.getOrNull(postIndex)?.likecount =
                    (likeCount + 1).toString()
                else list.getOrNull(postIndex)?.likecount =
                    (likeCount - 1).toString()

            }
            adapter.notifyItemChanged(index)
        })
        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner, Observer {
            val post = list.find { model ->
                model.id == it.postedid
            }
            val postIndex = list.indexOf(post)
            list.getOrNull(postIndex)?.isfavorite = it.postedstatus.toString()
            // In favorites mode, an unfavorited post leaves the list, so later positions shift and
            // the whole list is redrawn; otherwise only one row is refreshed.
            if (it.postedstatus != "true" && currentSelection == favoriteSelected) {
                post?.let { it1 -> list.remove(it1) }
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemChanged(index)
            }

        })

        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner, Observer {
            if (it.status) {
                // The sold response carries the post id in its message field
                val post = list.find { model ->
                    model.id == it.message
                }
                // Applies the value stored in `sold` by requestIsSoldApi, not a value read from
                // the response.
                val postIndex = list.indexOf(post)
                list[postIndex].issold = sold
                adapter.notifyItemChanged(postIndex)
            }

        })
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, domesticFarmingCategoryId)

    }

    /**
     * Stores the position before sending the request so the delete observer knows which row to
     * drop.
     */
    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        index = position
        viewModel.requestDeleteApi(jsonObject)

    }

    /**
     * Sends cat_id, user_id, post_id and status, and stores the row index for the response.
     */
    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        this.index = index
        val json = JsonObject()
        json.addProperty("cat_id", domesticFarmingCategoryId)
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("status", likeStatus)
        likeFavoriteViewModel.requestLikeApi(json)

    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position
        val json = JsonObject()
        json.addProperty("cat_id", domesticFarmingCategoryId)
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("favorite", favorite)
        Log.e("112233", "json: $json")
        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    /**
     * Stores isSold first so the sold observer can apply it. This body uses the key "category",
     * while the like and favorite bodies use "cat_id".
     */
    override fun requestIsSoldApi(postId: String, isSold: String) {
        sold = isSold
        val json = JsonObject()
        json.addProperty("post_id", postId)
        json.addProperty("issold", isSold)
        json.addProperty("category", domesticFarmingCategoryId)
        likeFavoriteViewModel.requestIsSoldApi(json)
    }

    /**
     * Created lazily by Koin on first access, which happens in requestApi when initObserver runs.
     */
    val viewModel: MainDomesticFarmingViewModel by viewModel()


}
