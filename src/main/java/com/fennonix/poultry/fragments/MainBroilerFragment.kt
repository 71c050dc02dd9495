/*
 * Shows the broiler category's posts in a vertical list and passes the adapter's delete, like,
 * favorite, view and sold actions to two view models. When their results arrive, it patches the
 * local list. onViewCreated registers the observers first, which also starts the first fetch, and
 * then builds the adapter over the shared list field. Each fetch result clears list and refills it
 * by currentSelection: only the user's own posts, only favorites, or everything. It then reverses
 * the order. The delete, like and favorite callbacks store a position in index, and the sold
 * callback stores the chosen state in sold, before sending the request, so later observers read
 * these fields back.
 */
package com.fennonix.poultry.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.ABroiler.MainBroilersViewModel
import com.fennonix.poultry.ABroiler.MainBroilers_Adapter
import com.fennonix.poultry.ABroiler.MainBroilers_Model
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.broilerCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainBroilerFragment : Fragment(R.layout.recycler_view_layout), MainInterface {

    private val sharedPreferenceManager: SharedPreferenceManager by inject()

    lateinit var adapter: MainBroilers_Adapter
    /**
     * The adapter gets this same ArrayList, so the observers change it in place and then notify
     * the adapter instead of building a new list.
     */
    var list = ArrayList<MainBroilers_Model>()

    /**
     * Holds a copy of the last unfiltered fetch, before reversal; it is refreshed only in the
     * default branch of the returnedData observer.
     */
    var duplicateList = ArrayList<MainBroilers_Model>()

    val viewModel: MainBroilersViewModel by viewModel()
    val likeFavoriteViewModel: LikeFavoriteViewModel by viewModel()

    var viewList = ArrayList<Int>()

    /**
     * Adapter position of the latest delete, like or favorite action; the deleteData observer
     * removes the row at this position.
     */
    var index = 0

    /**
     * isSold value of the most recent sold request, written into the matching post when the sold
     * result succeeds.
     */
    var sold = ""
    var typeFilter: String? = null
    var cityIdFilter: String? = null
    var brokerFarmerFilter: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObserver()
        initExternalViewModelObserver()

        // The adapter gets this fragment as its MainInterface, so its item actions arrive at the
        // request overrides below.
        adapter = MainBroilers_Adapter(requireContext(),false,this,list,sharedPreferenceManager)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Refetches the whole list only when an activity started with request code 323 finishes with
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 323 && resultCode == Activity.RESULT_OK) {
            requestApi()
        }
    }

    /**
     * Sends the broiler category id and the current user id; the result comes back through the
     * returnedData observer.
     */
    private fun requestApi() {

        val jsonObject = JsonObject()

        jsonObject.addProperty("cat_id", broilerCategoryId)

        jsonObject.addProperty("user_id",UserId())

        Log.e("112233", "jsong: $jsonObject" )

        viewModel.requestApi(jsonObject,false)
    }

    private fun initObserver() {

        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            Log.e("112233", "Error: $errorMessage" )
            showToast(this,errorMessage)
        }

        viewModel.showLoading.observe(viewLifecycleOwner) { showLoading ->
            requireView().findViewById<View>(R.id.progressBar).visibility = if (showLoading) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(viewLifecycleOwner){ returnedData ->
            list.clear()
            // For example, if the posts returned belong to users A, B and A, and the current user
            // is A, the own-ads view keeps the two posts by A.
            when (currentSelection) {
                myAdSelected -> {
                    val returnedList = ArrayList<MainBroilers_Model>()
                    for (model in returnedData) {
                        if (model.userID == UserId()) {
                            returnedList.add(model)
                        }
                    }
                    list.addAll(returnedList)
                }
                favoriteSelected -> {
                    val returnedList = ArrayList<MainBroilers_Model>()
                    for (model in returnedData) {
                        // isfavorite is a string, so only the exact text "true" counts as a
                        // favorite.
                        if (model.isfavorite == "true") {
                            returnedList.add(model)
                        }
                    }
                    list.addAll(returnedList)
                }
                else -> {
                    list.addAll(returnedData)
                    duplicateList.clear()
                    duplicateList.addAll(returnedData)
                }
            }
            // The last item returned is shown first; for example, p1, p2, p3 are displayed as p3,
            // p2, p1.
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        // Depends on index having been set by requestDeleteApi; the row is removed only when the
        // response status is true.
        viewModel.deleteData.observe(viewLifecycleOwner){
            Log.e("112233", "rem delete: $index" )
            if (it.status){
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initExternalViewModelObserver() {

        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner) { showLoading ->
            requireView().findViewById<View>(R.id.progressBar).visibility = if (showLoading) View.VISIBLE else View.GONE
        }

        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner){ returnedData ->
            val currentObj = list.find { it.id == returnedData.postedid }
            val index = list.indexOfFirst { it.id == returnedData.postedid }
            list.getOrNull(index)?.userliked = returnedData.postedstatus.toString()
            if (currentObj?.likecount != null) {
                // likecount is a numeric string; for example, "5" becomes "6" when postedstatus is
                // "true" and "4" otherwise.
                var likeCount = currentObj.likecount?.toInt()
                if (returnedData.postedstatus == "true") {
                    if (likeCount != null) {
                        likeCount += 1
                    }
                } else {
                    if (likeCount != null) {
                        likeCount -= 1
                    }
                }
                list.getOrNull(index)?.likecount = likeCount.toString()
            }
            adapter.notifyItemChanged(this.index)
        }

        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner){ returnedData ->
            val currentObj = list.find { it.id == returnedData.postedid }
            val index = list.indexOfFirst { it.id == returnedData.postedid }
            list.getOrNull(index)?.isfavorite = returnedData.postedstatus.toString()
            // Marking a favorite, or any change outside the favorites view, only needs the row
            // redrawn.
            if (returnedData.postedstatus == "true" || currentSelection != favoriteSelected) {
                adapter.notifyItemChanged(this.index)
            } else {
                // An unfavorited post no longer belongs in the favorites view
                currentObj?.let { list.remove(it) }
                adapter.notifyDataSetChanged()
            }
        }

        // The response's message carries the post id, so it is matched against each post's id to
        // find the row whose issold changes.
        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner){ returnedData ->
            if (returnedData.status){
                val index = list.indexOfFirst { it.id == returnedData.message }
                list[index].issold = this.sold
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun requestViewApi(postId: String, option: String) {
        // Adds the broiler category id to the post id and option, with no change to the local
        // list.
        likeFavoriteViewModel.requestViewApi(postId, option, broilerCategoryId)
    }


    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // The position is stored before the request so the deleteData observer knows which row to
        // drop.
        this.index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    /**
     * Builds the payload from the category, user, post and like status, and saves the position in
     * index for the likeReturnedData observer.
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
     * Same payload shape as the like request, but with a favorite key; the favoriteReturnedData
     * observer handles the result.
     */
    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {

        this.index = position

        val jsonObject = JsonObject()

        jsonObject.addProperty("cat_id", broilerCategoryId)

        jsonObject.addProperty("user_id",UserId())

        jsonObject.addProperty("post_id",postId)
        jsonObject.addProperty("favorite",favorite)

        Log.e("112233", "json: $jsonObject")

        likeFavoriteViewModel.requestFavoriteApi(jsonObject)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        val jsonObject = JsonObject()
        // Saved before sending, because the isSoldData observer writes this value into the post
        // only after a successful response.
        sold = isSold
        jsonObject.addProperty("post_id",postId)
        jsonObject.addProperty("issold",isSold)
        // The category goes under the key "category" here, while the like and favorite payloads
        // use "cat_id".
        jsonObject.addProperty("category", broilerCategoryId)
        likeFavoriteViewModel.requestIsSoldApi(jsonObject)
    }
}
