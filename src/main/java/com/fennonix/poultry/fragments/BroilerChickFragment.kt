/*
 * Shows broiler chick ads in a RecyclerView. It fetches them by category and user through
 * ChickenBroiler_ViewModel and filters them by the global currentSelection (own ads, favourites or
 * all). The adapter calls back through MainInterface for likes, favourites, deletion and sold
 * status, and each callback sends a JSON request through a view model. The LiveData results then
 * patch the shared list in place. The index and sold fields carry the row position and the sold
 * value from each request to its response observer, so only one such request should be pending at
 * a time.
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
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_Adapter
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_Model
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.chicksBroilerCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class BroilerChickFragment : Fragment(R.layout.recycler_view_layout), MainInterface {
    val viewModel by viewModel<ChickenBroiler_ViewModel>()
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    /**
     * Built in loadAds over the same list instance, so every change to list must be followed by a
     * notify call on this adapter.
     */
    lateinit var adapter: ChickenBroiler_Adapter

    /**
     * Filled only when all ads are shown: a copy of the unfiltered response, replaced on each
     * fetch.
     */
    var duplicateList = arrayListOf<ChickenBroiler_Model>()
    val list = arrayListOf<ChickenBroiler_Model>()
    /**
     * Row position recorded by the delete, like and favourite callbacks and read back by the
     * matching response observers.
     */
    var index = 0
    /**
     * Sold value from the last requestIsSoldApi call, applied to the row once the server confirms
     * it.
     */
    var sold = ""

    private val sharedPreferenceManager: SharedPreferenceManager by inject()

    var cityIdFilter: String ?= null
    var typeFilter: String ?= null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the observers and starts the first fetch. loadAds then creates the adapter
        // that those observers notify.
        initObserver()
        initExternalViewModelObserver()
        loadAds()

    }

    private fun loadAds() {

        adapter = ChickenBroiler_Adapter(
            requireContext(),
            false,
            this,
            list,
            sharedPreferenceManager
        )
        val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refetches the list only when an activity started with request code 323 comes back with
        // RESULT_OK. Any other result leaves the list as it is.
        if (requestCode == 323) {
            if (resultCode == Activity.RESULT_OK) {
                requestApi()
            }
        }
    }

    fun requestApi() {
        val json = JsonObject()
        // The category id is sent as a string here but as a raw value in the like and favourite
        // requests.
        json.addProperty("cat_id", chicksBroilerCategoryId.toString())
        json.addProperty("user_id", UserId())

        Log.e("112233", "json response: $json")
        viewModel.requestApi(json, false)
    }



    private fun initObserver() {

        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner,object : Observer<String>{
            override fun onChanged(s: String) {
                Log.e("112233", "Error: $s")
                showToast(s)
            }
        })

        viewModel.showLoading.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isLoading: Boolean) {
                requireView().findViewById<View>(R.id.progressBar).visibility =  if (isLoading) View.VISIBLE else View.GONE
            }
        })

        // Rebuilds the shown list on each response, clearing it first so that repeated fetches do
        // not pile up rows.
        viewModel.returnedData.observe(viewLifecycleOwner, object : Observer<List<ChickenBroiler_Model>> {
            override fun onChanged(data: List<ChickenBroiler_Model>) {

                list.clear()

                when(currentSelection) {

                    // My-ads mode keeps only posts whose userID matches the current user.
                    myAdSelected -> {
                        list.addAll(
                            data.filter { x ->
                                (x.userID == UserId())
                            }
                        )
                    }

                    // Favourites mode keeps posts whose isfavorite is exactly the string "true".
                    favoriteSelected -> {
                        list.addAll(
                            data.filter { x ->
                                (x.isfavorite == "true")
                            }
                        )

                    }

                    else -> {
                        list.addAll(data)
                        duplicateList.clear()
                        duplicateList.addAll(data)
                    }
                }
                // Reverses the server order for display: a response of A, B, C is shown as C, B,
                // A.
                list.reverse()
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.deleteData.observe(viewLifecycleOwner,object : Observer<ReturnedData>{
            override fun onChanged(data: ReturnedData) {
                // Removes the row at the position saved by requestDeleteApi, and only when the
                // server reports success.
                if (data.status) {
                    list.removeAt(index)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun initExternalViewModelObserver() {

        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isLoading: Boolean) {
                requireView().findViewById<View>(R.id.progressBar).visibility =  if (isLoading) View.VISIBLE else View.GONE
            }
        })

        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner,object : Observer<ReturnedData>{
            override fun onChanged(data: ReturnedData) {

                // Finds the changed post by id. If it is absent, indexOf gives -1, getOrNull gives
                // null and nothing is changed.
                val model = list.find {
                    it.id == data.postedid
                }

                val index = list.indexOf(model)

                list.getOrNull(index)?.apply {
                    userliked = data.postedstatus
                    // Adjusts the count by the new state: a likecount of "4" becomes "5" when
                    // postedstatus is "true" and "3" otherwise.
                    model?.likecount?.toInt()?.let {
                        val count =
                            if (data.postedstatus == "true") it + 1 else it - 1
                        likecount = count.toString()
                    }
                }
                // Redraws the row at the position stored by requestLikeApi, not the index looked
                // up above.
                adapter.notifyItemChanged(this@BroilerChickFragment.index)
            }
        })

        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner,object : Observer<ReturnedData>{
            override fun onChanged(data: ReturnedData) {
                val model = list.find {
                    it.id == data.postedid
                }

                val index = list.indexOf(model)
                list.getOrNull(index)?.isfavorite = data.postedstatus
                // The comparison is case-sensitive. A post that was just favourited, or any change
                // outside the favourites view, only redraws its row.
                if (data.postedstatus.equals("true", false) ||
                    currentSelection !=
                    favoriteSelected){
                    adapter.notifyItemChanged(this@BroilerChickFragment.index)
                } else {
                    // In the favourites view an unfavourited post no longer belongs in the list,
                    // so it is dropped and the whole list is redrawn.
                    list.remove(model)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // The status is read here but nothing is updated
        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner,object : Observer<ReturnedData>{
            override fun onChanged(data: ReturnedData) {
                if (data.status) {
                }
            }
        })

        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner,object : Observer<ReturnedData>{
            override fun onChanged(data: ReturnedData) {
                if (data.status) {
                    // The response's message field is matched against post ids to find the row
                    // whose sold status changed.
                    val model = list.find {
                        it.id == data.message
                    }

                    val index = list.indexOf(model)
                    // Applies the value saved in sold, not a value from the response, so it
                    // assumes the reply belongs to the most recent sold request.
                    list.getOrNull(index)?.issold = sold
                    adapter.notifyItemChanged(index)
                }
            }
        })

    }

    override fun requestViewApi(postId: String, option: String) {
        // Passes the request straight on, adding this screen's category id.
        likeFavoriteViewModel.requestViewApi(postId, option, chicksBroilerCategoryId)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Saved before the call so the deleteData observer knows which row to remove.
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {

        // Saved before the call so the likeReturnedData observer can redraw this row.
        this.index = index

        val json = JsonObject()
        json.addProperty("cat_id", chicksBroilerCategoryId)
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("status", likeStatus)

        likeFavoriteViewModel.requestLikeApi(json)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        // Saved before the call so the favouriteReturnedData observer can redraw this row.
        index = position

        val json = JsonObject()
        json.addProperty("cat_id", chicksBroilerCategoryId)
        json.addProperty("user_id", UserId())
        json.addProperty("post_id", postId)
        json.addProperty("favorite", favorite)
        Log.e("112233", "json: $json")

        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // Kept until the isSoldData response arrives, because that response is not read for the
        // new status.
        sold = isSold
        val json = JsonObject()
        json.addProperty("post_id", postId)
        json.addProperty("issold", isSold)
        json.addProperty("category", chicksBroilerCategoryId)

        likeFavoriteViewModel.requestIsSoldApi(json)
    }


}
