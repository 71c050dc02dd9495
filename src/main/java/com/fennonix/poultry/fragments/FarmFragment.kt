/*
 * Shows farm-category ads in a vertical RecyclerView and keeps the `list` behind its adapter in
 * step with server replies. On view creation it registers observers on two view models, sends the
 * first listing request, then builds the adapter. Adapter callbacks arrive through MainInterface;
 * they save a position or sold value in fields, then send a request. The matching observer reads
 * that field when the reply arrives, changes `list` and notifies the adapter.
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
import com.fennonix.poultry.EMore.Farm.Farm_Adapter
import com.fennonix.poultry.EMore.Farm.Farm_Model
import com.fennonix.poultry.EMore.Farm.Farm_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getFarmCategoryId
import com.fennonix.poultry.getFavoriteSelected
import com.fennonix.poultry.getMyAdSelected
import com.fennonix.poultry.UserId
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FarmFragment : Fragment(R.layout.recycler_view_layout), MainInterface {

    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    val viewModel by viewModel<Farm_ViewModel>()
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    /**
     * Assigned in loadAds, which runs after the observers and the first request are set up.
     */
    lateinit var adapter: Farm_Adapter
    /**
     * Rows shown by the adapter, rebuilt on each listing reply and edited in place by the like,
     * favorite, sold and delete observers.
     */
    val list = ArrayList<Farm_Model>()
    /**
     * Unfiltered copy of the last listing, refreshed only when neither "my ads" nor "favorites" is
     * the current selection.
     */
    val duplicateList = ArrayList<Farm_Model>()
    /**
     * Row position saved by the delete, like and favorite callbacks, read later by the delete and
     * favorite observers.
     */
    var index: Int = 0
    var cityIdFilter: String? = null
    var typeFilter: String? = null
    /**
     * The issold value from the last requestIsSoldApi call, written onto the matching ad when the
     * sold reply arrives.
     */
    var sold: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
        initExternalViewModelObserver()
        loadAds()
    }

    private fun loadAds() {
        adapter = Farm_Adapter(requireContext(), false, this, list, sharedPreferenceManager)
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the ads when the screen started with request code 323 reports success
        if (requestCode == 323 && resultCode == Activity.RESULT_OK)
            requestApi()
    }

    /**
     * Asks for the farm category's ads for the current user; the reply lands in the returnedData
     * observer.
     */
    fun requestApi() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", getFarmCategoryId().toString())
        jsonObject.addProperty("user_id", UserId())
        viewModel.requestApi(jsonObject, false)
    }

    private fun initObserver() {
        requestApi()

        // Observers bound to viewLifecycleOwner are removed when the fragment's view is destroyed.
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            Log.e("112233", "Error: $it")
            showToast(it)
        })

        viewModel.showLoading.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })

        // Filters the reply by the current selection: "my ads" keeps ads whose userID equals
        // UserId(), "favorites" keeps those with isfavorite "true", anything else keeps all.
        // Example: a reply [A, B, C] in the unfiltered view becomes list [C, B, A].
        viewModel.returnedData.observe(viewLifecycleOwner, Observer {
            list.clear()
            val currentSelection = getCurrentSelection()

            if (currentSelection == getMyAdSelected())
                list.addAll(it.filter { elem -> elem.userID == UserId() })
            else if (currentSelection == getFavoriteSelected())
                list.addAll(it.filter { elem -> elem.isfavorite == "true" })
            else {
                list.addAll(it)
                duplicateList.clear()
                duplicateList.addAll(it)
            }

            list.reverse()
            adapter.notifyDataSetChanged()
        })

        viewModel.deleteData.observe(viewLifecycleOwner, Observer {
            // Removes only on a successful status, at the position saved by requestDeleteApi.
            if (it.status) {
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initExternalViewModelObserver() {

        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner, Observer {

            // The reply names the ad by postedid, so the row is looked up by id rather than by the
            // saved index.
            val findLikeModel = list.find { elem -> elem.id == it.postedid }
            val findModelIndex = list.indexOf(findLikeModel)

            findLikeModel?.userliked = "${it.postedstatus}"
            // Runs only when a matching ad was found and its likecount is not null. Example:
            // likecount "4" with postedstatus "true" becomes "5"; any other status gives "3".
            findLikeModel?.likecount?.toInt()?.let { findLikeCount ->
                var likeCount = findLikeCount
                if (it.postedstatus == "true")
                    likeCount++
                else
                    likeCount--

                list[findModelIndex].likecount = likeCount.toString()
            }
            adapter.notifyItemChanged(findModelIndex)
        })

        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner, Observer {
            val findFavoriteModel = list.find { elem -> elem.id == it.postedid }
            val findModelIndex = list.indexOf(findFavoriteModel)
            // getOrNull skips the update when no ad matched and indexOf returned -1.
            list.getOrNull(findModelIndex)?.isfavorite = "${it.postedstatus}"

            // In the favorites view an un-favorited ad no longer belongs, so its row is removed.
            // Otherwise only the row at the position saved by requestFavoriteApi is redrawn.
            if (it.postedstatus != "true" && getCurrentSelection() == getFavoriteSelected()) {
                list.remove(findFavoriteModel)
                adapter.notifyDataSetChanged()
            } else
                adapter.notifyItemChanged(index)
        })

        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner, Observer {
            if (it.status) {
                // This reply carries the post id in its message field.
                val findIsSoldModel = list.find { elem -> elem.id == it.message }
                val findModelIndex = list.indexOf(findIsSoldModel)
                findIsSoldModel?.issold = sold
                adapter.notifyItemChanged(findModelIndex)
            }
        })
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, getFarmCategoryId())
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Saved so the deleteData observer knows which row to remove on success.
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        // `this` is needed because the parameter shadows the field.
        this.index = index
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", getFarmCategoryId())
        jsonObject.addProperty("user_id", UserId())
        jsonObject.addProperty("post_id", postId)
        jsonObject.addProperty("status", likeStatus)
        likeFavoriteViewModel.requestLikeApi(jsonObject)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", getFarmCategoryId())
        jsonObject.addProperty("user_id", UserId())
        jsonObject.addProperty("post_id", postId)
        jsonObject.addProperty("favorite", favorite)
        Log.e("112233", "json: $jsonObject")
        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // Kept for the isSoldData observer, because the reply returns only the post id.
        sold = isSold
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", postId)
        jsonObject.addProperty("issold", isSold)
        jsonObject.addProperty("category", getFarmCategoryId())
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)
    }

}
