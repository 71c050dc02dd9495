/*
 * Shows domestic-chick ads in a RecyclerView and keeps the rows in step with server replies. The
 * category list comes from ChickenDomestic_ViewModel and is filtered by currentSelection into own
 * ads, favorites or all ads. The adapter calls back through MainInterface to view, delete, like,
 * favorite or mark ads as sold. Those replies come back as LiveData and are written into `list`,
 * which the adapter shares, before the adapter is notified. `index` and `sold` carry the position
 * or value from each request to the observer that handles its reply.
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
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_Adapter
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_Model
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_ViewModel
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.chicksDomesticCategoryId
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DomesticChickFragment : Fragment(R.layout.recycler_view_layout), MainInterface {
    val viewModel by viewModel<ChickenDomestic_ViewModel>()
    lateinit var adapter: ChickenDomestic_Adapter
    val likeFavoriteViewModel by viewModel<LikeFavoriteViewModel>()
    /**
     * Position passed by the last delete, like or favorite callback; the deleteData, like and
     * favorite observers read it after the reply arrives.
     */
    var index = 0
    /**
     * Unfiltered copy of the last response, refilled only when neither own-ads nor favorites is
     * selected.
     */
    var duplicateList = arrayListOf<ChickenDomestic_Model>()
    val list = arrayListOf<ChickenDomestic_Model>()
    private val sharedPreferenceManager: SharedPreferenceManager by inject()
    var cityIdFilter: String? = null
    var typeFilter: String? = null
    /**
     * Sold value sent by the last requestIsSoldApi, written into the matching ad once the server
     * confirms.
     */
    var sold = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
        initExternalViewModelObserver()
        loadAds()
    }

    private fun loadAds() {
        // The adapter receives `list` itself, so the observers change this list in place and then
        // notify the adapter.
        adapter = ChickenDomestic_Adapter(
            requireContext(),
            false,
            this,
            list,
            sharedPreferenceManager
        )
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 323 with RESULT_OK reloads the list; any other result is ignored.
        if (requestCode == 323 && resultCode == Activity.RESULT_OK) {
            requestApi()
        }
    }

    fun requestApi() {
        val json = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
        }
        viewModel.requestApi(json, false)
    }

    private fun initObserver() {
        requestApi()

        viewModel.errorMessage.observe(viewLifecycleOwner) {
            Log.e("112233", "Error: $it")
            showToast(it)
        }

        viewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(viewLifecycleOwner) {
            list.clear()
            // With myAdSelected only ads whose userID equals UserId() are kept, and with
            // favoriteSelected only ads whose isfavorite is "true"; any other selection keeps
            // everything and also refreshes duplicateList.
            when (currentSelection) {
                myAdSelected -> {
                    it.filter { ad -> ad.userID == UserId() }.run {
                        list.addAll(this)
                    }
                }

                favoriteSelected -> {
                    it.filter { ad -> ad.isfavorite == "true" }.run {
                        list.addAll(this)
                    }
                }

                else -> {
                    list.addAll(it)
                    duplicateList.clear()
                    duplicateList.addAll(it)
                }
            }

            // The shown order is the reverse of the response, so a response of A, B, C displays as
            // C, B, A.
            list.reverse()
            adapter.notifyDataSetChanged()
        }

        viewModel.deleteData.observe(viewLifecycleOwner) {
            if (it.status) {
                // Removes the row at the position stored by requestDeleteApi, and only when the
                // reply status is true.
                list.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initExternalViewModelObserver() {
        likeFavoriteViewModel.showLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        likeFavoriteViewModel.likeReturnedData.observe(viewLifecycleOwner) { data ->
            list.find { ad -> ad.id == data.postedid }.run {
                val index = list.indexOf(this)
                list.getOrNull(index)?.userliked = data.postedstatus.toString()

                // The count moves by one in the reply's direction, so "5" becomes "6" when
                // postedstatus is "true" and "4" otherwise.
                this?.likecount?.let { likecount ->
                    var newValue = likecount.toInt()
                    if (data.postedstatus == "true") newValue++ else newValue--
                    list[index].likecount = newValue.toString()
                }
            }
            // Outside run, `index` is the fragment field set by requestLikeApi, not the local
            // index found above.
            adapter.notifyItemChanged(index)
        }

        likeFavoriteViewModel.favoriteReturnedData.observe(viewLifecycleOwner) { data ->
            list.find { ad -> ad.id == data.postedid }.run {
                val index = list.indexOf(this)
                list.getOrNull(index)?.isfavorite = data.postedstatus.toString()

                // Un-favoriting while the favorites view is shown drops the ad and redraws
                // everything; otherwise only the row at the position from requestFavoriteApi is
                // redrawn.
                if (!data.postedstatus.equals("true") && currentSelection == favoriteSelected) {
                    this?.let {
                        list.remove(it)
                    }

                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemChanged(this@DomesticChickFragment.index)
                }
            }
        }

        likeFavoriteViewModel.isSoldData().observe(viewLifecycleOwner) {
            if (it.status) {
                // The reply carries the post id in `message`, which is used to find the ad that
                // receives `sold`.
                list.find { ad -> ad.id == it.message }.run {
                    val index = list.indexOf(this)
                    list.getOrNull(index)?.issold = sold
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun requestViewApi(postId: String, option: String) {
        likeFavoriteViewModel.requestViewApi(postId, option, chicksDomesticCategoryId)
    }

    override fun requestDeleteApi(position: Int, jsonObject: JsonObject) {
        // Position is stored before the request so the deleteData observer knows which row to
        // remove.
        index = position
        viewModel.requestDeleteApi(jsonObject)
    }

    override fun requestLikeApi(postId: String?, likeStatus: String, index: Int) {
        // Assigns the field, which the parameter of the same name shadows, so the like observer
        // can refresh this row.
        this.index = index

        val json = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("status", likeStatus)
        }

        likeFavoriteViewModel.requestLikeApi(json)
    }

    override fun requestFavoriteApi(postId: String?, favorite: String, position: Int) {
        index = position
        val json = JsonObject().apply {
            addProperty("cat_id", chicksDomesticCategoryId)
            addProperty("user_id", UserId())
            addProperty("post_id", postId)
            addProperty("favorite", favorite)
        }

        Log.e("112233", "json: $json")

        likeFavoriteViewModel.requestFavoriteApi(json)
    }

    override fun requestIsSoldApi(postId: String, isSold: String) {
        // Kept so the isSold observer can apply the same value once the server confirms it.
        sold = isSold
        val json = JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("issold", isSold)
            addProperty("category", chicksDomesticCategoryId)
        }
        likeFavoriteViewModel.requestIsSoldApi(json)
    }
}
